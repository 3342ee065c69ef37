/*
 * Lists the stations the user has added by hand, stored through MyStations_Preference, and lets
 * the user add, play and delete them. SetList reads the stored stations and either shows the empty
 * panel or builds an adapter over that list; it runs once the activity is created and again after
 * each save. The add dialog stores a title and a stream link, and a row tap hands the whole list
 * and the tapped index to HomeActivityNew. The delete icon removes a station, after confirmation,
 * from both the shown list and storage.
 */
package com.belnolix.allooradios.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.allooradios.Activity.HomeActivityNew;
import com.belnolix.allooradios.Preferences.MyStations_Preference;
import com.belnolix.allooradios.R;
import com.belnolix.allooradios.bean.CurrentPlayListBean;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_My_Stations extends Fragment {
    RecyclerView recyclerView;
    List<CurrentPlayListBean> list_stations;
    String QUERY = "";
    AVLoadingIndicatorView avLoadingIndicatorView;
    RelativeLayout relative;
    StationsListAdapter adapter;
    FragmentActivity mactivity;
    LinearLayoutManager linearLayoutManager;
    ImageView iv_add, iv_back;
    TextView tv_title;
    private boolean isTapSelected;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Host activity saved in onAttach; the handlers cast it to HomeActivityNew, so this
        // fragment must be hosted by that activity.
        mactivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my_stations, container, false);
        recyclerView = view.findViewById(R.id.recycler_pager);
        avLoadingIndicatorView = view.findViewById(R.id.avi);
        relative = view.findViewById(R.id.relative);
        iv_add = view.findViewById(R.id.iv_add);
        iv_back = view.findViewById(R.id.iv_back);

        // Starts as an empty list so list_stations is non-null before SetList replaces it with
        // stored data.
        list_stations = new ArrayList<>();

        // Leaving takes two steps: pop this fragment off the back stack, then call
        // SetFrameVisible(false) on the host.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivityNew) mactivity).getSupportFragmentManager().popBackStack();
                ((HomeActivityNew) mactivity).SetFrameVisible(false);
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialoge();

            }
        });


        linearLayoutManager = new LinearLayoutManager(mactivity);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The RecyclerView's own size does not depend on its items, so it can skip re-measuring
        // itself when rows change.
        recyclerView.setHasFixedSize(true);
        return view;

    }

    /**
     * Builds a titleless add dialog each time it is called; taps outside it are ignored, so it
     * closes only through save or the back key.
     */
    public void ShowDialoge() {
        final Dialog dialog = new Dialog(mactivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.my_stations_fragment);


        TextView tv_save = dialog.findViewById(R.id.tv_save);
        final EditText et_station_name = dialog.findViewById(R.id.et_station_name);
        final EditText et_stream_url = dialog.findViewById(R.id.et_stream_url);


        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty; otherwise the tap does nothing and the dialog
                // stays open with its text intact.
                if (!et_station_name.getText().toString().isEmpty() && !et_stream_url.getText().toString().isEmpty()) {
                    CurrentPlayListBean currentPlayListBean = new CurrentPlayListBean();
                    currentPlayListBean.setTitle(et_station_name.getText().toString());
                    currentPlayListBean.setLink(et_stream_url.getText().toString());

                    MyStations_Preference.getInstance(mactivity).addStation(mactivity, currentPlayListBean);
                    // The list is re-read from storage, not appended locally, so the rows shown
                    // match what was stored.
                    SetList();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so relative and recyclerView already exist when SetList uses
        // them.
        SetList();
    }

    /**
     * Null and empty are handled alike: the empty panel is shown and whatever adapter was set
     * before stays attached. Otherwise the panel is hidden and a new adapter wraps the list that
     * was read.
     */
    public void SetList() {
        list_stations = MyStations_Preference.getInstance(mactivity).getStations(mactivity);
        if (list_stations == null) {
            relative.setVisibility(View.VISIBLE);
        } else {
            if (list_stations.isEmpty()) {
                relative.setVisibility(View.VISIBLE);
            } else {
                relative.setVisibility(View.GONE);
                SetMyStationsList();
            }
        }
    }

    public void SetMyStationsList() {
        // The adapter holds list_stations itself, so a deletion through list.remove also changes
        // the list that a row tap passes to the player.
        StationsListAdapter adapter = new StationsListAdapter(list_stations);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }


    /**
     * Binds the stored stations to rows of recording_list_row, one row per entry in list.
     */
    public class StationsListAdapter extends RecyclerView.Adapter<StationsListAdapter.StationViewHolder> {
        List<CurrentPlayListBean> list;
        String[] colors = {"#74AFAD", "#D9853B", "#ECECEA", "#000000", "#E9E581", "#A2AB58", "#404040",
                "#F2AE72", "#8C4646", "#D96459", "#BFAF80", "#59323C", "#EEAA7B", "#E7DFDD", "#6D7993"};


        StationsListAdapter(List<CurrentPlayListBean> list) {
            this.list = list;
        }

        @Override
        public StationsListAdapter.StationViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recording_list_row, parent, false);
            return new StationsListAdapter.StationViewHolder(view);

        }

        @Override
        public void onBindViewHolder(final StationsListAdapter.StationViewHolder holder, final int position) {
            holder.tv_station_name.setText(list.get(position).getTitle());
            // Every row gets the same grey icon, since the add dialog gives a station only a title
            // and a link.
            holder.iv_station.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.app_icon_grey));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

        }

        public class StationViewHolder extends RecyclerView.ViewHolder {
            TextView tv_station_name;
            ImageView iv_station, iv_delete;


            public StationViewHolder(View view) {
                super(view);
                tv_station_name = view.findViewById(R.id.tv_station_name);
                iv_station = view.findViewById(R.id.iv_ProfilePic);
                iv_delete = view.findViewById(R.id.iv_delete);

                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        final int pos = getAdapterPosition();
                        // The tap starts playback of the whole list from pos, not of this single
                        // URL; a tap on a row that is mid-layout (pos -1) is ignored.
                        if (pos == RecyclerView.NO_POSITION) return;
                        ((HomeActivityNew) mactivity).SetList((ArrayList<CurrentPlayListBean>) list_stations, pos);
                        ((HomeActivityNew) mactivity).SetRecordVisible(true);

                        isTapSelected = true;
                        // slidingUpPanelLayout is a static field on HomeActivityNew, so it must be
                        // set before any row can be tapped.
                        HomeActivityNew.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }
                });

                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int pos = getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) return;
                        // The position is captured now; once the user confirms, the dialog removes
                        // whatever row sits at that index.
                        showDialogForDelete(pos);

                    }
                });

            }
        }

        /**
         * Asks for confirmation first. Only the positive button changes data; the negative button
         * just cancels the dialog.
         */
        private void showDialogForDelete(final int pos) {

            AlertDialog.Builder builder = new AlertDialog.Builder(mactivity);
            builder.setTitle(getResources().getString(R.string.delete_confirm));
            builder.setMessage(getResources().getString(R.string.delete_station));
            builder.setPositiveButton(getResources().getString(R.string.delete_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // list.remove(pos) runs first, and the bean it returns is the one removed from
                    // storage, so memory and storage drop the same station. After the last row is
                    // removed, the empty panel does not appear until SetList runs again.
                    MyStations_Preference.getInstance(mactivity).removeStation(mactivity, list.remove(pos));
                    notifyDataSetChanged();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.delete_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }

    }
}
