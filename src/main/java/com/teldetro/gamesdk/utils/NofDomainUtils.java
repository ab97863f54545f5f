/*
 * Loads the domain config once, as a Base64-encoded JSON asset, and answers lookups from it: the
 * first domain per type, a type's full domain list, and a pairing of each type's first domain with
 * an optional IP from ipPool. getIP maps a URL back to that IP by comparing its host[:port] with
 * each type's first domain. A missing or unreadable asset leaves the JSON null, and lookups then
 * give empty strings, empty lists or null IPs rather than throwing.
 */
package com.teldetro.gamesdk.utils;

import com.teldetro.gamesdk.utils.jsonparser.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取 nofPrivate.ini 中的域名配置
 */
public class NofDomainUtils {

    private static NofDomainUtils instance;

    private JSONObject domainObject;

    /**
     * Runs on the first getInstance call. readFromAssets needs an Activity in NofBaseInfo or the
     * SDK Application to be set already; otherwise it returns null and the config stays empty for
     * the life of the singleton, because it is never reloaded.
     */
    private NofDomainUtils() {
        String content = NofUtils.readFromAssets("nofPrivate.ini");
        if (content != null && !"".equals(content)) {
            try {
                domainObject = new JSONObject(new String(Base64.decode(content), "UTF-8"));
            } catch (Exception e) {
                NofLogUtils.e("read nofPrivate.ini error:" + e.getMessage());
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized NofDomainUtils getInstance() {
        if (instance == null) {
            instance = new NofDomainUtils();
        }
        return instance;
    }

    private String getFirst(String type) {
        List<String> list = getDomainArray(type);
        // Gives an empty string when the type is absent, is not an array, or is empty.
        return list.isEmpty() ? "" : list.get(0);
    }

    public String getBaseDomain() {
        return getFirst(DomainType.baseDomain.name());
    }

    public String getDataDomain() {
        return getFirst(DomainType.dataDomain.name());
    }

    public String getTjDomain() {
        return getFirst(DomainType.tjDomain.name());
    }

    /**
     * 类型 -> {"domain": 第一个域名, "ip": ip池中的ip或null}
     */
    public Map<String, Map<String, String>> getDomainMap() {
        Map<String, Map<String, String>> map = new HashMap<>();
        // ipPool is a JSON object keyed by type name, not an array like the domain lists.
        JSONObject ipPool = domainObject == null ? null : domainObject.optJSONObject("ipPool");
        for (DomainType type : DomainType.values()) {
            Map<String, String> item = new HashMap<>();
            item.put("domain", getFirst(type.name()));
            // optString with a null fallback leaves "ip" null when the type is missing from
            // ipPool.
            item.put("ip", ipPool == null ? null : ipPool.optString(type.name(), null));
            map.put(type.name(), item);
        }
        return map;
    }

    public List<String> getDomainArray(String type) {
        List<String> list = new ArrayList<>();
        if (type == null || domainObject == null) {
            return list;
        }
        // optJSONArray returns null for a missing or non-array value; optString turns non-string
        // elements into text, so 5 becomes "5".
        JSONArray array = domainObject.optJSONArray(type);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /**
     * url 的 host，有端口时带上端口
     */
    public String getHost(String url) {
        try {
            URL u = new URL(url);
            return u.getPort() == -1 ? u.getHost() : u.getHost() + ":" + u.getPort();
        } catch (Exception e) {
            return url;
        }
    }

    public String getIP(String url) {
        // Compares only against each type's first domain, so later domains in a list never match.
        // Comparison is plain string equality, so domains must be stored as host or host:port
        // without a scheme. The map is rebuilt on every call.
        String host = getHost(url);
        for (Map<String, String> item : getDomainMap().values()) {
            if (host.equals(item.get("domain"))) {
                return item.get("ip");
            }
        }
        return null;
    }
}
