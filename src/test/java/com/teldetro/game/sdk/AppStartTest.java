/*
 * Robolectric tests of NofSDK's application start-up. They check that the test application is a
 * NofApplication known to the SDK, and that Baidu tracking is initialised from manifest meta-data
 * only when NOF_BAIDU_ID is present. They also check that application proxies named in meta-data
 * are created, that getters return defaults when developInfo is null, and that the logic channel
 * comes from an APK entry name. Each test changes shared singleton state or meta-data and restores
 * it in a finally block, so later tests see the original setup.
 */
package com.teldetro.game.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.baidu.mobads.action.BaiduAction;
import com.teldetro.sdk.CountingProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The application is built from the test manifest before each test body runs, and the first
     * test depends on start-up work that has already happened by then.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NofSDK sdk = NofSDK.getInstance();

    @Test
    public void appStartInitsBaiduAndLoadsParams() {
        assertTrue(app instanceof NofApplication);
        assertSame(app, sdk.getApplication());
        // Passing the recorded calls as the message shows what was logged when the check fails.
        assertTrue(BaiduAction.calls.toString(), BaiduAction.calls.contains("init 12345 nofbaidukey"));
        assertEquals(1001, sdk.getAppID());
        assertEquals("nofappkey1001", sdk.getAppKey());
        assertEquals(67, sdk.getCurrChannel());

        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String baiduId = meta.getString("NOF_BAIDU_ID");
        // Clearing the recorded calls and removing the id before running onAppCreate again means
        // any "init" call would have to come from this run, and without NOF_BAIDU_ID none may
        // appear.
        BaiduAction.calls.clear();
        meta.remove("NOF_BAIDU_ID");
        try {
            sdk.onAppCreate(app);
        } finally {
            // The meta-data bundle is shared with the other tests, so the id is put back even if
            // onAppCreate throws.
            meta.putString("NOF_BAIDU_ID", baiduId);
        }
        assertFalse(BaiduAction.calls.toString(), BaiduAction.calls.toString().contains("init"));
    }

    @Test
    public void proxiesNamedInMetaDataAreCreatedUnknownSkipped() {
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // The list mixes a name starting with a dot, an empty entry and two classes that do not
        // exist; the test expects the unknown and empty names to be skipped without an exception.
        meta.putString("NOF_APPLICATION_PROXY_NAME", ".CountingProxy,,.Missing,com.nope.Gone");
        meta.putString("NOF_Game_Application", "com.teldetro.sdk.CountingProxy");
        // The counters are static, so they are zeroed before this test counts.
        CountingProxy.attached = CountingProxy.created = 0;
        BaiduAction.calls.clear();
        try {
            sdk.onAppAttachBaseContext(app, app);
            sdk.onAppCreate(app);
            sdk.onAppAttachBaseContext(app, app);
        } finally {
            meta.remove("NOF_APPLICATION_PROXY_NAME");
            meta.remove("NOF_Game_Application");
        }
        // The test expects two proxies per call: two attach calls give 4 and one create call gives
        // 2, with CountingProxy named both in the proxy list and as NOF_Game_Application.
        assertEquals(4, CountingProxy.attached);
        assertEquals(2, CountingProxy.created);
        // NOF_BAIDU_ID is untouched here, so the onAppCreate call inits Baidu again.
        assertTrue(BaiduAction.calls.contains("init 12345 nofbaidukey"));
    }

    @Test
    public void queriesFallBackToDefaultsAndIsAuthBranches() {
        // NofSDK is a singleton shared by every test, so its params are saved and restored.
        NofSDKParams saved = sdk.developInfo;
        try {
            // With no params, the getters return 0, "" and null, the float button is shown and
            // every other flag is off.
            sdk.developInfo = null;
            assertEquals(0, sdk.getAppID());
            assertEquals("", sdk.getAppKey());
            assertEquals(0, sdk.getCurrChannel());
            assertNull(sdk.getAuthURL());
            assertTrue(sdk.showFloatButton());
            assertFalse(sdk.saveUserInfoInSD() || sdk.showThirdLoginType()
                    || sdk.bindEmulator() || sdk.forceShowLoginDialog());
            // With no auth URL, isAuth follows the JSON platflag: "1" gives true, "0" gives false
            // and unparsable text gives false.
            assertTrue(sdk.isAuth("{\"platflag\":\"1\"}"));
            assertFalse(sdk.isAuth("{\"platflag\":\"0\"}"));
            assertFalse(sdk.isAuth("not json"));

            Properties p = new Properties();
            p.setProperty("NOF_AUTH_URL", "https://auth");
            p.setProperty("NOF_SHOW_FLOATBUTTON", "false");
            // The leading space checks that the flag value is trimmed before it is read as a
            // boolean.
            p.setProperty("NOF_FORCE_LOGIN_DIALOG", " true");
            sdk.developInfo = new NofSDKParams(p);
            assertEquals("https://auth", sdk.getAuthURL());
            // Once an auth URL is set, isAuth is true even for text that is not JSON.
            assertTrue(sdk.isAuth("not json"));
            assertFalse(sdk.showFloatButton());
            assertTrue(sdk.forceShowLoginDialog());
        } finally {
            sdk.developInfo = saved;
        }
    }

    @Test
    public void logicChannelComesFromApkEntry() throws Exception {
        // sourceDir is pointed at a generated zip so that getLogicChannel reads its entries.
        String savedDir = app.getApplicationInfo().sourceDir;
        try {
            app.getApplicationInfo().sourceDir = apk("META-INF/other");
            // An APK without a nofchannel_ entry gives 0, and META-INF/nofchannel_12 gives 12.
            assertEquals(0, sdk.getLogicChannel());
            app.getApplicationInfo().sourceDir = apk("META-INF/nofchannel_12");
            assertEquals(12, sdk.getLogicChannel());
        } finally {
            app.getApplicationInfo().sourceDir = savedDir;
            // The private channel field is set back to 0 so the 12 read here does not carry over
            // into later tests.
            Field f = NofSDK.class.getDeclaredField("channel");
            f.setAccessible(true);
            f.setInt(sdk, 0);
        }
    }

    /**
     * Writes a temporary zip holding one empty entry with the given name and returns its path; the
     * file is deleted when the JVM exits.
     */
    private static String apk(String entry) throws Exception {
        File f = File.createTempFile("app", ".apk");
        f.deleteOnExit();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry(entry));
            z.closeEntry();
        }
        return f.getPath();
    }
}
