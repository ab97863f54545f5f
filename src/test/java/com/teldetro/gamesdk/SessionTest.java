/*
 * Drives the NofPlatform facade and checks what reaches the game, the portal stub and the Baidu
 * stub. Role data lands in static NofBaseInfo fields at once but reaches the portal later over
 * HTTP, so that test polls PortalStub.roles. A proxy callback records each forwarded lifecycle
 * call, in order, in the static list seen. The static oaid is saved per instance and put back
 * after every test.
 */
package com.teldetro.gamesdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.mobads.action.BaiduAction;
import com.teldetro.game.sdk.NofActivityCallback;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.extension.NofExtensionFunc;
import com.teldetro.gamesdk.net.model.NofLoginBean;
import com.teldetro.stub.PortalStub;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.*;

public class SessionTest extends NofTestBase {
    static final List<String> seen = Collections.synchronizedList(new ArrayList<>());
    /**
     * Answers equals, hashCode and toString itself so they never land in seen; any other call is
     * stored as its name plus arguments, with a null argument array recorded as none, and returns
     * null.
     */
    static final NofActivityCallback REC = (NofActivityCallback) Proxy.newProxyInstance(
            NofActivityCallback.class.getClassLoader(), new Class<?>[]{NofActivityCallback.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "equals": return p == a[0];
                    case "hashCode": return 7;
                    case "toString": return "rec";
                }
                seen.add(r(m.getName(), a == null ? new Object[0] : a));
                return null;
            });
    final String oaid = NofBaseInfo.oaid;
    final NofPlatform nof = NofPlatform.getInstance();

    /**
     * deepToString prints nested arrays by content, so the code 7 with the grants {0, -1} becomes
     * onRequestPermissionsResult[7, [android.permission.CAMERA,
     * android.permission.READ_PHONE_STATE], [0, -1]] on both sides of the compare.
     */
    static String r(String name, Object... args) {
        return name + Arrays.deepToString(args);
    }

    @After
    public void restore() {
        NofBaseInfo.oaid = oaid;
    }

    @Test
    public void roleDataReachesPortal() {
        initSDK();
        NofBaseInfo.oaid = "h7oaid";
        NofUserExtraData d = new NofUserExtraData();
        d.setDataType(3);
        d.setRoleID("h7role");
        d.setRoleName("Hero");
        d.setRoleLevel("9");
        d.setServerID(2);
        d.setServerName("S2");
        nof.submitExtendData(activity, d);
        assertEquals("h7role Hero S2", NofBaseInfo.roleId + " " + NofBaseInfo.roleName + " " + NofBaseInfo.serviceName);
        Map<String, String> got = new HashMap<>();
        waitFor(() -> {
            // A stream over a synchronized list is not locked by the list, so the lock is taken by
            // hand while portal threads may still add entries.
            synchronized (PortalStub.roles) {
                PortalStub.roles.stream().filter(e -> "h7role".equals(e.get("role_id"))).forEach(got::putAll);
            }
            return !got.isEmpty();
        });
        // The oaid set before the submit travels with the role.
        assertEquals("Hero 9 2 S2 3 1001 h7oaid", String.join(" ", got.get("role_name"), got.get("role_level"),
                got.get("server_id"), got.get("server_name"), got.get("data_type"), got.get("appid"), got.get("oaid")));
    }

    @Test
    public void logoutClearsUserAndTellsGame() {
        initSDK();
        // State is set first so the nulls checked below can only come from the logout.
        NofBaseInfo.loginBean = new NofLoginBean();
        NofBaseInfo.roleName = "Hero";
        NofSDK.getInstance().setUser(new NofUToken());
        nof.nofLogout(activity);
        assertNull(NofSDK.getInstance().getUToken());
        assertNull(NofBaseInfo.loginBean);
        assertNull(NofBaseInfo.roleName);
        assertTrue(events.toString(), events.contains("logout"));
    }

    @Test
    public void exitAsksAndAnswers() {
        initSDK();
        // Drops events left by initSDK so only the exit answers are compared.
        events.clear();
        exit(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("exit false"), events);
        exit(AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("exit false", "exit true"), events);
    }

    private void exit(int button) {
        nof.nofExit(activity);
        // Idling runs the posted work so the dialog is shown before it is looked up; the second
        // idle lets the answer posted by the click reach the game.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lifecycleReachesCallbacksAndBaidu() {
        // This test calls no initSDK; seen is cleared because it is static and shared.
        NofSDK.getInstance().setActivityCallback(REC);
        seen.clear();
        Bundle b = new Bundle();
        b.putString("k", "v");
        Intent i = new Intent("h7");
        Configuration c = new Configuration();
        String[] perms = {"android.permission.CAMERA", READ_PHONE_STATE};
        int[] grants = {0, -1};
        nof.nofOnCreate(b);
        nof.nofOnStart();
        nof.nofOnResume();
        nof.nofOnPause();
        nof.nofOnRestart();
        nof.nofOnNewIntent(i);
        nof.nofOnConfigurationChanged(c);
        nof.nofOnSaveInstanceState(b);
        nof.nofOnActivityResult(5, 6, i);
        nof.nofOnRequestPermissionsResult(7, perms, grants);
        nof.nofOnStop();
        nof.nofOnDestroy();
        // Each call must reach the callback once, in the order made, with the same arguments.
        assertEquals(List.of(r("onCreate", b), r("onStart"), r("onResume"), r("onPause"), r("onRestart"), r("onNewIntent", i),
                r("onConfigurationChanged", c), r("onSaveInstanceState", b), r("onActivityResult", 5, 6, i),
                r("onRequestPermissionsResult", 7, perms, grants), r("onStop"), r("onDestroy")), seen);
        // Baidu gets only the permission result, then setPrivacyStatus 1, and nothing else may be
        // in the list.
        assertEquals(List.of("onRequestPermissionsResult 7 " + Arrays.toString(perms) + " [0, -1]",
                "setPrivacyStatus 1"), BaiduAction.calls);
    }

    @Test
    public void oaidReachesReportersUnlessEmpty() {
        NofExtensionFunc.getInstance().onOaid("h7x");
        assertEquals("h7x", NofBaseInfo.oaid);
        NofExtensionFunc.getInstance().onOaid("");
        // The empty oaid adds no Baidu call.
        assertEquals(List.of("setOaid h7x"), BaiduAction.calls);
    }
}
