/*
 * Shows the recent stations stored by MyPreference in a two-column grid and hands a tapped station
 * to HomeActivityNew for playback. SetList reads the list again on every onResume and on
 * pull-to-refresh. When the list is empty it shows the shared panel with the no_recent text;
 * otherwise it sets a new adapter. The adapter and its view holders read the list_stations field
 * rather than a copy, so they show whatever SetList loaded last.
 */
package com.belnolix.allooradios.Fragments;

import android.content.Context;
import android.os.Bundle;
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

import com.belnolix.allooradios.Activity.HomeActivityNew;
import com.belnolix.allooradios.Preferences.MyPreference;
import com.belnolix.allooradios.R;
import com.belnolix.allooradios.bean.CurrentPlayListBean;
import com.belnolix.allooradios.constant.Constant;
import com.bumptech.glide.Glide;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

/**
 * The stations played most recently, newest first; read again each time the tab is shown and on
 * pull-to-refresh.
 */
public class Fragment_Recent extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    /**
     * Replaced on each SetList; the adapter indexes into this field directly.
     */
    ArrayList<CurrentPlayListBean> list_stations;
    AVLoadingIndicatorView avLoadingIndicatorView;
    RelativeLayout relative;
    TextView tv_no_recent;
    FragmentActivity mactivity;
    SwipeRefreshLayout refreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept as a FragmentActivity here, but row taps cast it to HomeActivityNew, so
        // in practice that is the only host that works.
        mactivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_pager);
        avLoadingIndicatorView = view.findViewById(R.id.avi);
        relative = view.findViewById(R.id.relative);
        // The layout's no-connection text view is reused for the empty-list message.
        tv_no_recent = view.findViewById(R.id.tv_no_connection);
        // The spinner and reload icon are hidden because the data comes from local storage, with
        // nothing to wait for or retry.
        avLoadingIndicatorView.setVisibility(View.GONE);
        view.findViewById(R.id.iv_reload).setVisibility(View.GONE);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.md_deep_orange_600, R.color.md_green_600, R.color.md_red_600);
        refreshLayout.setOnRefreshListener(this);
        // Two stations per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mactivity, 2));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading on every resume picks up recents added while this tab was not shown.
        SetList();
    }

    @Override
    public void onRefresh() {
        SetList();
    }

    public void SetList() {
        // The read below is synchronous, so the pull-to-refresh spinner can be stopped straight
        // away.
        refreshLayout.setRefreshing(false);
        // StationJson.read returns an empty list rather than null on missing or unreadable data,
        // so isEmpty is safe to call.
        list_stations = MyPreference.getInstance(mactivity).getRecents();
        if (list_stations.isEmpty()) {
            relative.setVisibility(View.VISIBLE);
            tv_no_recent.setText(getResources().getString(R.string.no_recent));
        } else {
            relative.setVisibility(View.GONE);
            // A new adapter on each load means no notify calls are needed to show the fresh list.
            recyclerView.setAdapter(new StationsListAdapter());
        }
    }

    public class StationsListAdapter extends RecyclerView.Adapter<StationsListAdapter.StationViewHolder> {

        @Override
        public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(StationViewHolder holder, int position) {
            // The stored image is a file name, appended to Constant.Radio_Image_URL below to form
            // the address.
            holder.tv_radio_name.setText(list_stations.get(position).getTitle());
            // Glide is tied to the activity's lifecycle; the grey app icon is shown until the
            // image arrives.
            Glide.with(mactivity)
                    .load(Constant.Radio_Image_URL + list_stations.get(position).getImage())
                    .placeholder(R.drawable.app_icon_grey)
                    .into(holder.iv_radio_image);
        }

        @Override
        public int getItemCount() {
            return list_stations.size();
        }

        public class StationViewHolder extends RecyclerView.ViewHolder {
            TextView tv_radio_name;
            ImageView iv_radio_image;

            public StationViewHolder(View view) {
                super(view);
                tv_radio_name = view.findViewById(R.id.tv_station_name);
                iv_radio_image = view.findViewById(R.id.iv_station);
                // The favourite toggle from the shared row layout is hidden in this list.
                view.findViewById(R.id.iv_fav).setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // NO_POSITION means the row is no longer bound to an item, so the tap is
                        // dropped. Otherwise the whole recent list and the tapped index are handed
                        // over, with SetRecordVisible(true) where the recordings list passes
                        // false.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        ((HomeActivityNew) mactivity).SetList(list_stations, getAdapterPosition());
                        ((HomeActivityNew) mactivity).SetRecordVisible(true);
                        ((HomeActivityNew) mactivity).ShowSeekBar(false);
                        // slidingUpPanelLayout is a static field on HomeActivityNew; it is
                        // collapsed after the new list has been handed over.
                        HomeActivityNew.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }
                });
            }
        }
    }
}
