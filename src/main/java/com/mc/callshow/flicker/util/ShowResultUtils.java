/*
 * Stores the call-show history as a Gson JSON list under one MMKV key; each change reads the whole
 * list, edits it and writes all of it back through save.
 */
package com.mc.callshow.flicker.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.callshow.flicker.bean.SDVideoListBean;
import com.mc.callshow.flicker.download.DownloadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos set as call show before, in the order they were set, kept in MMKV.
 */
public class ShowResultUtils {
    private static final String KEY = "call_show_history";

    public static List<SDVideoListBean.DataDTO> getHistoryList() {
        // A key never written reads as "", so a first run gets a new empty list that insertHistory
        // can add to.
        String json = MmkvUtil.getString(KEY);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<SDVideoListBean.DataDTO>>() {}.getType());
    }

    public static void insertHistory(SDVideoListBean.DataDTO data) {
        List<SDVideoListBean.DataDTO> list = getHistoryList();
        // Appends without checking ids, so setting the same video twice leaves two entries.
        list.add(data);
        save(list);
    }

    /** Removes the entry with the same id. */
    public static void deleteHistory(SDVideoListBean.DataDTO data) {
        List<SDVideoListBean.DataDTO> list = getHistoryList();
        for (int i = 0; i < list.size(); i++) {
            // Only the first match is removed, so if one id was stored twice, the older entry goes
            // and the newer stays.
            if (TextUtils.equals(list.get(i).getId(), data.getId())) {
                list.remove(i);
                break;
            }
        }
        save(list);
    }

    public static void clearHistory() {
        save(new ArrayList<>());
    }

    public static SDVideoListBean.DataDTO findHistoryById(String id) {
        // Scans oldest first, so with duplicate ids the first one set is returned; null when none
        // matches.
        for (SDVideoListBean.DataDTO data : getHistoryList()) {
            if (TextUtils.equals(data.getId(), id)) {
                return data;
            }
        }
        return null;
    }

    /** The id of the entry whose video is saved at path (see DownloadHelper.getVideoSavePath). */
    public static String findIdByUrl(String path) {
        for (SDVideoListBean.DataDTO data : getHistoryList()) {
            // Matches only if path was built by DownloadHelper.getVideoSavePath from the same url.
            if (DownloadHelper.getVideoSavePath(data.getUrl()).equals(path)) {
                return data.getId();
            }
        }
        return null;
    }

    private static void save(List<SDVideoListBean.DataDTO> list) {
        MmkvUtil.set(KEY, new Gson().toJson(list));
    }
}
