/*
 * Wraps java.util.Base64 with the standard alphabet; decode strips every whitespace character
 * first, so line-wrapped input still decodes.
 */
package com.teldetro.gamesdk.utils.jsonparser;

public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * 忽略空白和换行
     */
    public static byte[] decode(String str) {
        return java.util.Base64.getDecoder().decode(str.replaceAll("\\s", ""));
    }
}
