/*
 * Scans Constant.DOWNLOAD_PATH for .mp3 files and shows them in a vertical list, with row taps
 * handed to HomeActivityNew and a confirm dialog in front of each deletion. SetList rebuilds
 * list_recordings from a fresh directory scan on every onResume, on pull-to-refresh and after a
 * delete, then sets a new RecordingsAdapter. Each file becomes a CurrentPlayListBean whose title
 * is the file name and whose link is the absolute path. The adapter and its holders read
 * list_recordings directly.
 */
package com.belnolix.allooradios.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnolix.allooradios.Activity.HomeActivityNew;
import com.belnolix.allooradios.R;
import com.belnolix.allooradios.bean.CurrentPlayListBean;
import com.belnolix.allooradios.constant.Constant;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;

/**
 * The recordings (.mp3 files in Constant.DOWNLOAD_PATH); a tap plays one, delete removes its file.
 */
public class Fragment_Recording extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    /**
     * Rebuilt from scratch by each SetList; the adapter indexes into this field.
     */
    ArrayList<CurrentPlayListBean> list_recordings;
    RelativeLayout relative;
    TextView tv_no_recordings;
    FragmentActivity mactivity;
    SwipeRefreshLayout refreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Row taps later cast this to HomeActivityNew, so that is the host this fragment works
        // with.
        mactivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_pager);
        relative = view.findViewById(R.id.relative);
        tv_no_recordings = view.findViewById(R.id.tv_no_connection);
        // The spinner and reload icon are hidden because the scan is local and synchronous.
        view.findViewById(R.id.avi).setVisibility(View.GONE);
        view.findViewById(R.id.iv_reload).setVisibility(View.GONE);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // One recording per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(mactivity));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescanning on every resume picks up files recorded while this tab was not shown.
        SetList();
    }

    @Override
    public void onRefresh() {
        SetList();
    }

    public void SetList() {
        refreshLayout.setRefreshing(false);
        list_recordings = new ArrayList<>();
        // listFiles returns null when the folder does not exist or cannot be read, and its order
        // is not guaranteed, so rows may appear in any order.
        File[] files = new File(Constant.DOWNLOAD_PATH).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only direct children are scanned, and the suffix test is case-sensitive, so a
                // file named song.MP3 is not listed.
                if (file.isFile() && file.getName().endsWith(".mp3")) {
                    CurrentPlayListBean recording = new CurrentPlayListBean();
                    recording.setTitle(file.getName());
                    // The absolute path serves both for playback and as the file the delete dialog
                    // removes.
                    recording.setLink(file.getAbsolutePath());
                    list_recordings.add(recording);
                }
            }
        }
        // An empty folder shows the shared panel with the no_recordings text.
        if (list_recordings.isEmpty()) {
            relative.setVisibility(View.VISIBLE);
            tv_no_recordings.setText(getResources().getString(R.string.no_recordings));
        } else {
            relative.setVisibility(View.GONE);
        }
        // The adapter is set even when the list is empty, so after the last file is deleted the
        // old rows disappear too.
        recyclerView.setAdapter(new RecordingsAdapter());
    }

    public class RecordingsAdapter extends RecyclerView.Adapter<RecordingsAdapter.RecordingViewHolder> {

        @Override
        public RecordingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecordingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recording_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(RecordingViewHolder holder, int position) {
            // Rows show the bare file name, including its .mp3 suffix.
            holder.tv_name.setText(list_recordings.get(position).getTitle());
        }

        @Override
        public int getItemCount() {
            return list_recordings.size();
        }

        public class RecordingViewHolder extends RecyclerView.ViewHolder {
            TextView tv_name;
            ImageView iv_delete;

            public RecordingViewHolder(View view) {
                super(view);
                tv_name = view.findViewById(R.id.tv_station_name);
                iv_delete = view.findViewById(R.id.iv_delete);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps on a row that is no longer bound are dropped. Otherwise the whole
                        // recordings list and the index are handed over with
                        // SetRecordVisible(false), unlike the recent list, which passes true.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        ((HomeActivityNew) mactivity).SetList(list_recordings, getAdapterPosition());
                        ((HomeActivityNew) mactivity).SetRecordVisible(false);
                        HomeActivityNew.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }
                });
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // The bean is captured now, so the dialog acts on this file even if the
                        // list is rebuilt while it is open.
                        showDialogForDelete(list_recordings.get(getAdapterPosition()));
                    }
                });
            }
        }
    }

    /**
     * Asks for confirmation; only the positive button touches the file system.
     */
    private void showDialogForDelete(final CurrentPlayListBean recording) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mactivity);
        builder.setTitle(getResources().getString(R.string.delete_confirm));
        builder.setMessage(getResources().getString(R.string.delete_recording));
        builder.setPositiveButton(getResources().getString(R.string.delete_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes by the absolute path stored as the bean's link.
                new File(recording.getLink()).delete();
                // Rescanning afterwards makes the list reflect what is actually left on disk.
                SetList();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.delete_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling just closes the dialog and leaves the file and the list as they were.
                dialog.cancel();
            }
        });
        builder.show();
    }
}
