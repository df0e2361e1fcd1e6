/*
 * True for null or zero-length text; text made only of spaces counts as not empty.
 */
package com.mc.callshow.flicker.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
