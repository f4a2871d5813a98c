/*
 * Static, uninstantiable text helpers: a single-character split that keeps empty parts, and
 * null-or-empty checks.
 */
package com.norderex.flashback4dot0.googlemobile.common.util.text;

import java.util.Vector;

public final class StringSplitter {
    private StringSplitter() {
    }

    /**
     * Splits at each separator, keeping empty parts: "a__b" with '_' gives {"a", "", "b"}.
     */
    public static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        int index;
        // Each pass takes the text up to the next separator; the tail after the last one is always
        // added, so "a_" gives {"a", ""} and "" gives {""}. Null text throws.
        while ((index = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, index));
            start = index + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static boolean isEmpty(String text) {
        return isNullOrEmpty(text);
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
