/*
 * Tests account login through the NofViewControl form. Registering and then logging in must hand
 * the same token to the game, and refusals must show the portal's message and keep the form open.
 * A missing network must show nothing, and a non-default channel must sign in through its plugin
 * without the account form. Account names get a nanoTime suffix so each run registers a fresh name
 * on the shared portal.
 */
package com.teldetro.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobads.action.BaiduAction;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.plugin.NofPay;
import com.teldetro.game.sdk.plugin.NofUser;
import com.teldetro.gamesdk.connect.NofBaseInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class LoginTest extends NofTestBase {

    /**
     * Returns the newest dialog, which is the login form whenever nofLogin shows one.
     */
    private Dialog openLogin() {
        NofPlatform.getInstance().nofLogin(activity);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Looks views up by the tags set in showLoginView; button is "login" or "register".
     */
    private static void submit(Dialog login, String account, String password, String button) {
        View root = login.getWindow().getDecorView();
        ((TextView) root.findViewWithTag("account")).setText(account);
        ((TextView) root.findViewWithTag("password")).setText(password);
        root.findViewWithTag(button).performClick();
    }

    /**
     * Waits for an auth event and returns the first one; events is a synchronized list, so
     * streaming over it needs a lock on the list itself.
     */
    private static String auth() {
        waitFor(() -> hasEvent("auth"));
        synchronized (events) {
            return events.stream().filter(e -> e.startsWith("auth")).findFirst().get();
        }
    }

    @Test
    public void registerThenLoginHandsTheTokenToTheGame() {
        initSDK();
        String acc = "u" + System.nanoTime();
        String[] callback = {null};
        // The callback writes into an array because a lambda can only capture effectively final
        // locals.
        NofSDK.getInstance().setTokenCallBack(() -> callback[0] = NofSDK.getInstance().getUToken().getUsername());
        Dialog login = openLogin();
        submit(login, acc, "pw1", "register");
        String registered = auth();
        // Expected shape is "auth <user id of at least four digits> <account>".
        assertTrue(registered, registered.matches("auth \\d{4,} " + acc));
        assertFalse(login.isShowing());
        assertEquals(acc, callback[0]);
        assertEquals(acc, NofBaseInfo.loginBean.getUsername());
        assertTrue(BaiduAction.calls.toString(), BaiduAction.calls.contains("logAction REGISTER"));

        events.clear();
        BaiduAction.calls.clear();
        submit(openLogin(), acc, "pw1", "login");
        // Logging in with the same account must give an identical event, meaning the same user id
        // and name.
        assertEquals(registered, auth());
        assertFalse(BaiduAction.calls.contains("logAction REGISTER"));
        // NofSDK is a singleton, so the callback is removed to keep it from firing in later tests.
        NofSDK.getInstance().setTokenCallBack(null);
    }

    @Test
    public void refusalsShowThePortalMessageAndGiveNoToken() {
        initSDK();
        String acc = "u" + System.nanoTime();
        submit(openLogin(), acc, "pw1", "register");
        auth();
        events.clear();
        Dialog login = openLogin();
        submit(login, acc, "wrong", "login");
        // The same open form is reused to try registering a name that already exists.
        waitFor(() -> dialogMessage().contains("wrong account or password"));
        submit(login, acc, "pw2", "register");
        waitFor(() -> dialogMessage().contains("account exists"));
        assertTrue(login.isShowing());

        // An empty JSON reply fed to onLoginResult is expected to produce a logout event, a
        // "session expired" alert, no auth event and a null token.
        NofSDK.getInstance().onLoginResult("{}");
        waitFor(() -> hasEvent("logout"));
        assertTrue(dialogMessage(), dialogMessage().contains("session expired"));
        assertFalse(events.toString(), hasEvent("auth"));
        assertNull(NofSDK.getInstance().getUToken());
    }

    @Test
    public void noNetworkDoesNothing() {
        initSDK();
        Dialog before = ShadowDialog.getLatestDialog();
        // With no active network, nofLogin must not open a dialog; idling the looper first runs
        // any posted work before the comparison, and the single event left is the init one.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        NofPlatform.getInstance().nofLogin(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(events.toString(), 1, events.size());
    }

    @Test
    public void otherChannelSignsInThroughTheChannelPlugin() throws Exception {
        Bundle meta = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // Channel 5 selects a channel plugin; 67 is put back afterwards because the meta-data is
        // shared.
        meta.putInt("NOF_CHANNELID", 5);
        try {
            initSDK();
            NofPlatform.getInstance().nofLogin(activity);
            String auth = auth();
            assertTrue(auth, auth.matches("auth \\d{4,} ch67_.+"));
            Dialog last = ShadowDialog.getLatestDialog();
            assertTrue(last == null || last.getWindow().getDecorView().findViewWithTag("account") == null);
        } finally {
            meta.putInt("NOF_CHANNELID", 67);
            // Clearing the plugin fields lets the next test load the default channel's plugins
            // again.
            reset(NofUser.getInstance(), "userPlugin");
            reset(NofPay.getInstance(), "payPlugin");
        }
    }

    private static void reset(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, null);
    }
}
