/*
 * Tests paying on the default channel. After init and a fresh registration, nofPay must open a pay
 * page carrying the new order id and keep a Baidu upload switch for that order until the game
 * resumes; only then may a pay result arrive. A paid order also reports PURCHASE to Baidu, a
 * refused order shows the portal message, and another channel pays through its plugin without
 * opening a page. The NofPay and NofUser singletons are cleared around every test so one channel's
 * plugins do not leak into the next.
 */
package com.teldetro.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobads.action.BaiduAction;
import com.bridezo.sdk.BDEventReporter;
import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.plugin.NofPay;
import com.teldetro.game.sdk.plugin.NofUser;
import com.teldetro.gamesdk.connect.extension.NofExtensionFunc;
import com.teldetro.stub.PortalStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class PayTest extends NofTestBase {

    /**
     * Both annotations make the reset run before and after each test.
     */
    @Before
    @After
    public void resetPlugins() throws Exception {
        // The instance fields are static, so the target object is null.
        field(NofPay.class, "instance").set(null, null);
        field(NofUser.class, "instance").set(null, null);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The Baidu reporter's kept upload switches, by order id. */
    private static Map<?, ?> switches() throws Exception {
        // Reads NofExtensionFunc's private reporters list and returns the orderMap of the first
        // BDEventReporter; the test fails if no such reporter is registered.
        for (Object r : (List<?>) field(NofExtensionFunc.class, "reporters").get(NofExtensionFunc.getInstance())) {
            if (r instanceof BDEventReporter) return (Map<?, ?>) field(BDEventReporter.class, "orderMap").get(r);
        }
        throw new AssertionError("no Baidu reporter");
    }

    /**
     * Registers a new account through the form so a token exists, then asks to pay for "gem" at
     * the given price; the params come back so the caller can wait for the order id written into
     * them.
     */
    private NofPayParams pay(int price) {
        initSDK();
        NofPlatform.getInstance().nofLogin(activity);
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) d.findViewWithTag("account")).setText("p" + System.nanoTime());
        ((TextView) d.findViewWithTag("password")).setText("secret1");
        d.findViewWithTag("register").performClick();
        waitFor(() -> hasEvent("auth"));
        NofPayParams p = new NofPayParams();
        p.setProductId("gem");
        p.setProductName("Gems");
        p.setPrice(price);
        NofPlatform.getInstance().nofPay(activity, p);
        return p;
    }

    /** Pays, checks the pay page and the kept switch, then resumes the game. */
    private String payAndReturn(boolean markPaid) throws Exception {
        NofPayParams p = pay(12);
        // The order id appears in the params once the portal has created the order.
        waitFor(() -> p.getOrderID() != null);
        String id = p.getOrderID();
        // The pay page is expected as a VIEW intent whose URL carries the order id.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().contains("orderID=" + id));
        waitFor(() -> {
            try {
                return switches().containsKey(id);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The game must not hear about the payment before it resumes.
        assertFalse(hasEvent("pay"));
        // Marks the order paid in the stub so the check on resume reports success; without it the
        // result is a failure.
        if (markPaid) PortalStub.markPaid(id, "alipay");
        NofPlatform.getInstance().nofOnResume();
        waitFor(() -> hasEvent("pay"));
        // The switch must be removed once the result has been delivered.
        assertFalse(switches().containsKey(id));
        return id;
    }

    @Test
    public void payEndsInFailedResultForNewOrder() throws Exception {
        String id = payAndReturn(false);
        assertTrue(id.startsWith("NOF"));
        assertTrue(events.toString(), events.contains("pay " + id + " false"));
        assertFalse(BaiduAction.calls.toString(), BaiduAction.calls.toString().contains("PURCHASE"));
    }

    @Test
    public void paidOrderReportsPurchaseToBaidu() throws Exception {
        String id = payAndReturn(true);
        assertTrue(events.toString(), events.contains("pay " + id + " true"));
        // For price 12 the expected payload carries purchase_money 1200.
        assertTrue(BaiduAction.calls.toString(), BaiduAction.calls.contains("logAction PURCHASE {\"purchase_money\":1200}"));
    }

    @Test
    public void refusedOrderShowsMessageAndFails() {
        // A price of 0 is refused by the portal with "bad money", so no order id is set, no page
        // opens and the result reads "pay null false".
        pay(0);
        waitFor(() -> hasEvent("pay"));
        assertTrue(dialogMessage(), dialogMessage().contains("bad money"));
        assertTrue(events.toString(), events.contains("pay null false"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherChannelPaysThroughItsPlugin() throws Exception {
        // Channel 68 routes payment to that channel's plugin, and the caller supplies the order id
        // "ch1" itself.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putInt("NOF_CHANNELID", 68);
        initSDK();
        NofPayParams p = new NofPayParams();
        p.setOrderID("ch1");
        p.setPrice(6);
        NofPlatform.getInstance().nofPay(activity, p);
        waitFor(() -> hasEvent("pay"));
        // The plugin path is expected to end in a failed result that keeps the caller's order id
        // and opens no page.
        assertTrue(events.toString(), events.contains("pay ch1 false"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
