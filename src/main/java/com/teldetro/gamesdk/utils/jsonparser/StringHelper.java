/*
 * Counts null, empty and whitespace-only strings as blank.
 */
package com.teldetro.gamesdk.utils.jsonparser;

public class StringHelper {

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
