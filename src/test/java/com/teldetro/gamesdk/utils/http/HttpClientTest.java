/*
 * Exercises OkHttpClient against the HTTPS portal stub: retrying a failed domain, calling a pooled
 * host at its IP, and mapping answers and failures onto the callback's type argument. It also
 * covers ClickProxy's click throttle. The portal records the Host of each status request and
 * answers 503 for hosts in PortalStub.down. Tests therefore mark a host down, read the hosts seen
 * after a saved count, and clear the mark in finally.
 */
package com.teldetro.gamesdk.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.teldetro.gamesdk.NofTestBase;
import com.teldetro.gamesdk.listener.ClickProxy;
import com.teldetro.gamesdk.utils.NofDomainUtils;
import com.teldetro.stub.PortalStub;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpClientTest extends NofTestBase {
    /**
     * One local port, by name and by address; a failed LOCAL status request is expected to end at
     * IP.
     */
    static final String LOCAL = "localhost:18443", IP = "127.0.0.1:18443";

    /**
     * r holds whichever result came last and is volatile because async calls set it on another
     * thread while waitFor polls. Tests subclass with an empty body, as in new Cb<Up>() {}, which
     * keeps the type argument at run time, and they get Up objects or plain text to match.
     */
    static class Cb<T> extends NofHttpCallBack<T> {
        volatile Object r;
        public void onSuccess(T t) { r = t; }
        public void onFailure(Exception e) { r = e; }
    }

    static class Up {
        int ret;
        boolean upload;
        Data data;
        static class Data { String money; }
    }

    /**
     * Reads r at once, relying on syncPost calling back before it returns.
     */
    private static Object syncPost(String url, Cb<?> cb) {
        OkHttpClient.getInstance().syncPost(url, new NofHttpParams(), cb);
        return cb.r;
    }

    /**
     * Copies under the list's lock, since portal threads append concurrently.
     */
    private static List<String> statusHostsAfter(int n) {
        synchronized (PortalStub.statusHosts) {
            return new ArrayList<>(PortalStub.statusHosts.subList(n, PortalStub.statusHosts.size()));
        }
    }

    @Test
    public void failingDomainIsRetriedOnTheOthersOfItsType() {
        int n = PortalStub.statusHosts.size();
        PortalStub.down.add(LOCAL);
        try {
            assertEquals("ok", syncPost("https://" + LOCAL + "/status.html", new Cb<String>() {}));
            List<String> hosts = statusHostsAfter(n);
            assertEquals(LOCAL, hosts.get(0));
            assertEquals(IP, hosts.get(hosts.size() - 1));
        } finally {
            PortalStub.down.remove(LOCAL);
        }
        n = PortalStub.statusHosts.size();
        PortalStub.down.add(IP);
        try {
            Object r = syncPost("https://" + IP + "/status.html", new Cb<String>() {});
            // A failing IP gets no retry: only IP is seen and the 503 reaches onFailure.
            assertTrue(String.valueOf(r), r instanceof Exception && ((Exception) r).getMessage().contains("Code: 503"));
            assertEquals(Arrays.asList(IP), statusHostsAfter(n));
        } finally {
            PortalStub.down.remove(IP);
        }
    }

    @Test
    public void poolHostIsCalledAtItsIpWithHostHeader() throws Exception {
        // Puts in a table whose only base domain, pool.invalid, maps to IP in ipPool. Names ending
        // in .invalid never resolve, so success shows the socket went to IP while the Host header
        // kept the pool name.
        Field f = NofDomainUtils.class.getDeclaredField("domainObject");
        f.setAccessible(true);
        Object saved = f.get(NofDomainUtils.getInstance());
        f.set(NofDomainUtils.getInstance(), new JSONObject(
                "{\"baseDomain\":[\"pool.invalid:18443\"],\"ipPool\":{\"baseDomain\":\"" + IP + "\"}}"));
        try {
            int n = PortalStub.statusHosts.size();
            assertEquals("ok", syncPost("https://pool.invalid:18443/status.html", new Cb<String>() {}));
            assertEquals(Arrays.asList("pool.invalid:18443"), statusHostsAfter(n));
        } finally {
            f.set(NofDomainUtils.getInstance(), saved);
        }
    }

    @Test
    public void answersAreMappedOntoTheCallbackType() {
        NofHttpParams p = new NofHttpParams();
        p.put("do", "isBaiduUploadPayInfo");
        p.put("type", "2");
        p.put("money", "6");
        String passport = "https://" + IP + "/user/sdk_passport2019.php", status = "https://" + IP + "/status.html";
        Cb<Up> sync = new Cb<Up>() {};
        OkHttpClient.getInstance().syncPost(passport, p, sync);
        Up up = (Up) sync.r;
        assertEquals(1, up.ret);
        assertEquals("6", up.data.money);

        Cb<Up> post = new Cb<Up>() {}, get = new Cb<Up>() {};
        Cb<String> text = new Cb<String>() {}, fail = new Cb<String>() {};
        OkHttpClient.getInstance().post(passport, p, post);
        OkHttpClient.getInstance().get(status, null, get);
        OkHttpClient.getInstance().get(status, null, text);
        // These calls must finish before IP goes down, or they would get the 503 too.
        waitFor(() -> post.r != null && get.r != null && text.r != null);
        PortalStub.down.add(IP);
        try {
            OkHttpClient.getInstance().get(status, null, fail);
            waitFor(() -> fail.r != null);
        } finally {
            PortalStub.down.remove(IP);
        }
        assertEquals("6", ((Up) post.r).data.money);
        // The status page's plain ok can't be read as Up.
        assertEquals("json parse error: \nok", ((Exception) get.r).getMessage());
        assertEquals("ok", text.r);
        assertTrue(((Exception) fail.r).getMessage().startsWith("Code: 503"));
        assertTrue(String.valueOf(syncPost(status, new Cb<Up>() {})).contains("json parse error"));
        assertTrue(syncPost("https://127.0.0.1:1/status.html", new Cb<String>() {}) instanceof java.net.ConnectException);
    }

    @Test
    public void clickProxyPassesSecondClickInIntervalToClickAgainOnly() throws Exception {
        int[] c = new int[2];
        // Within the 200 interval a second click goes only to the click-again action; after 250 ms
        // the listener fires again.
        ClickProxy proxy = new ClickProxy(v -> c[0]++, 200, () -> c[1]++);
        View v = new View(activity);
        proxy.onClick(v);
        proxy.onClick(v);
        assertEquals("[1, 1]", Arrays.toString(c));
        Thread.sleep(250);
        proxy.onClick(v);
        assertEquals("[2, 1]", Arrays.toString(c));
    }
}
