// Stand-in for the game portal: HTTPS on 127.0.0.1 with the endpoints BaseApi and NofApi call; accounts, sessions and orders come from the requests.
package com.teldetro.stub;

import com.sun.net.httpserver.*;
import com.teldetro.gamesdk.net.BaseApi;
import org.json.JSONObject;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import javax.crypto.Cipher;
import javax.net.ssl.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PortalStub {
    public static final Set<String> down = ConcurrentHashMap.newKeySet();
    public static final List<String> statusHosts = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<>());

    private static class Session { PublicKey key; String user; }
    private static class Order { String money, payWay = "", reported; boolean paid; }

    private static HttpsServer server;
    private static final Set<String> games = new HashSet<>();
    private static final Map<String, Session> sessions = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, Integer> ids = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();

    // starts once; a later call only replaces the known app ids
    public static synchronized void start(int port, String... appIds) {
        games.clear();
        games.addAll(Arrays.asList(appIds));
        if (server != null) return;
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pw);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            ThreadFactory daemons = r -> {
                Thread t = new Thread(r, "portal-stub");
                t.setDaemon(true);
                return t;
            };
            s.setExecutor(Executors.newCachedThreadPool(daemons));
            s.createContext("/", PortalStub::handle);
            Thread t = daemons.newThread(s::start); // the dispatcher thread inherits daemon from its creator
            t.start();
            t.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("portal stub: " + e, e);
        }
    }

    public static synchronized void markPaid(String orderId, String payWay) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no such order " + orderId);
        o.paid = true;
        o.payWay = payWay;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")), path = ex.getRequestURI().getPath();
        boolean status = path.equals("/status.html");
        int code = 200;
        Object body;
        try {
            Map<String, String> p = params(ex);
            if (status) statusHosts.add(host);
            if (down.contains(host)) {
                code = status ? 503 : 500;
                body = "down";
            } else {
                body = status ? "ok" : route(path, p, host);
            }
        } catch (Exception e) {
            code = 500;
            body = e.toString();
        }
        byte[] b = body.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", (body instanceof JSONObject ? "application/json" : "text/html") + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    // GET query and form body; a missing param reads as ""
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<String, String>() {
            @Override
            public String get(Object k) { return getOrDefault(k, ""); }
        };
        String q = ex.getRequestURI().getRawQuery();
        for (String s : ((q == null ? "" : q) + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
            String[] kv = s.split("=", 2);
            if (!s.isEmpty()) m.put(URLDecoder.decode(kv[0], UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], UTF_8));
        }
        return m;
    }

    private static synchronized Object route(String path, Map<String, String> p, String host) throws Exception {
        String d = p.get("do"), appid = p.get("appid"), time = p.get("time"), sign = p.get("sign"), oid = p.get("orderID");
        Session s = sessions.get(p.get("sessionid"));
        Order o = orders.get(oid);
        switch (path.equals("/user/sdk_passport2019.php") ? d : path) {
            case "isStandard":
                if (!md5(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", appid) + time).equals(sign)) return err(1002, "bad sign");
                return ok("data", j("showProtectInfo", "1", "requestPermission", "1", "showPermissionDialog", "0",
                        "nofYHXY", "https://" + host + "/yhxy.html", "nofYSXY", "https://" + host + "/ysxy.html"));
            case "getprivkey":
            case "gameOptions":
                if (!md5(String.format(BaseApi.KEY, appid) + time).equals(sign)) return err(1002, "bad sign");
                if (!games.contains(appid)) return err(1001, "unknown game");
                if (d.equals("gameOptions")) return ok("data", j("cfb", md5("1" + appid + time)));
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                KeyPair kp = g.generateKeyPair();
                String sid = hex();
                sessions.put(sid, s = new Session());
                s.key = kp.getPublic();
                return ok("sessionid", sid, "pri_k2", Base64.getEncoder().encodeToString(kp.getPrivate().getEncoded()));
            case "register":
            case "login":
                String acc = p.get("account"), pw = p.get("password");
                try {
                    Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    c.init(Cipher.DECRYPT_MODE, s.key);
                    c.doFinal(Base64.getMimeDecoder().decode(p.get("udid")));
                } catch (Exception e) {
                    return err(1003, "bad udid");
                }
                if (d.equals("login") && !pw.equals(passwords.get(acc))) return err(1101, "wrong account or password");
                if (d.equals("register") && !addUser(acc, pw)) return err(1102, "account exists");
                s.user = acc;
                return ok("sessionid", p.get("sessionid"), "username", acc);
            case "isBaiduUploadPayInfo":
                o = orders.get(p.get("order_id"));
                if (p.get("type").equals("2")) {
                    if (o != null) o.reported = p.get("money");
                    return ok("upload", false, "data", j("money", p.get("money")));
                }
                return p.get("type").equals("1") && o != null ? ok("upload", true, "data", j("money", o.money)) : j("ret", 0, "upload", false);
            case "/user/getToken/":
                JSONObject t = json(p.get("data"));
                s = sessions.get(t.optString("sessionid"));
                String u = t.optString("username");
                if (s == null || s.user == null || !s.user.equals(u)) {
                    if (!t.has("channel") || !t.has("uid")) return err(1201, "session expired");
                    addUser(u = "ch" + t.optString("channel") + "_" + t.optString("uid"), null);
                    if (s != null) s.user = u;
                }
                String id = String.valueOf(ids.get(u));
                return ok("data", j("userID", id, "sdkUserID", id, "sdkUserName", u, "username", u, "token", hex(), "extension", ""));
            case "/pay/sdk/getOrderID.php":
                if (s == null || s.user == null) return err(1301, "please log in");
                if (!p.get("money").matches("0*[1-9][0-9]{0,8}")) return err(1302, "bad money");
                orders.put(oid = "NOF" + (orders.size() + 1), o = new Order());
                o.money = String.valueOf(Integer.parseInt(p.get("money")));
                return ok("data", j("orderID", oid, "status", 0, "payWay", ""));
            case "/pay/sdk/index.php":
                return "<html><body><h3>Pay</h3><p>" + (o == null ? "no such order"
                        : "order " + oid + ": " + o.money + " yuan, " + (o.paid ? "paid" : "unpaid")) + "</p></body></html>";
            case "/api/check_pay_order.php":
                return o == null ? err(1303, "no such order") : ok("data", j("orderID", oid, "status", o.paid ? 1 : 0, "payWay", o.payWay));
            case "/getUserInfo.php":
                roles.add(new HashMap<>(p));
                return ok();
            default:
                return err(404, "no such path or do");
        }
    }

    // false when the account exists
    private static boolean addUser(String account, String password) {
        if (ids.containsKey(account)) return false;
        passwords.put(account, password);
        ids.put(account, 1001 + ids.size());
        return true;
    }

    private static JSONObject j(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject json(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static JSONObject ok(Object... kv) throws Exception {
        return j(kv).put("ret", 1);
    }

    private static JSONObject err(int code, String msg) throws Exception {
        return j("ret", 0, "error", code, "msg", msg);
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
