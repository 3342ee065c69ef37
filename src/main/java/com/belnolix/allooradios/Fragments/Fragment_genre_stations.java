/*
 * Shows the radio stations of one genre in a two-column grid, with a search box that filters by
 * name, pull-to-refresh, and an interstitial ad on some taps. CallApi fetches the list for
 * Constant.GENRE_ID and turns each entry into a CurrentPlayListBean. It then either hands the list
 * to a new StationsListAdapter or shows the panel with the reload icon and no-data text.
 * onCreateView binds the views and starts the ad load, then onActivityCreated runs the first
 * fetch. Swipe-to-refresh and the reload icon repeat the fetch. Tapping a row passes the adapter's
 * current list and the tapped position to HomeActivityNew, and the shared count field decides when
 * the loaded interstitial is shown.
 */
package com.belnolix.allooradios.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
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

public class Fragment_genre_stations extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    AdRequest adRequest1;
    /**
     * Null until the first response that yields at least one station, so the search listener must
     * check it before filtering.
     */
    StationsListAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    /**
     * Rebuilt on every successful response; the adapter keeps this same object as its shown list,
     * so filtering edits it in place.
     */
    List<CurrentPlayListBean> list_stations;

    RecyclerView recyclerView;
    private boolean isTapSelected;
    AVLoadingIndicatorView avLoadingIndicatorView;

    private long currentTime;
    /**
     * Holds a loaded ad between onAdLoaded and its dismissal or failed show; null at all other
     * times.
     */
    InterstitialAd interstitial;
    /**
     * Panel holding the reload icon and the no-data text; shown on a failed request or an empty
     * result, hidden while data is shown.
     */
    RelativeLayout relative;
    ImageView iv_reload;
    ImageView iv_back;
    TextView tv_title;
    /**
     * Set in onAttach and cast to HomeActivityNew in the click handlers, so the host activity must
     * be of that class.
     */
    FragmentActivity mactivity;
    TextView tv_no_data;
    private boolean isAdShown = true;
    private long prevTime = 0;
    private boolean isLoaded = false;

    /**
     * Tap counter starting at 1. If INTER_CLICKS were 3, taps one and two raise it to 2 and then
     * 3, and tap three shows the ad and resets it to 1, so every third tap shows an ad.
     */
    int count = 1;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a FragmentActivity makes this cast throw a ClassCastException.
        mactivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_stations, container, false);
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recycler_pager);
        avLoadingIndicatorView = view.findViewById(R.id.avi);
        relative = view.findViewById(R.id.relative);
        iv_reload = view.findViewById(R.id.iv_reload);
        iv_back = view.findViewById(R.id.iv_back);
        tv_title = view.findViewById(R.id.tv_title);
        tv_no_data = view.findViewById(R.id.tv_no_connection);
        tv_title.setText(Constant.STATION_LIST_TITLE);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.md_deep_orange_600, R.color.md_green_600, R.color.md_red_600);
        refreshLayout.setOnRefreshListener(this);
        // Back pops this fragment off the activity's back stack and asks the activity to hide the
        // frame that hosted it.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivityNew) mactivity).getSupportFragmentManager().popBackStack();
                ((HomeActivityNew) mactivity).SetFrameVisible(false);
            }
        });
        // The error panel is hidden and the spinner shown while CallApi runs again; the request's
        // callbacks hide the spinner once it ends.
        iv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative.setVisibility(View.GONE);
                CallApi();
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
            }
        });
        // Two columns per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mactivity, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        final SearchView searchView = view.findViewById(R.id.searchview);
        searchView.setQueryHint("Search Genre");
        changeSearchViewTextColor(searchView);
        // Wrapping the string resource in a font tag colors the hint grey within the text itself.
        searchView.setQueryHint(Html.fromHtml("<font color = #757575>" + getResources().getString(R.string.action_search) + "</font>"));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                System.out.println("search query submit");
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                System.out.println("tap11");
                // Before the first list arrives there is no adapter, so typing then has no effect.
                if (adapter != null) {
                    adapter.filter(newText);
                }
                // Returning false leaves SearchView's own handling of the query in place.
                return false;
            }
        });


        // The first interstitial load starts with the view, so an ad may already be loaded by the
        // time the tap count reaches INTER_CLICKS.
        loadAd();
        return view;
    }

    /**
     * Requests an interstitial for the ad unit id in resources and keeps it in interstitial once
     * loaded. Dismissing it clears the field and loads a fresh one for the next cycle of taps. A
     * failed load or a failed show only clears the field.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();


        InterstitialAd.load(getActivity(), getResources().getString(R.string.interstitial_ads), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The interstitial reference will be null until
                        // an ad is loaded.
                        interstitial = ad;
                        Log.i("ContentValues", "onAdLoaded");
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitial = null;
                                loadAd();
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // The reference is cleared so it is not shown
                                // a second time.
                                interstitial = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                                // The time the ad appeared is saved to preferences.
                                prevTime = System.currentTimeMillis();
                                // The show time is stored through AdPreference as well as in
                                // prevTime.
                                AdPreference.getInstance(getActivity()).save_prev_time(prevTime);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("ContentValues", loadAdError.getMessage());
                        // With the field null, the later show call in the tap handler throws, and
                        // the try around it absorbs that.
                        interstitial = null;

                    }
                });

    }


    /**
     * Finds SearchView's internal text field by the appcompat id search_src_text and sets white
     * hint and text at 16sp; a SearchView is a ViewGroup, so it can be passed directly.
     */
    private void changeSearchViewTextColor(ViewGroup viewGroup) {
        SearchView.SearchAutoComplete theTextArea = viewGroup.findViewById(R.id.search_src_text);
        theTextArea.setHintTextColor(getResources().getColor(android.R.color.white));
        theTextArea.setTextSize(16);
        theTextArea.setTextColor(Color.WHITE);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch runs here, after onCreateView has bound the views that the response callbacks
        // update.
        CallApi();
    }


    public void CallApi() {
        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("genre_id", Constant.GENRE_ID);
        // The genre id is appended to the base URL; the request is asynchronous and its result
        // arrives in the callbacks below.
        client.get(Constant.Radio_GENRE_STATIONS_URL + Constant.GENRE_ID, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseObject) {
                super.onSuccess(statusCode, headers, responseObject);
                // A new list each time, so a refresh replaces the stations instead of appending to
                // the old ones.
                list_stations = new ArrayList<>();
                try {
                    // Expects a top-level "jsonData" array; if it is missing, the outer catch
                    // leaves the list empty and the empty branch shows "No Data Found".
                    JSONArray responseArray = responseObject.getJSONArray("jsonData");

                    for (int i = 0; i < responseArray.length(); i++) {
                        // Each entry is parsed in its own try, so an entry missing radio_name,
                        // radio_image or radio_url is skipped and the rest are kept. Five entries
                        // with the third lacking radio_url give four stations.
                        try {
                            JSONObject jsonObject1 = responseArray.getJSONObject(i);
                            String name = jsonObject1.getString("radio_name");
                            String imageUrl = jsonObject1.getString("radio_image");
                            String url = jsonObject1.getString("radio_url");
                            CurrentPlayListBean bean = new CurrentPlayListBean();
                            bean.setImage(imageUrl);
                            bean.setLink(url);
                            bean.setTitle(name);
                            list_stations.add(bean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (list_stations == null) {
                    relative.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No Data Found");
                } else if (list_stations.isEmpty()) {
                    // An empty result stops the refresh spinner and the loading indicator and
                    // shows the panel with the no-data text.
                    refreshLayout.setRefreshing(false);
                    relative.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No Data Found");
                    avLoadingIndicatorView.setVisibility(View.GONE);
                } else {
                    refreshLayout.setRefreshing(false);
                    relative.setVisibility(View.GONE);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    // A new adapter is built for every successful load; any earlier search filter
                    // is not applied to it.
                    adapter = new StationsListAdapter(list_stations);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject responseObject) {
                super.onFailure(statusCode, headers, error, responseObject);
                // On failure the reload panel appears; tv_no_data keeps whatever text it already
                // had.
                refreshLayout.setRefreshing(false);
                relative.setVisibility(View.VISIBLE);
                avLoadingIndicatorView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Called by the swipe gesture; the spinner is cleared again in either callback of CallApi.
        refreshLayout.setRefreshing(true);
        CallApi();
    }


    /**
     * list is what the grid shows and is the fragment's list_stations object; temp is a full copy
     * that filter draws from, so a narrowed search can be widened again.
     */
    public class StationsListAdapter extends RecyclerView.Adapter<StationsListAdapter.StationViewHolder> {

        List<CurrentPlayListBean> list, temp;

        StationsListAdapter(List<CurrentPlayListBean> list) {
            this.list = list;
            temp = new ArrayList<>();
            // The copy is taken once here; without it, clearing list during a filter would lose
            // the stations for good.
            temp.addAll(this.list);
        }

        @Override
        public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_list_row, parent, false);
            return new StationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final StationViewHolder holder, int position) {
            holder.tv_radio_name.setText(list.get(position).getTitle());
            // The stored image value is a path appended to Constant.Radio_Image_URL; the grey app
            // icon shows until the image loads.
            Glide.with(mactivity)
                    .load(Constant.Radio_Image_URL + list.get(position).getImage())
                    .placeholder(R.drawable.app_icon_grey)
                    .into(holder.iv_radio_image);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

        }


        // Filters the shown stations by title, case-insensitive
        public void filter(String charText) {
            // Both the query and each title are lowercased with the default locale before a
            // substring test. For the query "ro", "Rock FM" and "Euro Hits" both match, and an
            // empty query restores every station.
            charText = charText.toLowerCase(Locale.getDefault());
            list.clear();
            if (charText.length() == 0) {
                list.addAll(temp);
            } else {
                for (CurrentPlayListBean wp : temp) {
                    if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                        list.add(wp);
                    }
                }
            }
            // The contents may have changed at any position, so every row is rebound.
            notifyDataSetChanged();
        }

        public class StationViewHolder extends RecyclerView.ViewHolder {
            TextView tv_radio_name;
            ImageView iv_radio_image, iv_fav;

            public StationViewHolder(View layout) {
                super(layout);


                tv_radio_name = layout.findViewById(R.id.tv_station_name);
                iv_radio_image = layout.findViewById(R.id.iv_station);
                iv_fav = layout.findViewById(R.id.iv_fav);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position indexes the current, possibly filtered, list, which is the
                        // same list passed to SetList, so playback receives the station that was
                        // tapped. NO_POSITION occurs while the adapter is updating, and such a tap
                        // is ignored.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        currentTime = System.currentTimeMillis();

                        // Every INTER_CLICKS taps an interstitial is shown
                        if (count == Constant.INTER_CLICKS) {
                            ((HomeActivityNew) mactivity).SetList((ArrayList) list, position);
                            ((HomeActivityNew) mactivity).SetRecordVisible(true);
                            ((HomeActivityNew) mactivity).ShowSeekBar(false);
                            isTapSelected = true;
                            HomeActivityNew.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                            // Resetting to 1, not 0, keeps the cycle at exactly INTER_CLICKS taps.
                            count = 1;

                            try {
                                // When no ad is loaded the field is null and the exception is
                                // swallowed, so the station still starts and count is still reset.
                                interstitial.show(getActivity());
                            } catch (Exception e) {
                            }
                            Log.d("MyAd", "show");
                        } else {
                            ((HomeActivityNew) mactivity).SetList((ArrayList) list, position);
                            ((HomeActivityNew) mactivity).SetRecordVisible(true);
                            ((HomeActivityNew) mactivity).ShowSeekBar(false);
                            isTapSelected = true;
                            // Only taps that do not show an ad advance the counter.
                            count++;
                            HomeActivityNew.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                        }
                    }
                });
            }
        }
    }


}
