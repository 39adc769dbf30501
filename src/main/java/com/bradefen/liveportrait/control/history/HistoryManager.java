/*
 * Records which buttons were tapped, newest first, and stores the list as JSON through Gson in a
 * private shared-preferences file. init replaces the in-memory list with the stored one. It has to
 * run before any entry is added, or the next save writes back only what was added since.
 * addHistoryEntry and clear change the list, then save the whole of it.
 */
package com.bradefen.liveportrait.control.history;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradefen.liveportrait.control.mediainfo.Button;
import com.bradefen.liveportrait.control.mediainfo.MediaInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Singleton. The history, newest entry first, is kept as JSON in shared preferences; init loads
 * it.
 */
public class HistoryManager {

    public static HistoryManager INSTANCE = new HistoryManager();

    /**
     * The same string names both the preferences file and the key inside it.
     */
    private final String prefHistory = "history";

    private List<HistoryEntry> history = new ArrayList<>();

    public void init(Context context) {
        String json = getPreferences(context).getString(prefHistory, null);
        // With nothing stored, the list starts empty. The TypeToken tells Gson the element type,
        // so each item comes back as a HistoryEntry.
        history = json != null ? new Gson().fromJson(json, new TypeToken<List<HistoryEntry>>() {}.getType()) : new ArrayList<>();
    }

    public List<HistoryEntry> getHistory() {
        return history;
    }

    public void addHistoryEntry(Context context, MediaInfo mediaInfo, Button button) {
        // Inserting at index 0 keeps the newest entry first.
        history.add(0, new HistoryEntry(button, new Date(), mediaInfo.title));
        save(context);
    }

    public void clear(Context context) {
        history.clear();
        save(context);
    }

    private void save(Context context) {
        // apply writes in the background, and the whole list is serialised on every change.
        getPreferences(context).edit().putString(prefHistory, new Gson().toJson(history)).apply();
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(prefHistory, Context.MODE_PRIVATE);
    }
}
