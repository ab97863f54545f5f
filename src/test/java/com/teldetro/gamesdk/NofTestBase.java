/*
 * Shared Robolectric base for the SDK tests. Before each test it restarts PortalStub on port
 * 18443, builds a fresh Activity, installs it in NofBaseInfo and clears the recorded events and
 * Baidu calls. GAME is the callback passed to nofInitSDK and turns each call into a text event,
 * such as "auth <userId> <username>", that tests match by prefix with hasEvent. waitFor drives the
 * main looper until background work settles, and dialogMessage reads the newest alert's text.
 */
package com.teldetro.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mobads.action.BaiduAction;
import com.teldetro.game.sdk.NofInitResult;
import com.teldetro.game.sdk.NofPayResult;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.stub.PortalStub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the portal stand-in and a game activity; records what reaches the game. */
@RunWith(RobolectricTestRunner.class)
public abstract class NofTestBase {
    /**
     * Static and synchronized because callbacks may arrive on network threads while the test
     * thread reads; iterating still needs a lock on the list.
     */
    protected static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    protected static final NofConnectSDK.NofSDKCallBack GAME = new NofConnectSDK.NofSDKCallBack() {
        public void onResult(int code, String msg) { events.add("result " + code); }
        public void onInitResult(NofInitResult result) { events.add("init " + result); }
        public void onLogout() { events.add("logout"); }
        public void onAuthResult(NofUToken token) { events.add("auth " + token.getUserID() + " " + token.getUsername()); }
        public void onPayResult(NofPayResult result) { events.add("pay " + result.getOrderID() + " " + result.isSuc()); }
        public void onExitResult(boolean isExit) { events.add("exit " + isExit); }
    };
    protected Activity activity;

    @Before
    public void startGame() {
        PortalStub.start(18443, "1001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set directly so that SDK dialogs reading NofBaseInfo's activity use this one.
        NofBaseInfo.activity = activity;
        events.clear();
        BaiduAction.calls.clear();
    }

    protected void initSDK() {
        NofPlatform.getInstance().nofInitSDK(activity, null, GAME);
        // Returns once the init event is recorded, or fails after waitFor's 15-second limit.
        waitFor(() -> hasEvent("init"));
    }

    protected static boolean hasEvent(String prefix) {
        synchronized (events) {
            return events.stream().anyMatch(e -> e.startsWith(prefix));
        }
    }

    /** Runs the main looper until the condition holds (background work included). */
    protected static void waitFor(BooleanSupplier condition) {
        // Each round idles the main looper so work posted from background threads runs, then
        // checks the condition and sleeps 20 ms; after 15000 ms the assertion fails.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The failure message lists the events recorded so far.
            assertTrue("timed out; events " + events, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The message of the newest dialog, or "" when it has none. */
    protected static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
