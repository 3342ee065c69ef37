/*
 * Shows the saved favourite stations in a two-column grid and lets the user play them or remove
 * them. CallApi reads the favourites from FavouritePreference, switches between the empty-state
 * panel and the list, stops the swipe spinner and rebuilds the adapter. It runs once the activity
 * is created, on swipe-to-refresh, on the reload button and after each removal. A row tap hands
 * the whole list and the tapped index to HomeActivityNew and collapses its sliding panel, while a
 * shared tap counter decides when the preloaded interstitial is shown. The interstitial is loaded
 * when the view is built and loaded again each time one is dismissed.
 */
package com.belnolix.allooradios.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.belnolix.allooradios.Activity.HomeActivityNew;
import com.belnolix.allooradios.Preferences.AdPreference;
import com.belnolix.allooradios.Preferences.FavouritePreference;
import com.belnolix.allooradios.R;
import com.belnolix.allooradios.bean.CurrentPlayListBean;
import com.belnolix.allooradios.constant.Constant;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Fragment_Favourite extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    List<CurrentPlayListBean> list_stations;
    AVLoadingIndicatorView avLoadingIndicatorView;
    RelativeLayout relative;
    StationsListAdapter adapter;
    ImageView iv_reload;
    TextView tv_nofav;
    /**
     * Host activity saved in onAttach; the row handlers cast it to HomeActivityNew, so this
     * fragment must be hosted by that activity or a tap throws ClassCastException.
     */
    FragmentActivity mactivity;
    SwipeRefreshLayout refreshLayout;
    private boolean isTapSelected;
    private boolean isAdShown = true;
    /**
     * Time in milliseconds when the last interstitial appeared; it is also persisted through
     * AdPreference when an ad is shown.
     */
    private long prevTime = 0L;
    private long currentTime;
    private boolean isLoaded = false;
    AdRequest adRequest1;
    /**
     * Row taps since the last ad attempt, starting at 1; the row click handler compares it with
     * Constant.INTER_CLICKS, resets it to 1 on a match and otherwise adds one.
     */
    int count = 1;

    /*-- For InterstitialAd --*/
    InterstitialAd interstitial;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before onCreateView runs, so the layout manager, Glide and the preference reads
        // all have a context.
        mactivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment, container, false);
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recycler_pager);
        avLoadingIndicatorView = view.findViewById(R.id.avi);
        relative = view.findViewById(R.id.relative);
        iv_reload = view.findViewById(R.id.iv_reload);
        tv_nofav = view.findViewById(R.id.tv_no_connection);
        // The loading indicator and the reload button both start hidden; of the two, only the
        // indicator is shown again, by the reload handler.
        avLoadingIndicatorView.setVisibility(View.GONE);
        iv_reload.setVisibility(View.GONE);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.md_deep_orange_600,
                R.color.md_green_600, R.color.md_red_600);
        refreshLayout.setOnRefreshListener(this);
        iv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the empty panel and re-reads favourites; the indicator is made visible
                // only after CallApi has returned.
                relative.setVisibility(View.GONE);
                CallApi();
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mactivity, 2);

        // Starts the first interstitial load as soon as the view exists, so an ad can be ready by
        // the time the tap counter reaches its limit.
        loadAd();

        recyclerView.setLayoutManager(gridLayoutManager);
        return view;
    }

    /**
     * Requests one interstitial asynchronously. getActivity() and getResources() need the fragment
     * to be attached when this runs, and that includes the call made again from the dismissal
     * callback.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getActivity(), getResources().getString(R.string.interstitial_ads), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The interstitial reference will be null until
                        // an ad is loaded.
                        interstitial = interstitialAd;
                        Log.i("ContentValues", "onAdLoaded");

                        // A fresh callback is attached to each loaded ad, so every ad clears the
                        // field and triggers the next load on its own.
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The dismissed ad is dropped, and a new load starts so the next
                                // counted tap can show a new one.
                                interstitial = null;
                                loadAd ();
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                interstitial = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");

                                // The show time is kept in the field and also saved through
                                // AdPreference.
                                prevTime = System.currentTimeMillis();
                                AdPreference.getInstance(getActivity()).save_prev_time(prevTime);

                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("ContentValues", loadAdError.getMessage());
                        interstitial = null;

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view CallApi touches has already been looked up.
        CallApi();
    }

    /**
     * Reads the favourites synchronously and picks one of three states: null or an empty list
     * shows the panel with the no-favourites text, and any other list is wrapped in a new adapter.
     * Every branch stops the refresh spinner.
     */
    public void CallApi() {
        list_stations = FavouritePreference.getInstance(mactivity).getFavourites(mactivity);
        if (list_stations == null) {
            refreshLayout.setRefreshing(false);
            relative.setVisibility(View.VISIBLE);
            tv_nofav.setText(getResources().getString(R.string.no_favorites));
        } else {
            if (list_stations.isEmpty()) {
                refreshLayout.setRefreshing(false);
                relative.setVisibility(View.VISIBLE);
                tv_nofav.setText(getResources().getString(R.string.no_favorites));
                avLoadingIndicatorView.setVisibility(View.GONE);
            } else {
                refreshLayout.setRefreshing(false);
                relative.setVisibility(View.GONE);
                avLoadingIndicatorView.setVisibility(View.GONE);
                //--Here we will set list---//
                adapter = new StationsListAdapter(list_stations);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onRefresh() {
        // CallApi turns the spinner off again before returning, because the favourites read is
        // synchronous.
        refreshLayout.setRefreshing(true);
        CallApi();
    }

    /**
     * Binds favourites to grid cells. list holds the rows shown, and temp is a snapshot taken at
     * construction that filter draws from.
     */
    public class StationsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<CurrentPlayListBean> list, temp;

        StationsListAdapter(List<CurrentPlayListBean> list) {
            this.list = list;
            temp = new ArrayList<>();
            // The snapshot must be a separate copy because filter clears list in place.
            temp.addAll(list);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_list_row, parent, false);
            return new StationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final StationViewHolder finalHolder = (StationViewHolder) holder;
            finalHolder.tv_radio_name.setText(list.get(position).getTitle());

            // The image address is the stored image name appended to Constant.Radio_Image_URL; the
            // grey app icon is shown while it loads.
            Glide.with(mactivity)
                    .load(Constant.Radio_Image_URL + list.get(position).getImage())
                    .placeholder(R.drawable.app_icon_grey)
                    .into(finalHolder.iv_radio_image);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Lower-cases the query and each title in the default locale and keeps the titles from
         * temp that contain the query, rebuilding list in place; an empty query restores every
         * row. Because list is the same object as list_stations, filtering also changes what the
         * tap handlers index. Example: titles "Jazz FM" and "Rock 1" with the query "fm" leave
         * only "Jazz FM".
         */
        public void filter(String queryText) {
            queryText = queryText.toLowerCase(Locale.getDefault());
            list.clear();
            if (queryText.length() == 0) {
                list.addAll(temp);
            } else {
                for (CurrentPlayListBean wp : temp) {
                    if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(queryText)) {
                        list.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public class StationViewHolder extends RecyclerView.ViewHolder {
            TextView tv_radio_name;
            ImageView iv_radio_image, iv_fav;

            public StationViewHolder(View view) {
                super(view);
                tv_radio_name = view.findViewById(R.id.tv_station_name);
                iv_radio_image = view.findViewById(R.id.iv_station);
                iv_fav = view.findViewById(R.id.iv_fav);
                iv_fav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition can return NO_POSITION (-1) while a layout is
                        // pending; such a tap is ignored.
                        final int pos = getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) return;
                        // list_stations is the adapter's own list, so the adapter position indexes
                        // the tapped station directly.
                        final CurrentPlayListBean wp = list_stations.get(pos);
                        FavouritePreference.getInstance(mactivity).removeFavourite(mactivity, wp);
                        // Re-reading the favourites builds a new adapter, so the grid and its
                        // positions no longer include the removed station.
                        CallApi();
                    }
                });


                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        final int pos = getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) return;

                        // Here we will show ads.
                        currentTime = System.currentTimeMillis();
                        // Example with a limit of 3: the first two taps raise count to 2 and then
                        // 3, and the third tap shows the ad and resets it to 1. Both branches
                        // start the same playback, and the ArrayList cast needs getFavourites to
                        // have returned an ArrayList.
                        if (count == Constant.INTER_CLICKS) {

                            ((HomeActivityNew) mactivity).SetList((ArrayList<CurrentPlayListBean>) list_stations, pos);
                            ((HomeActivityNew) mactivity).SetRecordVisible(true);
                            ((HomeActivityNew) mactivity).ShowSeekBar(false);
                            isTapSelected = true;
                            // slidingUpPanelLayout is a static field on HomeActivityNew, so the
                            // activity must have set it before the first tap.
                            HomeActivityNew.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                            try {
                                // When no ad has loaded, interstitial is null and the resulting
                                // exception is swallowed; playback still starts and count still
                                // resets.
                                interstitial.show(getActivity());
                            } catch (Exception e) {
                            }

                            count = 1;

                            Log.d("MyAd", "show");

                        } else {

                            ((HomeActivityNew) mactivity).SetList((ArrayList<CurrentPlayListBean>) list_stations, pos);
                            ((HomeActivityNew) mactivity).SetRecordVisible(true);
                            ((HomeActivityNew) mactivity).ShowSeekBar(false);
                            isTapSelected = true;
                            count++;
                            HomeActivityNew.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                        }
                    }
                });
            }
        }
    }
}
