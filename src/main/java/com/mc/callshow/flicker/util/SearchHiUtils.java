package com.mc.callshow.flicker.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The ring search history, oldest first, kept in MMKV; a word searched again moves to the end.
 */
public class SearchHiUtils {
    private static final String KEY = "search_history";

    public void insertHistory(String word) {
        List<String> list = getHistoryList();
        list.remove(word);
        list.add(word);
        save(list);
    }

    public List<String> getHistoryList() {
        String json = MmkvUtil.getString(KEY);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    /** Removes the word and answers what is left. */
    public List<String> deleteHistoryList(String word) {
        List<String> list = getHistoryList();
        list.remove(word);
        save(list);
        return list;
    }

    public void clearHistory() {
        save(new ArrayList<>());
    }

    private void save(List<String> list) {
        MmkvUtil.set(KEY, new Gson().toJson(list));
    }
}
