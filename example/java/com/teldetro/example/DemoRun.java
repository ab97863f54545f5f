/*
 * A Robolectric test that drives the demo game through one session: start PortalStub, launch the
 * activity, log in or register, submit a role, place an order, then log out and confirm exit. Each
 * stage waits with waitFor, which sleeps real time and drains the main looper so background work
 * and callbacks posted back to it both run. A stage that times out lets the run carry on.
 */
package com.teldetro.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.gamesdk.NofPlatform;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.net.ApplicationContext;
import com.teldetro.stub.PortalStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Runs the demo game under Robolectric against the portal stand-in, driven by the system properties
 * account, password, product and price.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoRun {

    private final NofPlatform platform = NofPlatform.getInstance();

    @Test
    public void run() {
        // PortalStub must be running before setup(), because setup runs onCreate and with it
        // nofInitSDK.
        PortalStub.start(18443, String.valueOf(NofSDK.getInstance().getAppID()));
        ActivityController<DemoGameActivity> controller = Robolectric.buildActivity(DemoGameActivity.class).setup();
        DemoGameActivity game = controller.get();
        waitFor(() -> NofBaseInfo.configBean != null && ApplicationContext.getInstance().UDID != null);
        idle(100);

        platform.nofLogin(game);
        Dialog login = ShadowDialog.getLatestDialog();
        // Login is tried first and register only after a refusal, with the same account; if both
        // are refused the run ends here without failing.
        if (!enterAccount(login, "login") && !enterAccount(login, "register")) {
            return;
        }
        waitFor(() -> NofSDK.getInstance().getUToken() != null);

        NofUserExtraData role = new NofUserExtraData();
        role.setRoleID("r1");
        role.setRoleName("hero");
        role.setRoleLevel("1");
        role.setServerID(1);
        role.setServerName("s1");
        platform.submitExtendData(game, role);

        NofPayParams params = new NofPayParams();
        params.setProductId(System.getProperty("product", "gem60"));
        params.setProductName(params.getProductId());
        params.setPrice(Integer.parseInt(System.getProperty("price", "6")));
        platform.nofPay(game, params);
        // With no pay plugin loaded, NofConnectSDK.pay sets the order ID and starts the pay page
        // through an ACTION_VIEW intent, which Robolectric records instead of opening.
        waitFor(() -> params.getOrderID() != null);
        System.out.println("[run] pay page: " + shadowOf(game).getNextStartedActivity());
        // Pausing and resuming imitates the player coming back from the pay page;
        // NofConnectSDK.onResume is where a pending order is then queried.
        controller.pause().resume();
        idle(1000);

        platform.nofLogout(game);
        platform.nofExit(game);
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** Types the account into the SDK's dialog and presses the button; false when the portal refused. */
    private boolean enterAccount(Dialog dialog, String button) {
        View view = dialog.getWindow().getDecorView();
        ((TextView) view.findViewWithTag("account")).setText(System.getProperty("account", "demo"));
        ((TextView) view.findViewWithTag("password")).setText(System.getProperty("password", "demo123"));
        // Success closes the login dialog while a refusal shows a new dialog, so remembering the
        // current latest dialog lets either change end the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        view.findViewWithTag(button).performClick();
        waitFor(() -> !dialog.isShowing() || ShadowDialog.getLatestDialog() != before);
        if (dialog.isShowing()) {
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            System.out.println("[run] " + button + " refused: " + message.getText());
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        }
        return true;
    }

    /**
     * At most 750 rounds of idle(20), so a condition that never turns true gives up after at least
     * 750 × 20 ms = 15 s and returns without error.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            idle(20);
        }
    }

    private static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Runs the main-looper tasks that are due, including ones posted by background threads
        // during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
