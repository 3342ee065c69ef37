/*
 * Wraps its own SharedPreferences file in a lazily created singleton and records an ad's display
 * time under the prev_time key.
 */
package com.belnolix.allooradios.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When an interstitial ad was last shown.
 */
public class AdPreference {
    private static AdPreference instance;
    private final SharedPreferences preferences;

    private AdPreference(Context context) {
        // The application context is used, so the singleton does not keep an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences("ad_preference", Context.MODE_PRIVATE);
    }

    public static AdPreference getInstance(Context context) {
        // Created on first use with the first caller's context; later contexts are ignored.
        if (instance == null) {
            instance = new AdPreference(context);
        }
        return instance;
    }

    /**
     * apply writes to disk in the background, but the value is visible in memory at once.
     */
    public void save_prev_time(long time) {
        preferences.edit().putLong("prev_time", time).apply();
    }
}
