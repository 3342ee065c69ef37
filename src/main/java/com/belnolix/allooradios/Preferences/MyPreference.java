/*
 * Wraps the my_preference file in a lazily created singleton. It holds the plain strings
 * last_title, last_url and last_image, the int default_tab, and a JSON list of recent stations
 * handled through StationJson. addRecent moves a station that is played again to the front instead
 * of adding a second copy.
 */
package com.belnolix.allooradios.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnolix.allooradios.bean.CurrentPlayListBean;

import java.util.ArrayList;

/**
 * The last station played, the recently played stations and the tab the app opens on.
 */
public class MyPreference {
    /**
     * The only key this class stores as a JSON list; the other values are plain entries.
     */
    private static final String KEY_RECENT = "recent_stations";
    private static MyPreference instance;
    private final SharedPreferences preferences;

    private MyPreference(Context context) {
        // The application context keeps the singleton from holding an activity.
        preferences = context.getApplicationContext().getSharedPreferences("my_preference", Context.MODE_PRIVATE);
    }

    public static MyPreference getInstance(Context context) {
        if (instance == null) {
            instance = new MyPreference(context);
        }
        return instance;
    }

    public void setLastAlbumURLTitle(String title) {
        preferences.edit().putString("last_title", title).apply();
    }

    public void setLastAlbumURL(String url) {
        preferences.edit().putString("last_url", url).apply();
    }

    public void setLastAlbumURLImage(String image) {
        preferences.edit().putString("last_image", image).apply();
    }

    /**
     * Puts the station first in the recent list; an earlier entry with the same link goes.
     */
    public void addRecent(CurrentPlayListBean bean) {
        // Read, change and rewrite of the whole list under one key.
        ArrayList<CurrentPlayListBean> list = getRecents();
        // Matched by link: with a stored list of A, B and C, adding B again gives B, A and C.
        int index = StationJson.indexOf(list, bean);
        if (index != -1) {
            list.remove(index);
        }
        // The list is not trimmed here, so it holds one entry per distinct link that has been
        // added.
        list.add(0, bean);
        StationJson.write(preferences, KEY_RECENT, list);
    }

    public ArrayList<CurrentPlayListBean> getRecents() {
        // Newest first, as addRecent inserts at index 0; an empty list when nothing has been
        // stored.
        return StationJson.read(preferences, KEY_RECENT);
    }

    public void setDefaultTab(int position) {
        preferences.edit().putInt("default_tab", position).apply();
    }

    public int getDefaultTab() {
        // 0 when never set, which SettingsActivity shows as its first entry.
        return preferences.getInt("default_tab", 0);
    }
}
