/*
 * Loads the city list from Constant.CITIES_URL with AsyncHttpClient and shows it in a two-column
 * grid. CallApi runs when the view is created, on pull-to-refresh and from the reload icon. On
 * success it rebuilds list_cities from the response's jsonData array and sets a new adapter; both
 * failure overloads end in ShowReload. A tapped city's id and name are written to
 * Constant.GENRE_ID and Constant.STATION_LIST_TITLE before HomeActivityNew is asked to show a new
 * Fragment_genre_stations.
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
import com.belnolix.allooradios.R;
import com.belnolix.allooradios.bean.CurrentPlayListBean;
import com.belnolix.allooradios.constant.Constant;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.wang.avi.AVLoadingIndicatorView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cities from the station server; a tap opens that city's stations in Fragment_genre_stations.
 */
public class country_fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    /**
     * Null until the first successful response; the adapter is only set after the list is built,
     * so it never sees null.
     */
    List<CurrentPlayListBean> list_cities;
    AVLoadingIndicatorView avLoadingIndicatorView;
    RelativeLayout relative;
    ImageView iv_reload;
    TextView tv_no_data;
    FragmentActivity mactivity;
    SwipeRefreshLayout refreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mactivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_pager);
        avLoadingIndicatorView = view.findViewById(R.id.avi);
        relative = view.findViewById(R.id.relative);
        iv_reload = view.findViewById(R.id.iv_reload);
        tv_no_data = view.findViewById(R.id.tv_no_connection);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.md_deep_orange_600, R.color.md_green_600, R.color.md_red_600);
        refreshLayout.setOnRefreshListener(this);
        // The reload icon hides the panel and shows the spinner again before retrying.
        iv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relative.setVisibility(View.GONE);
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
                CallApi();
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(mactivity, 2));
        // The request starts when the view is created, so unlike the local lists it is not
        // repeated on every resume.
        CallApi();
        return view;
    }

    @Override
    public void onRefresh() {
        // Keeps the pull-to-refresh spinner showing until a response or failure handler stops it.
        refreshLayout.setRefreshing(true);
        CallApi();
    }

    public void CallApi() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Constant.CITIES_URL, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A fresh list on each success. If parsing fails partway, the cities read so far
                // are kept: when item 3 lacks genre_name, items 0 to 2 are shown.
                list_cities = new ArrayList<>();
                try {
                    // A missing jsonData key throws before the loop, which leaves the list empty
                    // and leads to the "No Data Found" branch.
                    JSONArray json = response.getJSONArray("jsonData");
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jOb = json.getJSONObject(i);
                        CurrentPlayListBean city = new CurrentPlayListBean();
                        // id and genre_name are required, since getString throws when they are
                        // missing; genre_image is optional.
                        city.setTrack_id(jOb.getString("id"));
                        city.setTitle(jOb.getString("genre_name"));
                        // optString gives an empty string for a missing image, so the load address
                        // becomes Constant.Radio_Image_URL on its own.
                        city.setImage(jOb.optString("genre_image"));
                        list_cities.add(city);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both spinners are stopped after parsing, whether or not it succeeded.
                refreshLayout.setRefreshing(false);
                avLoadingIndicatorView.setVisibility(View.GONE);
                // An empty result, from an empty array or an error on the first item, shows the
                // shared panel instead of the grid.
                if (list_cities.isEmpty()) {
                    relative.setVisibility(View.VISIBLE);
                    tv_no_data.setText("No Data Found");
                } else {
                    relative.setVisibility(View.GONE);
                    recyclerView.setAdapter(new CitiesAdapter());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Called when the body is not valid JSON; it is handled the same way as a JSON
                // error body.
                ShowReload();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ShowReload();
            }
        });
    }

    /**
     * Leaves tv_no_data untouched, so the panel shows whatever text it last held.
     */
    private void ShowReload() {
        refreshLayout.setRefreshing(false);
        avLoadingIndicatorView.setVisibility(View.GONE);
        relative.setVisibility(View.VISIBLE);
    }

    public class CitiesAdapter extends RecyclerView.Adapter<CitiesAdapter.CityViewHolder> {

        @Override
        public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(CityViewHolder holder, int position) {
            holder.tv_city_name.setText(list_cities.get(position).getTitle());
            // The stored image name is appended to Constant.Radio_Image_URL; the grey icon shows
            // until the image loads.
            Glide.with(mactivity)
                    .load(Constant.Radio_Image_URL + list_cities.get(position).getImage())
                    .placeholder(R.drawable.app_icon_grey)
                    .into(holder.iv_city_image);
        }

        @Override
        public int getItemCount() {
            return list_cities.size();
        }

        public class CityViewHolder extends RecyclerView.ViewHolder {
            TextView tv_city_name;
            ImageView iv_city_image;

            public CityViewHolder(View view) {
                super(view);
                tv_city_name = view.findViewById(R.id.tv_station_name);
                iv_city_image = view.findViewById(R.id.iv_station);
                // The favourite toggle from the shared row layout is hidden for cities.
                view.findViewById(R.id.iv_fav).setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps on a row that is no longer bound are dropped.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        CurrentPlayListBean city = list_cities.get(getAdapterPosition());
                        // The city's track_id holds the server id parsed above; it and the title
                        // are set in the static fields before the fragment is created.
                        Constant.GENRE_ID = city.getTrack_id();
                        Constant.STATION_LIST_TITLE = city.getTitle();
                        ((HomeActivityNew) mactivity).CreateFragment(new Fragment_genre_stations());
                    }
                });
            }
        }
    }
}
