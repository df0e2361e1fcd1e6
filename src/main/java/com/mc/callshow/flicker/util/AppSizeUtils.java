package com.mc.callshow.flicker.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache (internal and external cache folders) and version comparison.
 */
public class AppSizeUtils {

    /** e.g. "0.00B", "12.50KB", "3.20MB". */
    public static String getCacheSize(Context context) {
        double size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    public static void clearCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    /** Whether server (e.g. "1.2.0") is a later version than local. */
    public static boolean isUpdata(String local, String server) {
        String[] l = local.split("\\.");
        String[] s = server.split("\\.");
        for (int i = 0; i < Math.max(l.length, s.length); i++) {
            int a = i < l.length ? number(l[i]) : 0;
            int b = i < s.length ? number(s[i]) : 0;
            if (a != b) {
                return b > a;
            }
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    /** Empties the folder and keeps it. */
    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            clear(child);
            child.delete();
        }
    }
}
