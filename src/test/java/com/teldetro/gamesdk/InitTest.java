/*
 * Tests SDK initialisation against PortalStub on port 18443. The first test checks that a normal
 * init reaches the game callback. The second checks that a refused init shows the portal's error
 * without an init event and then succeeds on retry. The third checks that the domain check skips a
 * host marked down.
 */
package com.teldetro.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.NofStandardCheck;
import com.teldetro.gamesdk.net.ApplicationContext;
import com.teldetro.stub.PortalStub;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitTest extends NofTestBase {

    @Test
    public void initReachesTheGame() {
        initSDK();
        assertEquals("1001", NofBaseInfo.appId);
        assertTrue(NofBaseInfo.configBean != null && ApplicationContext.getInstance().privateKey != null);
        assertTrue(events.toString(), events.get(0).startsWith("init NofInitResult{appId=1001"));
    }

    @Test
    public void refusedInitShowsTheErrorAndNoResultThenCanBeRetried() {
        // The key and config left by earlier tests are cleared, so the final check proves the
        // retry set them.
        ApplicationContext.getInstance().privateKey = null;
        NofBaseInfo.configBean = null;
        // With a different id the portal refuses this game; the test expects error code 1001 and
        // the message "unknown game" in the alert.
        PortalStub.start(18443, "2002");
        NofPlatform.getInstance().nofInitSDK(activity, null, GAME);
        waitFor(() -> dialogMessage().contains("Code: 1001"));
        assertTrue(dialogMessage().contains("Message: unknown game"));
        assertFalse(hasEvent("init"));
        PortalStub.start(18443, "1001");
        initSDK();
        assertTrue(ApplicationContext.getInstance().privateKey != null && NofBaseInfo.configBean != null);
    }

    @Test
    public void domainCheckSkipsADeadDomain() {
        NofBaseInfo.appId = "1001";
        PortalStub.down.add("localhost:18443");
        PortalStub.statusHosts.clear();
        AtomicBoolean done = new AtomicBoolean();
        try {
            NofStandardCheck.getInstance().check(() -> done.set(true));
            waitFor(done::get);
        } finally {
            // PortalStub's lists are static, so the down list is cleared even if the check times
            // out.
            PortalStub.down.clear();
        }
        assertEquals(Arrays.asList("localhost:18443", "127.0.0.1:18443"), PortalStub.statusHosts);
        assertEquals("https://127.0.0.1:18443/yhxy.html", NofBaseInfo.nofYHXY);
        assertTrue(NofBaseInfo.requestPermission && !NofBaseInfo.showPermissionDialog);
    }
}
