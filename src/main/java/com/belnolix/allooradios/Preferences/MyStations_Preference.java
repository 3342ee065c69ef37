/*
 * Keeps stations the user entered in one JSON list under the my_stations key of its own
 * preferences file, behind a lazily created singleton, with the list work done by StationJson.
 */
package com.belnolix.allooradios.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnolix.allooradios.bean.CurrentPlayListBean;

import java.util.ArrayList;

/**
 * Stations the user added by hand (drawer: My Stations).
 */
public class MyStations_Preference {
    private static final String KEY = "my_stations";
    private static MyStations_Preference instance;
    private final SharedPreferences preferences;

    private MyStations_Preference(Context context) {
        // The application context keeps the singleton from holding an activity.
        preferences = context.getApplicationContext().getSharedPreferences("my_stations_preference", Context.MODE_PRIVATE);
    }

    public static MyStations_Preference getInstance(Context context) {
        if (instance == null) {
            instance = new MyStations_Preference(context);
        }
        return instance;
    }

    /**
     * Ignored when a station with the same link is already stored, so the first title and image
     * are kept.
     */
    public void addStation(Context context, CurrentPlayListBean bean) {
        StationJson.add(preferences, KEY, bean);
    }

    /**
     * Removes by link alone; other fields of the bean are not compared.
     */
    public void removeStation(Context context, CurrentPlayListBean bean) {
        StationJson.remove(preferences, KEY, bean);
    }

    /**
     * A new list parsed from storage on each call; changes to it are not saved.
     */
    public ArrayList<CurrentPlayListBean> getStations(Context context) {
        return StationJson.read(preferences, KEY);
    }
}
