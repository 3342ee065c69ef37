/*
 * Keeps favourite stations as one JSON list under a single key in its own preferences file, behind
 * a lazily created singleton. Every list operation goes through StationJson, so favourites are
 * matched by link, and adding through this class never creates two entries with the same link.
 */
package com.belnolix.allooradios.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnolix.allooradios.bean.CurrentPlayListBean;

import java.util.ArrayList;

/**
 * The user's favourite stations.
 */
public class FavouritePreference {
    private static final String KEY = "favourites";
    private static FavouritePreference instance;
    private final SharedPreferences preferences;

    private FavouritePreference(Context context) {
        // The application context keeps the singleton from holding an activity.
        preferences = context.getApplicationContext().getSharedPreferences("favourite_preference", Context.MODE_PRIVATE);
    }

    public static FavouritePreference getInstance(Context context) {
        if (instance == null) {
            instance = new FavouritePreference(context);
        }
        return instance;
    }

    /**
     * If a station with the same link is already stored, nothing changes, and the stored entry
     * keeps its old title and image.
     */
    public void addToFavourite(Context context, CurrentPlayListBean bean) {
        StationJson.add(preferences, KEY, bean);
    }

    /**
     * Removes by link, so a bean with a matching link but a different title still removes the
     * stored entry.
     */
    public void removeFavourite(Context context, CurrentPlayListBean bean) {
        StationJson.remove(preferences, KEY, bean);
    }

    /**
     * Parses the whole stored list on each call, so the cost grows with the number of favourites.
     */
    public boolean isFavorite(CurrentPlayListBean bean) {
        return StationJson.indexOf(StationJson.read(preferences, KEY), bean) != -1;
    }

    /**
     * A new list parsed from storage; editing it does not change what is saved.
     */
    public ArrayList<CurrentPlayListBean> getFavourites(Context context) {
        return StationJson.read(preferences, KEY);
    }
}
