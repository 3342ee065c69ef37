/*
 * Shows a two-column grid of popular radio stations fetched as JSON, and hands the tapped station
 * and its list to the host activity for playback. CallApi fills mRecyclerViewItems and
 * list_stations, then builds a StationsListAdapter over that same list object, so the menu's
 * search box, which filters through the adapter, changes the fragment's list in place. Each tap
 * also posts a view count for the station and, on every Constant.INTER_CLICKS-th tap, shows the
 * interstitial that loadAd keeps preloaded. Swipe-to-refresh and the reload icon both rerun
 * CallApi, whose final success or failure path hides the loading indicators.
 */
package com.belnolix.allooradios.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belnolix.allooradios.Activity.HomeActivityNew;
import com.belnolix.allooradios.Preferences.AdPreference;
import com.belnolix.allooradios.R;
import com.belnolix.allooradios.bean.CurrentPlayListBean;
import com.belnolix.allooradios.constant.Constant;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.wang.avi.AVLoadingIndicatorView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Popular extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    // region DECLARATION

    AdRequest adRequest1;
    private boolean isAdShown = true;

    /**
     * Set to true after every station tap, whichever branch handles it.
     */
    private boolean isTapSelected;
    /**
     * Initialised to zero; after an interstitial is shown it holds that show time, which is also
     * written to AdPreference.
     */
    private long prevTime  = 0;
    /**
     * Overwritten with the clock at the start of every station tap.
     */
    private long currentTime;

    FragmentActivity mactivity;
    StationsListAdapter adapter;

    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    AVLoadingIndicatorView avLoadingIndicatorView;
    RelativeLayout relative;
    ImageView iv_reload;
    SwipeRefreshLayout refreshLayout;
    InterstitialAd interstitial;
    private AdLoader adLoader;
    /**
     * Stations in grid order, rebuilt on each tap and passed to HomeActivityNew.SetList together
     * with the tapped position; entries can be null so positions stay aligned with the grid.
     */
    List<CurrentPlayListBean> list_stations;
    /**
     * Counts taps since the last interstitial, starting at 1; it is reset to 1 when the tap
     * matching Constant.INTER_CLICKS shows the ad.
     */
    int count =1;



    private boolean isLoaded = false;

    public int NUMBER_OF_ADS = Constant.NATIVE_ADS;

    public int ADS_LOADED = 0;

    /**
     * Typed as Object so it can hold both CurrentPlayListBean entries and UnifiedNativeAd entries;
     * the adapter reads this field directly when binding.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    public boolean loadError = false;

    // endregion

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // register the Context
        mactivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment, container, false);
        this.setHasOptionsMenu(true);

        recyclerView = v.findViewById(R.id.recycler_pager);
        avLoadingIndicatorView = v.findViewById(R.id.avi);
        relative = v.findViewById(R.id.relative);
        iv_reload = v.findViewById(R.id.iv_reload);
        refreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.md_deep_orange_600, R.color.md_green_600, R.color.md_red_600);
        refreshLayout.setOnRefreshListener(this);

        // The reload icon sits inside the relative panel, which is shown only after an empty or
        // failed load; tapping it hides the panel and shows the spinner while the request runs
        // again.
        iv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relative.setVisibility(View.GONE);
                CallApi();
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
            }
        });
        gridLayoutManager = new GridLayoutManager(mactivity, 2);
        // Ads are initialised and the first interstitial is requested before the station request,
        // so an ad can be ready by the time the user starts tapping.
        MobileAds.initialize(mactivity);
        recyclerView.setLayoutManager(gridLayoutManager);
        loadAd();

        CallApi();
        return v;
    }

    public void loadAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        // The loaded ad goes into the interstitial field; the tap handler reads it only when the
        // tap counter reaches Constant.INTER_CLICKS.
        InterstitialAd.load(
                getActivity(),
                getResources().getString(R.string.interstitial_ads),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitial = ad;
                        Log.i("ContentValues", "onAdLoaded");
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                interstitial = null;
                                // Dismissal immediately requests the next interstitial; the
                                // failed-to-show path below clears the field without reloading, so
                                // later ad taps find it null until another load succeeds.
                                loadAd();
                                Log.d("TAG", "The ad was dismissed.");
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                interstitial = null;

                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                                // The show time is written to AdPreference so it is still there
                                // after this fragment is destroyed.
                                prevTime = System.currentTimeMillis();
                                AdPreference.getInstance(getActivity()).save_prev_time(prevTime);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError){
                        // Handle the error
                        Log.i("ContentValues", loadAdError.getMessage());
                        // With the field null, a later show attempt throws inside the tap
                        // handler's try block and no ad appears.
                        interstitial = null;
                    }
                });
    }

    // region Change search View Text color mMethod
    private void changeSearchViewTextColor(ViewGroup view) {
        // Looks up the inner text field of the SearchView by the appcompat id search_src_text;
        // this works only on a SearchView whose layout contains that id.
        SearchView.SearchAutoComplete searchAutoComplete = view.findViewById(R.id.search_src_text);
        // hint color
        searchAutoComplete.setHintTextColor(getResources().getColor(android.R.color.white));
        // text size
        searchAutoComplete.setTextSize(16);
        // text color
        searchAutoComplete.setTextColor(Color.WHITE);
    }
    // endregion

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu, menu);

        // region Search
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The action bar's themed context gives the SearchView the toolbar styling rather than the
        // fragment's.
        final SearchView mSearchView = new SearchView(((HomeActivityNew) getActivity()).getSupportActionBar().getThemedContext());
        mSearchView.setQueryHint("Search Genre");
        changeSearchViewTextColor(mSearchView);

        MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchItem, mSearchView);
        // Replaces the plain hint set a few lines above with the action_search string wrapped in a
        // grey font tag.
        mSearchView.setQueryHint(Html.fromHtml("<font color = #757575>" + getResources().getString(R.string.action_search) + "</font>"));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("search query submit");
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                System.out.println("tap");
                if (adapter != null) {
                    adapter.filter(newText);
                }
                return false;
            }
        });
        // endregion
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    private void insertAdsInMenuItems() {
        // Fallback divisor: with it the offset becomes half the station count, rounded down.
        int n = 2;
        if (mNativeAds.size() > 0) {
            // Integer division of the station count by Constant.NATIVE_ADS, written as subtracting
            // the remainder and then dividing.
            int offset = (mRecyclerViewItems.size() - (mRecyclerViewItems.size() % Constant.NATIVE_ADS)) / Constant.NATIVE_ADS;
            Log.d("Test", String.valueOf(offset));
            // Raises a small nonzero offset to twice Constant.NATIVE_SPACE, but only when there
            // are more stations than that value.
            if(offset < Constant.NATIVE_SPACE*2 && offset != 0 && mRecyclerViewItems.size() > Constant.NATIVE_SPACE*2){
                offset = Constant.NATIVE_SPACE*2;
            }
            // An offset of zero, or one equal to the whole list, would put no ad between stations,
            // so half the count is used instead; for example 7 stations give (7 - 1) / 2 = 3,
            // which the even step below turns into 4.
            if(offset == 0 || offset == mRecyclerViewItems.size()){
                offset = (mRecyclerViewItems.size() - (mRecyclerViewItems.size() % n)) / n;
            }
            // keep the offset even so ads line up with the two-column grid
            if (offset % 2 != 0) {
                offset++;
            }
            Log.d("Test", "Total radios: " + String.valueOf(mRecyclerViewItems.size())  + " - total ads: " + String.valueOf(mNativeAds.size()) + " - offset: " + String.valueOf(offset));
            int index_ads = 0;
            int index_radios = 0;
            int index_offset = 0;
            int i = 0;
            List<Object> result = new ArrayList<>();
            List<CurrentPlayListBean> list = new ArrayList<>();

            // index_offset counts stations placed since the last ad; when it reaches offset, one
            // ad goes in. With 7 stations and offset 4 the result is stations 0 to 3, the ad,
            // station 0 again, then stations 4 to 6. The loop ends when every station is placed or
            // i passes stations plus ads.
            while(i <= mRecyclerViewItems.size() + mNativeAds.size() && index_radios != mRecyclerViewItems.size()){
                if(index_offset == offset){
                    result.add(mNativeAds.get(index_ads));
                    // Each ad slot takes two grid cells, the ad followed by the first station, and
                    // list gets two nulls so it stays the same length as result.
                    result.add(mRecyclerViewItems.get(0));
                    list.add(null);
                    list.add(null);
                    index_ads++;
                    Log.d("Test", String.valueOf(index_ads) + "... AD");
                    index_offset = 0;
                }else{
                    Log.d("Test", String.valueOf(index_radios) + "... STATION " + index_offset);
                    result.add(mRecyclerViewItems.get(index_radios));
                    list.add((CurrentPlayListBean) mRecyclerViewItems.get(index_radios));
                    index_offset++;
                    index_radios++;
                }
                i++;
            }
            mRecyclerViewItems = result;
            list_stations = list;
        }

        if (mRecyclerViewItems != null) {
            if (mRecyclerViewItems.isEmpty()) {
                relative.setVisibility(View.VISIBLE);
                avLoadingIndicatorView.setVisibility(View.GONE);
            } else {
                // The layout manager's scroll state is saved before the adapter is swapped and
                // restored after it, so the grid keeps its position instead of jumping to the top.
                Parcelable recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                refreshLayout.setRefreshing(false);
                relative.setVisibility(View.GONE);
                avLoadingIndicatorView.setVisibility(View.GONE);
                adapter = new StationsListAdapter(mactivity, mRecyclerViewItems);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
        }
    }
    // region CallApi
    int reload = 0;
    public void CallApi() {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(Constant.POPULAR_STATIONS_URL, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // A successful response starts from fresh lists and resets ADS_LOADED, so
                    // stations from an earlier load are never mixed with the new ones.
                    super.onSuccess(statusCode, headers, response);
                    mRecyclerViewItems = new ArrayList<>();
                    ADS_LOADED = 0;
                    mNativeAds = new ArrayList<>();
                    list_stations = new ArrayList<>();
                    try {
                        // A body without a jsonData array throws here and leaves the lists empty,
                        // which leads to the reload panel below; a single malformed entry is
                        // skipped by the inner catch and the rest still load.
                        JSONArray json = response.getJSONArray("jsonData");
                        for (int i = 0; i < json.length(); i++) {
                            try {
                                JSONObject jOb = json.getJSONObject(i);
                                String id = jOb.getString("id");
                                String radio_name = jOb.getString("radio_name");
                                String radio_image = jOb.getString("radio_image");
                                String radio_url = jOb.getString("radio_url");

                                CurrentPlayListBean currentPlayListBean = new CurrentPlayListBean();
                                currentPlayListBean.setImage(radio_image);
                                currentPlayListBean.setLink(radio_url);
                                currentPlayListBean.setTitle(radio_name);
                                currentPlayListBean.setTrack_id(id);
                                list_stations.add(currentPlayListBean);

                                mRecyclerViewItems.add(currentPlayListBean);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An empty result shows the reload panel instead of the grid.
                    if (mRecyclerViewItems != null) {
                        if (mRecyclerViewItems.isEmpty()) {
                            refreshLayout.setRefreshing(false);
                            relative.setVisibility(View.VISIBLE);
                            avLoadingIndicatorView.setVisibility(View.GONE);
                        } else {
                            refreshLayout.setRefreshing(false);
                            relative.setVisibility(View.GONE);
                            avLoadingIndicatorView.setVisibility(View.GONE);
                            // The adapter is built over the same list object held in
                            // mRecyclerViewItems, so later filtering through the adapter changes
                            // that field too.
                            adapter = new StationsListAdapter(mactivity, mRecyclerViewItems);
                            recyclerView.setAdapter(adapter);

                            adapter.notifyDataSetChanged();
                        }
                    }
                    Log.d("Test", "Ukupno " + String.valueOf(reload) + " reloada...");
                    reload = 0;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Only a status of 200 with an unusable body is retried, up to 20 times; any
                    // other failure shows the reload panel.
                    if(reload < 20 && statusCode == 200){
                        Log.d("Test", "Reload stanica... " + statusCode);
                        // The retry runs on the thread that created this Handler, half a second
                        // later; reload is incremented before each new call, so at most 20 retries
                        // follow the first attempt.
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reload++;
                                CallApi();
                            }
                        }, 500);
                    } else {
                        refreshLayout.setRefreshing(false);
                        relative.setVisibility(View.VISIBLE);
                        avLoadingIndicatorView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // No answer at all, or an error status with a JSON body, ends here.
                    onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                }
            });
        } catch (Exception e
        ) {
        }
    }

    /**
     * Splits text into 3000-character pieces so each fits in one log line; for example 7000
     * characters log as 3000, 3000 and 1000 through two recursive calls.
     */
    public void logLargeString(String str) {
        if (str.length() > 3000) {
            Log.i("Test", str.substring(0, 3000));
            logLargeString(str.substring(3000));
        } else {
            Log.i("Test", str);
        }
    }
    // endregion

    // region SendRating
    public void SendRating(String trackid) {
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("view", 1);
        params.put("id", trackid);


        // The station id is appended to the increment URL; responses are only logged or passed to
        // the default handlers, so a failed count changes nothing on screen.
        client.post(Constant.POPULAR_INCREMENT_API + trackid, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("response", response.toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }
    // endregion

    // region StationAdapter Class
    public class StationsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int MENU_ITEM_VIEW_TYPE = 0;
        private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;
        /**
         * Kept from the constructor but not read by any adapter method; binding loads images with
         * the fragment's mactivity instead.
         */
        private final Context mContext;
        /**
         * True while a non-empty query has matched at least one station; the tap handler uses it
         * to choose which list gives the station for a position.
         */
        public boolean isSearch = false;
        List<Object> list;
        /**
         * Snapshot of the full item list taken at construction; filter rebuilds list from it, so
         * clearing the query restores every entry.
         */
        List<Object> temp;

        StationsListAdapter(Context context, List<Object> list) {
            this.list = list;
            this.mContext = context;
            temp = new ArrayList<>();
            // temp is a separate ArrayList, while list is the same object the caller passed, so
            // filter's clear and addAll change the caller's list as well.
            temp.addAll(list);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Every view type gets the station row layout.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_list_row, parent, false);
            return new StationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Reads the fragment field rather than list; both are the same object when the adapter
            // is built by CallApi or insertAdsInMenuItems, so filtered positions match the bound
            // rows.
            CurrentPlayListBean radio = (CurrentPlayListBean) mRecyclerViewItems.get(position);
            StationViewHolder stationholder = (StationViewHolder) holder;
            stationholder.tv_radio_name.setText(radio.getTitle());

            Glide
                    .with(mactivity)
                    .load(Constant.Radio_Image_URL + radio.getImage())
                    .placeholder(R.drawable.app_icon_grey)
                    .into(stationholder.iv_radio_image);
        }

        @Override
        public int getItemViewType(int position) {
            Object recyclerViewItem = mRecyclerViewItems.get(position);
            if (recyclerViewItem instanceof UnifiedNativeAd) {
                return UNIFIED_NATIVE_AD_VIEW_TYPE;
            }
            return MENU_ITEM_VIEW_TYPE;
        }

        @Override
        public int getItemCount() {
            // The count follows list, which filter shrinks or restores, so the grid shows only
            // matching stations while a query is active.
            return list.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        // region ViewHolder class
        public class StationViewHolder extends RecyclerView.ViewHolder {
            TextView tv_radio_name;

            ImageView iv_radio_image, iv_fav;

            public StationViewHolder(View itemView) {
                super(itemView);
                tv_radio_name = itemView.findViewById(R.id.tv_station_name);
                iv_radio_image = itemView.findViewById(R.id.iv_station);
                iv_fav = itemView.findViewById(R.id.iv_fav);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = getAdapterPosition();
                        // NO_POSITION is returned while the row is being removed or rebound, and
                        // using it would index the lists with -1.
                        if (pos == RecyclerView.NO_POSITION) return;
                        currentTime = System.currentTimeMillis();
                        // During a search, positions refer to the filtered list, so only its
                        // stations are copied; otherwise the full snapshot is copied with null for
                        // each non-station entry so positions still match the grid.
                        if (isSearch) {
                            list_stations = new ArrayList<>();
                            for (Object object : list) {
                                if (object instanceof CurrentPlayListBean){
                                    CurrentPlayListBean playListBean = (CurrentPlayListBean) object;
                                    list_stations.add(playListBean);
                                }
                            }
                        } else {
                            list_stations = new ArrayList<>();
                            for (Object o : temp){
                                if (o instanceof CurrentPlayListBean) {
                                    CurrentPlayListBean playListBean = (CurrentPlayListBean) o;
                                    list_stations.add(playListBean);
                                }else{
                                    list_stations.add(null);
                                }
                            }

                        }

                        // Each tap counts as a view of the station on the server.
                        SendRating(list_stations.get(pos).getTrack_id());
                        // The ad branch runs on tap number INTER_CLICKS, then again after the same
                        // number of further taps, because count returns to 1 here and grows by one
                        // on every other tap.
                        if ( count == Constant.INTER_CLICKS) {
                            ((HomeActivityNew) mactivity).SetList((ArrayList<CurrentPlayListBean>) list_stations, pos);
                            ((HomeActivityNew) mactivity).SetRecordVisible(true);
                            ((HomeActivityNew) mactivity).ShowSeekBar(false);
                            isTapSelected = true;
                            // When no interstitial is loaded, interstitial is null and the
                            // exception is caught here, so playback still starts without an ad.
                            try {
                                interstitial.show(getActivity());
                            } catch (Exception e) {
                            }
                            count = 1;
                            HomeActivityNew.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                            Log.d("MyAd", "show");

                        }  else {
                            ((HomeActivityNew) mactivity).SetList((ArrayList<CurrentPlayListBean>) list_stations, pos);
                            ((HomeActivityNew) mactivity).SetRecordVisible(true);
                            ((HomeActivityNew) mactivity).ShowSeekBar(false);
                            HomeActivityNew.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                            count = count + 1;
                            isTapSelected = true;
                        }
                    }
                });
            }
        }
        // endregion

        // region FilterClass
        public void filter(String charText) {
            // Matching is case-insensitive under the default locale, so both the query and each
            // title are lowered with the same locale.
            charText = charText.toLowerCase(Locale.getDefault());
            list.clear();
            // An empty query clears isSearch and restores every entry, ads included; a non-empty
            // query keeps only station entries whose title contains it.
            if (charText.length() == 0) {
                isSearch = false;
                list.addAll(temp);
            } else {
                for (Object object : temp) {
                    if (object instanceof CurrentPlayListBean) {
                        if (((CurrentPlayListBean)object).getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                            list.add(object);
                            // Set only on a match, so a query with no matches leaves isSearch at
                            // its previous value while the grid is empty.
                            isSearch = true;
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
        // endregion

    }
    // endregion

    // region Refresh
    @Override
    public void onRefresh() {
        // The spinner is turned off again by the success path or by the final failure path in
        // CallApi.
        refreshLayout.setRefreshing(true);
        CallApi();
    }
    // endregion
}
