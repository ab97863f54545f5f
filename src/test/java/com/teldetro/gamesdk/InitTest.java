package com.teldetro.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldetro.gamesdk.connect.NofBaseInfo;

import org.junit.Test;

public class InitTest extends NofTestBase {

    @Test
    public void initReachesTheGame() {
        initSDK();
        assertEquals("1001", NofBaseInfo.appId);
        assertTrue(NofBaseInfo.configBean != null);
        assertTrue(events.toString(), events.get(0).startsWith("init NofInitResult{appId=1001"));
    }
}
