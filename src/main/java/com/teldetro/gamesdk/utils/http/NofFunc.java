/*
 * Pretty-prints a JSON object string with two-space indentation and puts a prefix on every line.
 * Input that is not a JSON object is returned unchanged.
 */
package com.teldetro.gamesdk.utils.http;

import org.json.JSONException;
import org.json.JSONObject;

public class NofFunc {

    /**
     * 格式化json，每行加上 indent 前缀；不是json时原样返回
     */
    public static String formatJson(String json, String indent) {
        String formatted;
        try {
            // A JSON array also fails here and is returned without indentation. With indent "> ",
            // {"a":1} becomes three lines, each starting with "> ".
            formatted = new JSONObject(json).toString(2);
        } catch (JSONException e) {
            return json;
        }
        StringBuilder sb = new StringBuilder();
        for (String line : formatted.split("\n")) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(indent).append(line);
        }
        return sb.toString();
    }
}
