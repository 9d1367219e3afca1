/*
 * Static text helpers for blank checks and per-word capitalisation.
 */
package com.galnevel.utilities;

import android.text.TextUtils;

public class SnapTextUtil {

    public static boolean isEmpty(String s) {
        // The literal text "null" in any letter case also counts as empty, so "NULL" returns true.
        return TextUtils.isEmpty(s) || s.equalsIgnoreCase("null");
    }


    public static String toCamelCase(String string) {
        String[] split = string.split(" ");
        String newString = "";
        for (String s : split) {
            // Repeated spaces split into empty pieces, which are skipped; "hELLO  wORLD" becomes
            // "Hello World" after the leading space is trimmed.
            if (s.isEmpty()) {
                continue;
            }
            newString = newString + " " + s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
        }

        return newString.trim();
    }

}
