package com.mc.callshow.flicker.util;

public class ObjectUtils {

    /** null, or a text of no characters. */
    public static boolean isEmpty(Object obj) {
        return obj == null || (obj instanceof CharSequence && ((CharSequence) obj).length() == 0);
    }
}
