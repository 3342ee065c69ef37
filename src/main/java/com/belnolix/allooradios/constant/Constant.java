/*
 * Static settings and play state that screens, services and tests read and write directly. The
 * server URLs are built from BASE_URL. The action strings name the intents and broadcasts passed
 * between the player service, the notification and the home screen.
 */
package com.belnolix.allooradios.constant;

import android.os.Environment;

/**
 * Shared settings and play state of the app.
 */
public class Constant {
    // Every server URL starts from this one setting: the station server on this machine
    // (stubs/station-server).
    public static String BASE_URL = "http://127.0.0.1:18089/";
    /**
     * Each of these is computed once when the class loads, so reassigning BASE_URL later leaves
     * them unchanged. Code that redirects one must rebuild it from BASE_URL, as AppTest does.
     */
    public static String POPULAR_STATIONS_URL = BASE_URL + "popular";
    public static String CITIES_URL = BASE_URL + "cities";
    public static String Radio_GENRE_STATIONS_URL = BASE_URL + "city/";
    public static String Radio_Image_URL = BASE_URL + "images/";
    public static String POPULAR_INCREMENT_API = BASE_URL + "increment/";
    // No Last.fm key is made for this build.
    public static String LAST_FM_KEY_NEW = "";

    public static final String ACTION_PLAY_STICKING = "com.belnolix.allooradios.action.PLAY";
    public static final String ACTION_PAUSE_STICKING = "com.belnolix.allooradios.action.PAUSE";
    public static final String RECEIVER_NOTI_CROSS = "com.belnolix.allooradios.NOTI_CROSS";
    public static final String RECEIVER_NOTI_PLAYPAUSE = "com.belnolix.allooradios.NOTI_PLAYPAUSE";
    public static final String RECEIVER_NOTI_FORWARD = "com.belnolix.allooradios.NOTI_FORWARD";
    public static final String RECEIVER_NOTI_PREVIOUS = "com.belnolix.allooradios.NOTI_PREVIOUS";

    /**
     * Resolved once, at class load, from the external storage root.
     */
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RadioRecordings";

    // true while a station plays
    public static boolean isplaying = false;
    /**
     * Volatile, so a change made on one thread is seen by the others.
     */
    public static volatile boolean isrecording = false;
    public static String ARTIST = "";
    public static String ALBUM = "";
    public static String IMAGE = "";
    public static String STATION_TITLE = "";
    public static String GENRE_ID = "";
    public static String STATION_LIST_TITLE = "";
    public static int DEFAULT_POSITION = 0;

    public static final int INTER_CLICKS = 3;
    public static final int NATIVE_ADS = 5;
    public static final int NATIVE_SPACE = 2;
}
