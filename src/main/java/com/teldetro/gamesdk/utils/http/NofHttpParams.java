/*
 * Ordered list of form fields that NofApi fills. put replaces a field of the same name and turns
 * null values into empty strings, and getParamString URL-encodes both names and values.
 */
package com.teldetro.gamesdk.utils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class NofHttpParams {

    private final List<BasicNameValuePair> params = new ArrayList<>();

    /**
     * 同名参数会被替换
     */
    public void put(String key, String value) {
        // Removing and then appending moves a replaced key to the end, so put("a","1"),
        // put("b","2"), put("a","3") yields b=2&a=3.
        params.removeIf(pair -> pair.getName().equals(key));
        params.add(new BasicNameValuePair(key, value == null ? "" : value));
    }

    public List<BasicNameValuePair> getParamsList() {
        // Returns the live list, so changes a caller makes show up in later getParamString calls.
        return params;
    }

    /**
     * k=v&k2=v2，UTF-8编码
     */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (BasicNameValuePair pair : params) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                // URLEncoder uses form encoding, so a space becomes "+" and "a&b" becomes "a%26b".
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
