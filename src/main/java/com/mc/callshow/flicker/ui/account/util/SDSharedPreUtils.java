/*
 * Reads and writes lists of stored months as JSON strings in the private "sd_bill" preferences
 * file, one list per key chosen by the caller. A lazily created, synchronized singleton holds the
 * shared Gson; each call looks the preferences up again through the application context.
 */
package com.mc.callshow.flicker.ui.account.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.callshow.flicker.app.SDMyApplication;
import com.mc.callshow.flicker.ui.account.bean.SDLocalBillInfo;

import java.util.ArrayList;
import java.util.List;

/** The ledger's months, kept as one JSON list per key in SharedPreferences. */
public class SDSharedPreUtils {
    private static SDSharedPreUtils instance;
    private final Gson gson = new Gson();

    public static synchronized SDSharedPreUtils getInstance() {
        if (instance == null) {
            instance = new SDSharedPreUtils();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return SDMyApplication.Companion.getCONTEXT().getSharedPreferences("sd_bill", Context.MODE_PRIVATE);
    }

    /** The list stored under key, or null when nothing is. */
    public List<SDLocalBillInfo> getDataList(String key) {
        String json = sp().getString(key, null);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, new TypeToken<ArrayList<SDLocalBillInfo>>() {
        }.getType());
    }

    public void setDataList(String key, List<SDLocalBillInfo> list) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getDataList right after this sees the new list.
        sp().edit().putString(key, gson.toJson(list)).apply();
    }
}
