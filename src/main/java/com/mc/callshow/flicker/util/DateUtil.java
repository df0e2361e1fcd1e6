package com.mc.callshow.flicker.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** The date that str writes in pattern, or null if it does not. */
    public static Date strToDate(String str, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }
}
