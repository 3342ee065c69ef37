/*
 * Turns an ArrayList of CurrentPlayListBean into a JSON array string with title, link, image and
 * track_id per entry, and back. Each call reads or rewrites the whole string under one key. add
 * and remove build on read, indexOf and write, and only write when the list actually changes. The
 * class is package-private and serves the preference singletons in this package.
 */
package com.belnolix.allooradios.Preferences;

import android.content.SharedPreferences;
import android.util.Log;

import com.belnolix.allooradios.bean.CurrentPlayListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps a list of stations in one SharedPreferences string as a JSON array; the station
 * preferences share it. A station is known by its link.
 */
class StationJson {

    static ArrayList<CurrentPlayListBean> read(SharedPreferences preferences, String key) {
        ArrayList<CurrentPlayListBean> list = new ArrayList<>();
        try {
            // A missing key falls back to "[]", which gives an empty list.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                CurrentPlayListBean bean = new CurrentPlayListBean();
                // optString gives an empty string for any missing field, so entries saved without
                // track_id still load.
                bean.setTitle(object.optString("title"));
                bean.setLink(object.optString("link"));
                bean.setImage(object.optString("image"));
                bean.setTrack_id(object.optString("track_id"));
                list.add(bean);
            }
        } catch (JSONException e) {
            // On a parse error the entries read before the bad one are returned; a stored value
            // that is not JSON at all gives an empty list, never null.
            Log.e("StationJson", "unreadable " + key, e);
        }
        return list;
    }

    /**
     * Replaces the stored string with the given list in order.
     */
    static void write(SharedPreferences preferences, String key, ArrayList<CurrentPlayListBean> list) {
        JSONArray array = new JSONArray();
        try {
            for (CurrentPlayListBean bean : list) {
                // JSONObject.put with a null value stores no key, so a bean with a null title
                // comes back from read with an empty title.
                array.put(new JSONObject()
                        .put("title", bean.getTitle())
                        .put("link", bean.getLink())
                        .put("image", bean.getImage())
                        .put("track_id", bean.getTrack_id()));
            }
        } catch (JSONException e) {
            Log.e("StationJson", "unwritable " + key, e);
        }
        // apply updates the in-memory value at once, so a read right afterwards sees this list
        // while the disk write finishes in the background.
        preferences.edit().putString(key, array.toString()).apply();
    }

    static int indexOf(ArrayList<CurrentPlayListBean> list, CurrentPlayListBean bean) {
        for (int i = 0; i < list.size(); i++) {
            // Links from read are never null because read uses optString. The comparison is exact
            // and case-sensitive, so a link with and without a trailing slash counts as two
            // stations.
            if (list.get(i).getLink().equals(bean.getLink())) {
                return i;
            }
        }
        // -1 means not found; add, remove and isFavorite all test for it.
        return -1;
    }

    /** Adds the station unless one with its link is there. */
    static void add(SharedPreferences preferences, String key, CurrentPlayListBean bean) {
        ArrayList<CurrentPlayListBean> list = read(preferences, key);
        if (indexOf(list, bean) == -1) {
            list.add(bean);
            write(preferences, key, list);
        }
    }

    /** Removes the station with the bean's link, if any. */
    static void remove(SharedPreferences preferences, String key, CurrentPlayListBean bean) {
        ArrayList<CurrentPlayListBean> list = read(preferences, key);
        int index = indexOf(list, bean);
        if (index != -1) {
            list.remove(index);
            write(preferences, key, list);
        }
    }
}
