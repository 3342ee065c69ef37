/*
 * Runs the radio app's main screen: a tabbed pager of station lists, a navigation drawer, a
 * sliding-up player panel, two adaptive banner ads and recording of the live stream to a file.
 * Callers give SetList a station list and an index. SetList stores them, starts ExoService and
 * Notification_Serviceplay, records the station as recent, initialises the player on the station
 * link and subscribes to stream metadata; PlayNext and PlayPrevious step the index and call
 * SetList again. Play state is the shared static Constant.isplaying flag, which the buttons,
 * play() and the notification broadcast receivers registered in onCreate all read and flip.
 * RecordTask copies the station URL into an mp3 file on a background thread until StopRecording or
 * onDestroy closes the shared volatile streams.
 */
package com.belnolix.allooradios.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.belnolix.allooradios.Adapters.SectionsPagerAdapter;
import com.belnolix.allooradios.Fragments.Fragment_Favourite;
import com.belnolix.allooradios.Fragments.Fragment_My_Stations;
import com.belnolix.allooradios.Fragments.Fragment_Popular;
import com.belnolix.allooradios.Fragments.Fragment_Recent;
import com.belnolix.allooradios.Fragments.Fragment_Recording;
import com.belnolix.allooradios.Fragments.country_fragment;
import com.belnolix.allooradios.Preferences.FavouritePreference;
import com.belnolix.allooradios.Preferences.MyPreference;
import com.belnolix.allooradios.R;
import com.belnolix.allooradios.Service.ExoService;
import com.belnolix.allooradios.Service.Notification_Serviceplay;
import com.belnolix.allooradios.bean.CurrentPlayListBean;
import com.belnolix.allooradios.constant.Constant;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivityNew extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    SectionsPagerAdapter pagerAdapter;
    ActionBarDrawerToggle drawerToggle;
    ViewPager pager;
    TabLayout tabLayout;
    ListView lv_drawer;
    TextView tv;
    private DrawerLayout drawerLayout;
    Toolbar toolbar;
    /**
     * Static so code outside this activity can reach it. In this class the selected state means
     * paused: each branch that pauses sets it selected and each start clears it.
     */
    public static ImageView iv_playpause;
    public static ImageView iv_record;
    FrameLayout relative;
    FrameLayout fragment_container;
    ImageView iv_station, btnForward, btnBackward, iv_playpause_small, iv_share, iv_sleep, iv_uparrow, iv_background;
    /**
     * Static so other code can change the panel state. onBackPressed and the slide listener in
     * AddListener use it together with SLIDER_VALUE.
     */
    public static SlidingUpPanelLayout slidingUpPanelLayout;
    RelativeLayout linearLayout;
    /**
     * Shows how long the current recording has run. It is visible only between the start of a
     * recording in onClick and StopRecording.
     */
    public static Chronometer chronometer;
    /**
     * The station list from the last SetList call, indexed by position. It stays null until
     * SetList runs, and the forward and previous receivers check for that.
     */
    private ArrayList<CurrentPlayListBean> list;
    /**
     * Set to 1 when the panel slide offset reaches exactly 1.0 and to 0 at exactly 0.0. Offsets in
     * between keep the last value. onBackPressed reads it to decide whether Back only collapses
     * the panel.
     */
    public static int SLIDER_VALUE;
    /**
     * The link of the current station, set in SetList. RecordTask opens this address as the
     * recording source.
     */
    private String url;
    private boolean permissionToRecordAccepted = false;
    private boolean permissionToWriteAccepted = false;
    /**
     * The order matters: onRequestPermissionsResult reads grantResults[0] as RECORD_AUDIO and
     * grantResults[1] as WRITE_EXTERNAL_STORAGE.
     */
    private final String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Volatile because RecordTask assigns these streams on its background thread while
     * closeRecordingStreams closes them from the UI thread.
     */
    volatile InputStream inputStream;
    volatile FileOutputStream fileOutputStream;
    RelativeLayout relative_chronometer;
    Timer timer;
    TextView tv_title, tv_title_small, tv_radio_station_name, tv_start_time, tv_finish_time;
    /**
     * Index of the current station in list. PlayNext and PlayPrevious change it before they read
     * list, so it must stay within 0 to list.size() - 1.
     */
    public int position;
    Cross_Receiver receiver_cross;
    Previous_Receiver receiver_previous;
    PlayPause_Receiver receiver_playpause;
    Forward_Receiver receiver_forward;
    RelativeLayout relative_duration;
    private SeekBar seekBarSound;
    private AudioManager audioManager;
    public ImageView iv_fav;
    DrawerAdapter drawerAdapter;
    private boolean isRec;
    private AdView adView, adView2;
    private FrameLayout adContainerView, adContainerView2;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);
        init();
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        SetupToolbar();
        // The saved default tab is read before SetupPager, because SetupPager passes
        // Constant.DEFAULT_POSITION to pager.setCurrentItem.
        Constant.DEFAULT_POSITION = MyPreference.getInstance(this).getDefaultTab();
        SetupPager();
        SetupDrawer();


        // Runtime permissions are requested only on API 23 up to, but not including, API R. On R
        // and later, init hides the record button.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (Build.VERSION.SDK_INT >= 23) {

                    // Request code 200 is the value onRequestPermissionsResult checks before
                    // reading the grant results.
                    requestPermissions(permissions, 200);

            }

        }


        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        adContainerView = findViewById(R.id.ad_view_container);
        // post runs loadBanner after the container has been laid out, so getAdSize can read a real
        // width. Before layout getWidth is 0 and the full screen width is used.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {

                loadBanner();
            }
        });
        adContainerView2 = findViewById(R.id.ad_view_container2);
        adContainerView2.post(new Runnable() {
            @Override
            public void run() {

                loadBanner2();
            }
        });

        // Each receiver answers one notification action. The same four are unregistered in
        // onDestroy, so the sets registered here and there must match.
        receiver_cross = new Cross_Receiver();
        registerReceiver(receiver_cross, new IntentFilter(Constant.RECEIVER_NOTI_CROSS));
        receiver_playpause = new PlayPause_Receiver();
        registerReceiver(receiver_playpause, new IntentFilter(Constant.RECEIVER_NOTI_PLAYPAUSE));
        receiver_forward = new Forward_Receiver();
        registerReceiver(receiver_forward, new IntentFilter(Constant.RECEIVER_NOTI_FORWARD));
        receiver_previous = new Previous_Receiver();
        registerReceiver(receiver_previous, new IntentFilter(Constant.RECEIVER_NOTI_PREVIOUS));

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

    }

    /**
     * Builds the second banner in ad_view_container2 with the same ad unit string. removeAllViews
     * drops any earlier ad view, and the size must be set before loadAd is called.
     */
    private void loadBanner2() {
        // Create an ad request.
        adView2 = new AdView(this);
        adView2.setAdUnitId(getResources().getString(R.string.SMART_BANNER_ads));
        adContainerView2.removeAllViews();
        adContainerView2.addView(adView2);
        AdSize adSize = getAdSize2();
        adView2.setAdSize(adSize);
        AdRequest adRequest =
                new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView2.loadAd(adRequest);
    }

    /**
     * Turns the container width from pixels into density-independent units for an anchored
     * adaptive banner. Example: a 1080 px container at density 2.625 gives 411.4, cast down to
     * 411.
     */
    private AdSize getAdSize2() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView2.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Same steps as loadBanner2, but for the first container, ad_view_container, and the adView
     * field.
     */
    private void loadBanner() {
        // Create an ad request.
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.SMART_BANNER_ads));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest =
                new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Same width conversion as getAdSize2, using adContainerView. A zero width falls back to
     * outMetrics.widthPixels before the division.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This closes the recording streams so the background copy stops before the process is
        // killed below.
        if (Constant.isrecording) {
            closeRecordingStreams();
        }

        // Stops the playback service and the notification service. The intents carry
        // ACTION_PAUSE_STICKING, but stopService stops the service whatever the action is.
        Intent intent_radiostation = new Intent(getApplicationContext(), ExoService.class);
        intent_radiostation.setAction(Constant.ACTION_PAUSE_STICKING);
        stopService(intent_radiostation);

        Intent intent_radio = new Intent(getApplicationContext(), Notification_Serviceplay.class);
        intent_radio.setAction(Constant.ACTION_PAUSE_STICKING);
        stopService(intent_radio);

        // Every receiver registered in onCreate is released here. A second unregisterReceiver for
        // the same receiver would throw IllegalArgumentException.
        unregisterReceiver(receiver_playpause);
        unregisterReceiver(receiver_forward);
        unregisterReceiver(receiver_previous);
        unregisterReceiver(receiver_cross);

        clearNotification();
        // Ends the whole process, so the services and the static Constant state go with the
        // activity instead of living on.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 200) {
            // Both indexes match the permissions array order: 0 is RECORD_AUDIO and 1 is
            // WRITE_EXTERNAL_STORAGE. If the user cancels the dialog, grantResults is empty and
            // both count as refused.
            permissionToRecordAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            permissionToWriteAccepted = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
        }
        // A refusal of either permission closes the activity.
        if (!permissionToRecordAccepted) finish();
        if (!permissionToWriteAccepted) finish();


    }

    /**
     * syncState runs after the activity state is restored, so the drawer toggle icon matches
     * whether the drawer is open.
     */
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // When the panel is expanded, Back collapses it first. Next, the top back-stack fragment
        // is popped. Otherwise the app goes to the home screen instead of finishing, so playback
        // keeps running.
        if (SLIDER_VALUE == 1) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            SLIDER_VALUE = 0;
        } else {
            // CreateFragment adds one entry per drawer fragment. Back pops them one at a time and
            // hides the overlay with the last one.
            if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
                // Example: with 2 entries, count > 1 keeps the container visible while one entry
                // pops. With 1 entry, the container is hidden because the stack becomes empty.
                SetFrameVisible(getSupportFragmentManager().getBackStackEntryCount() > 1);
                getSupportFragmentManager().popBackStack();
            } else {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle gets the new configuration so its icon and drawer handling follow orientation
        // and size changes.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Must run after setContentView. Player panel views are looked up under the relative
     * container, and the rest from the whole layout.
     */
    public void init() {
        toolbar = findViewById(R.id.toolbar);
        pager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.tabs);
        lv_drawer = findViewById(R.id.lv_drawer);
        drawerLayout = findViewById(R.id.drawerlayout);
        relative = findViewById(R.id.relative);
        tv_radio_station_name = relative.findViewById(R.id.tv_radiostationname);
        tv_title = relative.findViewById(R.id.tv_title);
        // A TextView scrolls as a marquee only while it is selected, so the title is marked
        // selected once here.
        tv_title.setSelected(true);
        iv_playpause = relative.findViewById(R.id.iv_playpause);
        iv_playpause_small = findViewById(R.id.iv_playpause_small);
        tv_title_small = findViewById(R.id.tv_title_small);
        iv_station = relative.findViewById(R.id.iv_songimage);
        btnForward = relative.findViewById(R.id.btnForward);
        btnBackward = relative.findViewById(R.id.btnBackward);
        iv_fav = relative.findViewById(R.id.iv_fav);
        relative_chronometer = findViewById(R.id.relative_chronometer);
        relative_duration = findViewById(R.id.relative_duration);
        linearLayout = findViewById(R.id.linear);
        fragment_container = findViewById(R.id.fragment_container);
        slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        iv_uparrow = findViewById(R.id.iv_up_arrow);
        iv_share = findViewById(R.id.iv_share);
        iv_sleep = findViewById(R.id.iv_sleep);
        iv_record = findViewById(R.id.iv_record);
        chronometer = findViewById(R.id.chronometer);
        iv_background = findViewById(R.id.iv_background);
        tv_start_time = relative.findViewById(R.id.tv_current_time);
        tv_finish_time = relative.findViewById(R.id.tv_total_time);
        seekBarSound = relative.findViewById(R.id.seekbar);

        // The record button is hidden on API R and later, the same API check that SetupPager and
        // SetRecordVisible use.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            iv_record.setVisibility(View.GONE);
        }else{
            iv_record.setVisibility(View.VISIBLE);
        }

        // Ties the volume bar to the music stream. The bar's maximum is the stream maximum and its
        // start value is the current volume. Each change calls setStreamVolume with flags 0, so no
        // system volume panel is shown.
        try {
            // Makes the hardware volume keys adjust the music stream while this activity is in
            // front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            seekBarSound.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            seekBarSound.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            seekBarSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the volume bar one step per key press, clamped to the range 0 to max. Example:
     * progress 15 with max 15 stays 15. The bar's listener applies the value, and super still
     * receives the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            seekBarSound.setProgress((seekBarSound.getProgress() + 1) > seekBarSound.getMax() ? seekBarSound.getMax() : seekBarSound.getProgress() + (1));
        } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            seekBarSound.setProgress((seekBarSound.getProgress() - 1) < 0 ? 0 : seekBarSound.getProgress() - (1));
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the app name as the toolbar title and then styles the title TextView that
     * getActionBarTextView finds by reflection. The title is set first, so the toolbar has a title
     * view to find.
     */
    public void SetupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        }

        tv = getActionBarTextView();
        tv.setTextColor(getResources().getColor(R.color.my_app_color));
        tv.setTextSize(25);
        tv.setPadding(15, 0, 0, 5);

    }

    /**
     * Exit confirmation dialog that a touch outside cannot dismiss. Yes clears the playback
     * notification and ends the process. No only closes the dialog.
     */
    public void Showdialoge()  {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog);
        final TextView tv_yes = dialog.findViewById(R.id.tv_yes);
        dialog.show();
        final TextView tv_no = dialog.findViewById(R.id.tv_no);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearNotification();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);

            }
        });
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Tab order gives the indexes: 0 all stations, 1 recent, 2 cities, 3 favourites, and 4
     * recordings when that tab is added. Constant.DEFAULT_POSITION chooses among these indexes.
     */
    public void SetupPager() {
        pagerAdapter = new SectionsPagerAdapter(getApplicationContext(), getSupportFragmentManager());
        pagerAdapter.AddFragment(new Fragment_Popular(), getResources().getString(R.string.radio_all));
        pagerAdapter.AddFragment(new Fragment_Recent(), getResources().getString(R.string.radio_recent));
        pagerAdapter.AddFragment(new country_fragment(), getResources().getString(R.string.radio_cities));
        pagerAdapter.AddFragment(new Fragment_Favourite(), getResources().getString(R.string.radio_favorites));
        // The Rec_Status string resource switches recording on or off. Any value other than
        // "false", compared without case, enables it. The recording tab is still added only below
        // API R.
        String rec  = getResources().getString(R.string.Rec_Status);
        if (!rec.equalsIgnoreCase("false")) {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                iv_record.setVisibility(View.GONE);
            }else{
                iv_record.setVisibility(View.VISIBLE);
                pagerAdapter.AddFragment(new Fragment_Recording(), "Snimljeno");
            }

        }
        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);
        pager.setCurrentItem(Constant.DEFAULT_POSITION);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.my_app_color));
        tabLayout.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#0275eb"));
        pagerAdapter.notifyDataSetChanged();

    }

    /**
     * Shows or hides the record and favourite buttons together. On API R and later the record
     * button stays hidden even when value is true.
     */
    public void SetRecordVisible(boolean value) {
        if (value) {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                iv_record.setVisibility(View.GONE);
            }else{
                iv_record.setVisibility(View.VISIBLE);
            }

            iv_fav.setVisibility(View.VISIBLE);
        } else {
            iv_record.setVisibility(View.GONE);
            iv_fav.setVisibility(View.GONE);
        }
    }

    public void SetupDrawer() {
        // The toggle must exist before AddListener, because AddListener registers it as the drawer
        // listener.
        drawerToggle = setupDrawerToggle();
        AddListener();
        drawerAdapter = new DrawerAdapter(this);
        lv_drawer.setAdapter(drawerAdapter);
        drawerAdapter.notifyDataSetChanged();
    }

    /**
     * Drawer menu rows. images and list are parallel arrays of six entries, and onItemClick
     * switches on the same index order, so a menu change must update all three.
     */
    public class DrawerAdapter extends BaseAdapter {
        int[] images = {R.drawable.home, R.drawable.chat,R.drawable.stars, R.drawable.playstore, R.drawable.settings, R.drawable.policy};
        LayoutInflater inflater;
        Context context;
        List<String> list;

        public DrawerAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            Populate_List();
        }

        public void Populate_List() {
            list = new ArrayList<>();
            list.add(getResources().getString(R.string.menu_home));
            list.add(getResources().getString(R.string.menu_add));
            list.add(getResources().getString(R.string.menu_rate));
            list.add(getResources().getString(R.string.menu_more_apps));
            list.add(getResources().getString(R.string.menu_settings));
            list.add(getResources().getString(R.string.menu_privacy));
        }

        /**
         * Each position is its own view type, so ListView never reuses a row view for a different
         * position.
         */
        public int getViewTypeCount() {
            return getCount();
        }

        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder {
            TextView tv_item;
            ImageView iv_item;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the ViewHolder pattern: a new row is inflated and tagged with its holder, and a
         * recycled row reuses the tag. The icon for the position comes from images[position].
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
                holder = new ViewHolder();
                holder.tv_item = convertView.findViewById(R.id.tv_item);
                holder.iv_item = convertView.findViewById(R.id.iv_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_item.setText(list.get(position));
            holder.iv_item.setImageDrawable(getResources().getDrawable(images[position]));
            return convertView;
        }

    }

    private ActionBarDrawerToggle setupDrawerToggle() {
        return new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open,
                R.string.drawer_close);
    }

    /**
     * The activity is the click listener for all player buttons, and onClick tells them apart by
     * view id. The slide listener below keeps SLIDER_VALUE, the arrow icon and the small play
     * button in step with the panel.
     */
    private void AddListener() {
        drawerLayout.addDrawerListener(drawerToggle);
        lv_drawer.setOnItemClickListener(this);
        iv_playpause.setOnClickListener(this);
        iv_fav.setOnClickListener(this);
        iv_playpause_small.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_sleep.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        btnForward.setOnClickListener(this);
        btnBackward.setOnClickListener(this);
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("offset", "onPanelSlide, offset " + slideOffset);
                // Only the exact end offsets change state. A slide that stops in between leaves
                // SLIDER_VALUE and the icons as they were.
                if (slideOffset == 1.0) {
                    iv_uparrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_down));
                    SLIDER_VALUE = 1;
                    iv_playpause_small.setVisibility(View.GONE);
                }
                if (slideOffset == 0.0) {
                    iv_uparrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_up_arrow));
                    SLIDER_VALUE = 0;
                    iv_playpause_small.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

            }
        });
    }

    /**
     * Removes the playback notification by the ID Notification_Serviceplay uses.
     */
    public void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(Notification_Serviceplay.NOTIFICATION_ID);
    }

    /**
     * Handles the RECEIVER_NOTI_CROSS broadcast from the notification.
     */
    public class Cross_Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("----cross Event-----");
            Intent intent_radiostation = new Intent(getApplicationContext(), ExoService.class);
            intent_radiostation.setAction(Constant.ACTION_PAUSE_STICKING);
            stopService(intent_radiostation);

            Intent intent_radio = new Intent(getApplicationContext(), Notification_Serviceplay.class);
            intent_radio.setAction(Constant.ACTION_PAUSE_STICKING);
            stopService(intent_radio);
            // The cross action always stops both services and leaves playback shown as paused. It
            // pauses ExoService only when the flag showed playing.
            if (Constant.isplaying) {
                Constant.isplaying = false;
                ExoService.getInstance().pause();
                iv_playpause.setSelected(true);
                iv_playpause_small.setSelected(true);
            } else {
                Constant.isplaying = false;

                iv_playpause.setSelected(true);
                iv_playpause_small.setSelected(true);
            }
        }
    }

    /**
     * Shows a fragment in fragment_container above the pager. The container is made visible before
     * the commit. addToBackStack(null) gives onBackPressed one entry to pop for each fragment
     * shown this way.
     */
    public void CreateFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SetFrameVisible(true);
        transaction.setCustomAnimations(R.anim.enter_transition,R.anim.enter_transition);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void SetFrameVisible(boolean b) {
        if (b) {
            fragment_container.setVisibility(View.VISIBLE);
        } else {
            fragment_container.setVisibility(View.GONE);
        }
    }

    /**
     * The positions follow DrawerAdapter.Populate_List: 0 home, 1 my stations, 2 rate, 3 more
     * apps, 4 settings, 5 privacy. Home only closes the drawer.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case 1: {
                drawerLayout.closeDrawer(Gravity.LEFT);
                CreateFragment(new Fragment_My_Stations());
            }
            break;
            case 2: {
                drawerLayout.closeDrawer(Gravity.LEFT);
                drawerLayout.closeDrawer(Gravity.LEFT);
                String appPackageName = getPackageName();
                // Opens this app's own store page, built from the package name.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the opened page out of the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as its own task. The catch retries with a plain VIEW
                // intent that has none of these flags.
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
            break;
            case 3: {
                drawerLayout.closeDrawer(Gravity.LEFT);
                // The developer page address comes from the developer_play string resource and
                // uses the same flags and fallback as the rate entry.
                Uri uri = Uri.parse(getResources().getString(R.string.developer_play));
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.developer_play))));
                }

            }
            break;
            case 4: {
                drawerLayout.closeDrawer(Gravity.LEFT);
                startActivity(new Intent(this, SettingsActivity.class));
            }
            break;
            case 5:{
                drawerLayout.closeDrawer(Gravity.LEFT);
                // The privacy policy address comes from the privacy_policy string resource and
                // opens the same way as the rate entry.
                Uri uri = Uri.parse(getResources().getString(R.string.privacy_policy));
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_policy))));
                }
            }
            break;

        }

    }

    /**
     * Handles the notification play/pause broadcast. Unlike play(), it also updates both play
     * icons. In both branches the flag changes before Notification_Serviceplay is sent
     * ACTION_PLAY_STICKING.
     */
    private class PlayPause_Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.isplaying) {
                ExoService.getInstance().pause();
                Constant.isplaying = false;
                iv_playpause.setSelected(true);
                iv_playpause_small.setSelected(true);
                Intent intent_back = new Intent(getApplicationContext(), Notification_Serviceplay.class);
                intent_back.setAction(Constant.ACTION_PLAY_STICKING);
                startService(intent_back);
            } else {
                iv_playpause.setSelected(false);
                iv_playpause_small.setSelected(false);
                Constant.isplaying = true;
                Intent intent_radio = new Intent(getApplicationContext(), ExoService.class);
                intent_radio.setAction(Constant.ACTION_PLAY_STICKING);
                startService(intent_radio);

                Intent intent_back = new Intent(getApplicationContext(), Notification_Serviceplay.class);
                intent_back.setAction(Constant.ACTION_PLAY_STICKING);
                startService(intent_back);
            }
        }
    }

    /**
     * Notification forward button. It does nothing before SetList has stored a list, or when the
     * on-screen forward button is disabled at the end of the list.
     */
    private class Forward_Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (list != null && btnForward.isEnabled()) {
                PlayNext();
            }
        }
    }

    /**
     * Notification previous button, with the same checks as Forward_Receiver, using btnBackward.
     */
    private class Previous_Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (list != null && btnBackward.isEnabled()) {
                PlayPrevious();
            }
        }
    }

    /**
     * There is no bounds check here. Callers depend on btnForward being disabled at the last
     * index; the FORWARD broadcast receiver checks it too, and that a list is set.
     */
    public void PlayNext() {
        // The index moves first, so checkStationIsFav and the labels below read the new station.
        // Example: size 3, position 1 becomes 2, SetList disables forward and enables backward,
        // and the check below disables forward again.
        position += 1;
        iv_playpause.setSelected(false);
        iv_playpause_small.setSelected(false);
        checkStationIsFav();
        tv_title.setText(list.get(position).getTitle());
        tv_radio_station_name.setText(list.get(position).getTitle());
        tv_title_small.setText(list.get(position).getTitle());
        MyPreference.getInstance(getApplicationContext()).setLastAlbumURLTitle(list.get(position).getTitle());
        MyPreference.getInstance(getApplicationContext()).setLastAlbumURL(list.get(position).getLink());
        MyPreference.getInstance(getApplicationContext()).setLastAlbumURLImage(list.get(position).getImage());
        // SetList restarts the services on the new link, adds the station to recent, rebinds
        // metadata and sets both arrow buttons.
        SetList(list, position);
        if (position == list.size() - 1)
            btnForward.setEnabled(false);
        // The station image is reloaded here only when it has a name. SetList has already loaded
        // one through Glide with the placeholder.
        if (list.get(position).getImage().length() > 0) {
            iv_station.setImageDrawable(null);
            Glide.with(this).load(Constant.Radio_Image_URL + list.get(position).getImage()).placeholder(R.drawable.app_icon_grey).into(iv_station);
            iv_background.setBackgroundResource(R.drawable.background_player);
            Constant.IMAGE = Constant.Radio_Image_URL + list.get(position).getImage();
        }
        btnBackward.setEnabled(true);
    }

    /**
     * This mirrors PlayNext. Callers rely on btnBackward being disabled at index 0; the
     * PREVIOUS broadcast receiver checks it too, and that a list is set.
     */
    public void PlayPrevious() {
        // The index moves first, so the labels and the favourite check read the new station.
        position -= 1;
        iv_playpause.setSelected(false);
        iv_playpause_small.setSelected(false);
        tv_radio_station_name.setText(list.get(position).getTitle());
        tv_title_small.setText(list.get(position).getTitle());
        checkStationIsFav();
        tv_title.setText(list.get(position).getTitle());
        MyPreference.getInstance(getApplicationContext()).setLastAlbumURLTitle(list.get(position).getTitle());
        MyPreference.getInstance(getApplicationContext()).setLastAlbumURL(list.get(position).getLink());
        MyPreference.getInstance(getApplicationContext()).setLastAlbumURLImage(list.get(position).getImage());
        SetList(list, position);
        if (position == 0)
            btnBackward.setEnabled(false);
        // An empty image name shows the bundled music icon in place of a loaded image.
        if (list.get(position).getImage().length() > 0) {
            iv_station.setImageDrawable(null);
            Glide.with(this).load(Constant.Radio_Image_URL + list.get(position).getImage()).placeholder(R.drawable.app_icon_grey).into(iv_station);
            iv_background.setBackgroundResource(R.drawable.background_player);
            Constant.IMAGE = Constant.Radio_Image_URL + list.get(position).getImage();
        } else {
            iv_station.setImageBitmap(null);
            iv_station.setImageDrawable(getResources().getDrawable(R.drawable.music_icon));

        }
        btnForward.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBackward: {
                PlayPrevious();
            }
            break;
            case R.id.btnForward: {
                PlayNext();
            }
            break;
            // Toggles the current station's membership in FavouritePreference and mirrors it in
            // the icon's selected state. SetList must have run so that list.get(position) exists.
            case R.id.iv_fav:
                if (FavouritePreference.getInstance(this).isFavorite(list.get(position))) {
                    FavouritePreference.getInstance(this).removeFavourite(this, list.get(position));
                    iv_fav.setSelected(false);
                } else {
                    FavouritePreference.getInstance(this).addToFavourite(this, list.get(position));
                    iv_fav.setSelected(true);

                }
                break;
            // The icon is set from the flag before play() flips it. Example: playing means the
            // icon is selected and play() pauses; paused means it is cleared and play() starts the
            // services.
            case R.id.iv_playpause: {
                if (Constant.isplaying == true) {
                    iv_playpause.setSelected(true);
                    iv_playpause_small.setSelected(true);
                    play();
                } else if (Constant.isplaying == false) {
                    iv_playpause.setSelected(false);
                    iv_playpause_small.setSelected(false);
                    play();
                }
            }
            break;
            // Same toggle as the large play button. Both icons are updated so the collapsed and
            // expanded panels agree.
            case R.id.iv_playpause_small: {
                if (Constant.isplaying == true) {
                    iv_playpause.setSelected(true);
                    iv_playpause_small.setSelected(true);
                    play();
                } else if (Constant.isplaying == false) {
                    iv_playpause.setSelected(false);
                    iv_playpause_small.setSelected(false);
                    play();
                }
            }
            break;

            // Three outcomes: recording switched off in the resource gives a toast; playing starts
            // or stops a recording; not playing gives a toast asking for playback first.
            case R.id.iv_record:
              String rsw= getResources().getString(R.string.Rec_Status);
                if (rsw.equalsIgnoreCase("false")) {
                    Toast.makeText(this,"Recording not available in current version!",Toast.LENGTH_LONG).show();
                }else if (Constant.isplaying == true) {
                    if (Constant.isrecording) {
                        StopRecording();

                    } else {
                        Toast.makeText(this, getResources().getString(R.string.recording_started), Toast.LENGTH_SHORT).show();
                        iv_record.setImageResource(R.drawable.stop);
                        Constant.isrecording = true;
                        chronometer.setVisibility(View.VISIBLE);
                        // The base is the current elapsed real time, so the chronometer counts up
                        // from zero as the recording starts.
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.start();
                        // The task is only started while Constant.isplaying is true, meaning
                        // playback is on, and url has been set by SetList. With url still null,
                        // new URL throws at once and the task just reports done.
                        new RecordTask().execute();


                    }
                } else if (!Constant.isplaying) {
                    Toast.makeText(this, getResources().getString(R.string.recording_not_playing), Toast.LENGTH_SHORT).show();
                }
                break;
            // The sleep timer screen.
            case R.id.iv_sleep:
                startActivity(new Intent(this, TimerActivity.class));
                break;
            case R.id.iv_share: {
                String stationName = tv_radio_station_name.getText().toString();
                String trackName = tv_title.getText().toString();
                String appPackageName = getPackageName();
                String str1 = " I am Listening to " + trackName + " on " + stationName;
                String str2 = ".You too can listen by using this app: https://play.google.com/store/apps/details?id=" + appPackageName;
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, str1 + str2);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share via"));
                break;
            }
        }

    }

    /**
     * Resets the record icon, hides and stops the chronometer and clears the flag before closing
     * the streams. Because the flag is cleared first, the copy loop's condition also fails at its
     * next check.
     */
    public void StopRecording() {
        iv_record.setImageResource(R.drawable.rec_play);
        chronometer.setVisibility(View.GONE);
        chronometer.stop();
        Constant.isrecording = false;
        // Closing the streams here is what ends RecordTask's copy loop.
        closeRecordingStreams();
    }

    // The streams are null until RecordTask has opened them; the task then sees isrecording false
    // and closes them itself.
    private void closeRecordingStreams() {
        try {
            if (fileOutputStream != null) {
                // Buffered bytes are flushed before the file is closed, so the last chunk written
                // is kept.
                fileOutputStream.flush();
                fileOutputStream.close();
            }
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Copies the live stream into a file until the streams are closed from outside
    class RecordTask extends AsyncTask<Void, Void, StringBuilder> {

        @Override
        protected StringBuilder doInBackground(Void... data) {
            String newPath = "";
            try {
                // mkdir creates only the last directory level, so the parent of DOWNLOAD_PATH must
                // already exist.
                File Appfolder = new File(Constant.DOWNLOAD_PATH);
                if (!Appfolder.exists()) {
                    Appfolder.mkdir();
                }
                String directory_path = Appfolder + "";
                Random r = new Random();
                // nextInt(1048) returns 0 to 1047, so the suffix is 2048 to 3095. Example: ALBUM "
                // Song" and 2500 give "/ Song2500.mp3".
                int i1 = r.nextInt(1048) + 2048;
                // ALBUM comes from the stream's title, so a path separator in it is replaced to
                // keep the file in DOWNLOAD_PATH.
                String name = "/" + Constant.ALBUM.replace(File.separatorChar, '_') + i1 + ".mp3";
                newPath = directory_path + name;
                // Reads the station link once, when the task starts. Changing stations later does
                // not affect a stream that is already open.
                URL url = new URL(HomeActivityNew.this.url);
                inputStream = url.openStream();
                Log.d("TAG_ofcurrentdata", "url.openStream()");
                fileOutputStream = new FileOutputStream(newPath);
                Log.d("TAG_ofcurrentdata", "FileOutputStream: " + newPath);
                int len;
                // A recording stopped by the user ends when a read or write throws, which happens
                // when the record button or onDestroy closes inputStream and fileOutputStream from
                // the UI thread. So the catch below is the usual end of a recording.
                while (true) {
                    // The outer loop runs once, because the break follows the inner copy loop.
                    // Each read moves at most 256 bytes.
                    byte buffer[] = new byte[256];
                    Log.d("buffer.print", buffer + "");
                    // The copy also stops when the stream ends (read returns -1), or when
                    // recording was stopped while the streams were being opened.
                    while (Constant.isrecording && (len = inputStream.read(buffer)) != -1) {
                        Log.d("TAG_ofcurrentdata", "in while" + buffer);
                        Log.d("TAG_ofcurrentdata", "in while" + len);
                        fileOutputStream.write(buffer, 0, len);

                    }
                    break;
                }
                // Reached when the stream ends or the flag was already cleared. The task then
                // closes both streams itself.
                fileOutputStream.close();
                inputStream.close();
                return new StringBuilder(newPath);
            } catch (Exception exception) {
                StringBuilder builder = new StringBuilder();
                Log.d("TAG_ofcurrentdata", "in catch" + exception);
                // The recording's path, for the scanner Uri in onPostExecute.
                return builder.append(newPath);
            }
        }

        @Override
        protected void onPostExecute(StringBuilder s) {
            super.onPostExecute(s);

            String done = HomeActivityNew.this.getResources().getString(R.string.recording_done);

            Toast.makeText(HomeActivityNew.this, done, Toast.LENGTH_LONG).show();

            // A copy that ended by itself (the stream ended or failed) is shown as stopped too.
            if (Constant.isrecording) {
                StopRecording();
            }

            // The path comes from the task result, so the scanner indexes the saved recording.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(s + ""))));

        }
    }

    /**
     * Formats the current time with the day first and hyphens in place of colons, using pattern
     * dd-MM-yyyy HH-mm-ss.
     */
    public String getCurrentTimeStamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss");
        return dateFormat.format(new Date());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Flips Constant.isplaying before sending any intent. Pausing calls the ExoService singleton
     * directly and refreshes the notification. Starting sends ACTION_PLAY_STICKING to both
     * services. The icons are left to the caller.
     */
    public void play() {
        if (Constant.isplaying) {
            Constant.isplaying = false;
            ExoService.getInstance().pause();
            Intent intent_back = new Intent(this, Notification_Serviceplay.class);
            intent_back.setAction(Constant.ACTION_PLAY_STICKING);
            startService(intent_back);
        } else {
            Constant.isplaying = true;
            Intent intent_radiostation = new Intent(this, ExoService.class);
            intent_radiostation.setAction(Constant.ACTION_PLAY_STICKING);
            startService(intent_radiostation);

            Intent intent_radio = new Intent(this, Notification_Serviceplay.class);
            intent_radio.setAction(Constant.ACTION_PLAY_STICKING);
            startService(intent_radio);
        }

    }

    /**
     * Reads Toolbar's private mTitleTextView field by reflection. It returns null if the field is
     * missing or cannot be read.
     */
    private TextView getActionBarTextView() {
        TextView titleTextView = null;

        try {
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            titleTextView = (TextView) f.get(toolbar);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        return titleTextView;

    }

    /**
     * Shows or hides the row that holds the current and total time labels.
     */
    public void ShowSeekBar(boolean b) {
        if (b) {
            relative_duration.setVisibility(View.VISIBLE);
        } else {
            relative_duration.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the list and position fields, so both must be set first. The icon is selected when the
     * station is a favourite.
     */
    private void checkStationIsFav() {
        iv_fav.setSelected(FavouritePreference.getInstance(this).isFavorite(list.get(position)));
    }

    private void setAudioName() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Save Recording");
        alert.setMessage("Enter the recording name");
        final EditText input = new EditText(this);
        alert.setView(input);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                File file = new File(Constant.DOWNLOAD_PATH);
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String location = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Radio World/temp_radioW.mp3";
                if (new File(location).isFile()) {
                    new File(location).delete();
                }
            }
        });

        alert.show();
    }

    /**
     * A null list is ignored. Otherwise it stores the list and index, marks playback on and starts
     * the services, adds the station to recent, initialises ExoService on the link, loads the
     * image, subscribes to metadata, sets the arrow buttons and fills the three title labels.
     */
    public void SetList(ArrayList<CurrentPlayListBean> beanArrayList, int position) {
        if (beanArrayList != null) {
            this.list = beanArrayList;
            this.position = position;
            StartService();
            MyPreference.getInstance(getApplicationContext()).addRecent(beanArrayList.get(position));
            url = beanArrayList.get(position).getLink();
            Log.e("url==", url);
            ExoService.initialize(getApplicationContext(), url);
            Glide.with(this).load(Constant.Radio_Image_URL + beanArrayList.get(position).getImage()).placeholder(R.drawable.app_icon_grey).into(iv_station);
            iv_background.setBackgroundResource(R.drawable.background_player);
            Constant.IMAGE = Constant.Radio_Image_URL + beanArrayList.get(position).getImage();
            SetMetaData(url);
            // A list with one station disables both directions. At either end the side that
            // points off the list is disabled and the other one enabled.
            if (beanArrayList.size() == 1) {
                btnForward.setEnabled(false);
                btnBackward.setEnabled(false);
            } else if (position == 0) {
                btnBackward.setEnabled(false);
                btnForward.setEnabled(true);
            } else if (position == beanArrayList.size() - 1) {
                btnForward.setEnabled(false);
                btnBackward.setEnabled(true);
            } else {
                btnBackward.setEnabled(true);
                btnForward.setEnabled(true);
            }
            checkStationIsFav();
            // Stored in shared state for other code that shows the station title.
            Constant.STATION_TITLE = beanArrayList.get(position).getTitle();
            tv_title.setText(beanArrayList.get(position).getTitle());
            tv_radio_station_name.setText(beanArrayList.get(position).getTitle());
            tv_title_small.setText(beanArrayList.get(position).getTitle());
        }

    }

    public void StartService() {
        // Constant.isplaying set to true means playing. Every play or pause branch in this
        // class reads this shared flag, so it must be set before the services are started.
        Constant.isplaying = true;
        Intent intent_radiostation = new Intent(getApplicationContext(), ExoService.class);
        intent_radiostation.setAction(Constant.ACTION_PLAY_STICKING);
        startService(intent_radiostation);

        Intent intent_radio = new Intent(getApplicationContext(), Notification_Serviceplay.class);
        intent_radio.setAction(Constant.ACTION_PLAY_STICKING);
        startService(intent_radio);
        // Cleared icons show the playing state, matching the flag set at the start of this method.
        iv_playpause.setSelected(false);
        iv_playpause_small.setSelected(false);
    }

    /**
     * Listens for stream titles on the given link. Each new title clears ARTIST and ALBUM, strips
     * any web address and the "StreamUrl=" marker, and, while playing, refreshes the notification
     * and splits the title into artist and song.
     */
    private void SetMetaData(String s) {

        final Uri uri = Uri.parse(s);
        OnNewMetadataListener onNewMetadataListener = new OnNewMetadataListener() {

            @Override
            public void onNewStreamTitle(String url, String songInfo) {
                Constant.ARTIST = "";
                Constant.ALBUM = "";
                Log.d("title2", songInfo);
                String title = songInfo;
                String cleaned;
                if (title.contains("http")) {
                    // Removes every http or https address together with one following whitespace
                    // character, so the words on either side come together with a single space.
                    cleaned = title.replaceAll("https?://\\S+\\s?", "");
                    title = cleaned;

                    Log.d("title", cleaned);
                    if (title.contains("StreamUrl=")) {

                        title = title.replace("StreamUrl=", "");
                        Log.d("title1", title);
                    }
                } else if (title.contains("StreamUrl=")) {
                    title = title.replace("StreamUrl=", "");
                }
                // Titles that arrive while paused still clear ARTIST and ALBUM but leave the label
                // and notification as they were.
                if (Constant.isplaying) {
                    Intent intent_back = new Intent(HomeActivityNew.this, Notification_Serviceplay.class);
                    intent_back.setAction(Constant.ACTION_PLAY_STICKING);
                    HomeActivityNew.this.startService(intent_back);

                    if (title.contains("-")) {
                        // Splits at the first '-'. Example: "Artist - Song" gives ARTIST "Artist "
                        // and ALBUM " Song", and the label reads " Song Artist ". RecordTask uses
                        // ALBUM when it names the file.
                        String Band = title.substring(0, title.indexOf('-'));
                        String Name = title.substring(title.indexOf('-') + 1);
                        Constant.ARTIST = Band;
                        Constant.ALBUM = Name;
                        tv_title.setText(Name + " " + Band);


                    } else {

                        // A title without '-' shows the station name from list in the label and
                        // leaves ARTIST and ALBUM empty.
                        String Name = list.get(position).getTitle();
                        tv_title.setText(Name);

                    }
                }
            }

            @Override
            public void onNewHeaders(String url, List<String> icyHeadersKey, List<String> icyHeadersValue, List<String> responseHeadersKey, List<String> responseHeadersValue, List<String>
                    otherData) {
            }

        };

        // The metadata manager is a shared instance, so each SetList call points it at the new
        // link. The user agent string comes from ExoPlayer's Util.getUserAgent.
        AudiostreamMetadataManager.getInstance()
                .setUri(uri).setOnNewMetadataListener(onNewMetadataListener)
                .setUserAgent(Util.getUserAgent(HomeActivityNew.this, "PlayerActivity"))
                .start();
    }

    private void AlbumArtParsing(String ARTIST, String ALBUM) throws UnsupportedEncodingException {

        String str_artist = ARTIST.trim();
        String str_albumName = ALBUM.trim();
        str_artist = URLEncoder.encode(str_artist, "UTF-8");
        str_albumName = URLEncoder.encode(str_albumName, "UTF-8");
        String str_url = "http://ws.audioscrobbler.com/2.0/?method=artist.getinfo&api_key=" + Constant.LAST_FM_KEY_NEW + "&artist=" + str_artist + "&format=json";


        System.out.println("---apiUrl----" + str_url);


        Log.d("apiUrl", str_url);

        AsyncHttpClient client = new AsyncHttpClient();

        client.post(str_url, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] headers, String response) {


                System.out.println("----response album art----" + response);
                String artwork = "";
                String artistImage = "";
                String stringImage = "";
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    artwork = mJsonObject.getString("artist");
                    JSONObject mJsonObject1 = new JSONObject(artwork);
                    stringImage = mJsonObject1.getString("image");
                    JSONArray jsonarray = new JSONArray(stringImage);
                    JSONObject obj = jsonarray.getJSONObject(4);
                    artistImage = obj.getString("#text");

                    if (!artistImage.isEmpty()) {
                        list.get(position).setImage(artistImage);
                        Glide.with(HomeActivityNew.this).load(artistImage).placeholder(R.drawable.app_icon_grey).into(iv_station);
                        Constant.IMAGE = artistImage;
                        Intent intent_back = new Intent(HomeActivityNew.this, Notification_Serviceplay.class);
                        intent_back.setAction(Constant.ACTION_PLAY_STICKING);
                        HomeActivityNew.this.startService(intent_back);
                        System.out.println("----response album art----" + artistImage);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });

    }


    /**
     * The volume bar uses the anonymous listener set in init, so these activity-level callbacks
     * have no effect on volume.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    class RunnableParam implements Runnable {
        Object param;

        RunnableParam(Object object) {
            param = object;
        }


        @Override
        public void run() {
        }
    }


}
