/*
 * Checks recording of the playing stream into Constant.DOWNLOAD_PATH and the recordings list. Each
 * test clears that folder first, so recording() can take the first file there as the recording.
 * The first test records a station, checks that the file grows, is named from the song title and
 * is handed to the media scanner, then plays it and deletes it from the list. The second checks
 * that a stop made before the stream answers leaves an empty file, and that a stream which ends
 * stops the recording by itself.
 */
package com.belnolix.allooradios;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.allooradios.Fragments.Fragment_Popular;
import com.belnolix.allooradios.bean.CurrentPlayListBean;
import com.belnolix.allooradios.Fragments.Fragment_Recording;
import com.belnolix.allooradios.constant.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordingTest extends AppTest {

    /**
     * Gives the first file in the folder, or null when the folder is missing or empty; listFiles
     * gives null for a missing folder.
     */
    private static File recording() {
        File[] files = new File(Constant.DOWNLOAD_PATH).listFiles();
        return files == null || files.length == 0 ? null : files[0];
    }

    private static void clearRecordings() {
        // A missing folder gives an empty array, so there is nothing to delete.
        for (File old : new File(Constant.DOWNLOAD_PATH).listFiles() == null ? new File[0] : new File(Constant.DOWNLOAD_PATH).listFiles()) {
            old.delete();
        }
    }

    private void playFirstStation() throws Exception {
        clearRecordings();
        startHome();
        RecyclerView grid = fragment(Fragment_Popular.class).getView().findViewById(R.id.recycler_pager);
        waitForItems(grid, 6);
        tap(grid, 0);
        runServices();
    }

    private void play(String title, String link) {
        CurrentPlayListBean bean = new CurrentPlayListBean();
        bean.setTitle(title);
        bean.setLink(link);
        // Plays a one-item list at index 0 through the activity, so the test picks the stream
        // address instead of a grid station.
        activity.SetList(new ArrayList<>(Collections.singletonList(bean)), 0);
        runServices();
    }

    private void waitForDone() throws Exception {
        // Recording is over once the recording_done toast is the latest toast.
        waitFor(() -> activity.getString(R.string.recording_done).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recordWritesTheStreamAndRecordingsListPlaysAndDeletes() throws Exception {
        playFirstStation();
        // the song part of this station's first title is "Day/Night"
        waitFor(() -> Constant.ALBUM.contains("/"));

        panel(R.id.iv_record).performClick();
        assertEquals(activity.getString(R.string.recording_started), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel(R.id.chronometer).getVisibility());
        // Waits for more than 4000 bytes, then for further growth, which shows the stream is still
        // being copied.
        waitFor(() -> recording() != null && recording().length() > 4000);
        // The slash of Day/Night becomes an underscore in the file name.
        assertTrue(recording().getName().contains("Day_Night"));
        long size = recording().length();
        waitFor(() -> recording().length() > size);
        panel(R.id.iv_record).performClick();
        assertEquals(View.GONE, panel(R.id.chronometer).getVisibility());
        waitForDone();
        File file = recording();
        boolean scanned = false;
        // Some broadcast must ask the media scanner to scan exactly the recorded file.
        for (Intent intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction()) && file.getPath().equals(intent.getData().getPath());
        }
        assertTrue(scanned);

        // Recording while paused is refused with the recording_not_playing toast.
        panel(R.id.iv_playpause).performClick();
        panel(R.id.iv_record).performClick();
        assertEquals(activity.getString(R.string.recording_not_playing), ShadowToast.getTextOfLatestToast());

        activity.CreateFragment(new Fragment_Recording());
        idle();
        RecyclerView list = fragment(Fragment_Recording.class).getView().findViewById(R.id.recycler_pager);
        waitForItems(list, 1);
        assertEquals(file.getName(), ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_station_name)).getText().toString());
        tap(list, 0);
        assertEquals(file.getName(), Constant.STATION_TITLE);
        // Tapping a recording plays the local file, with its file name as the title.
        assertEquals(file.getPath(), PlayerTest.player().getCurrentMediaItem().localConfiguration.uri.getPath());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, fragment(Fragment_Recording.class).getView().findViewById(R.id.relative).getVisibility());
    }

    @Test
    public void recordingEndsWhenStoppedAtOnceOrWhenTheStreamEnds() throws Exception {
        clearRecordings();
        startHome();
        // the stream answers only after the stop, so the stop comes while the copy connects
        CountDownLatch stopped = new CountDownLatch(1);
        play("Held", serve("held", stopped));
        panel(R.id.iv_record).performClick();
        panel(R.id.iv_record).performClick();
        stopped.countDown();
        waitForDone();
        // Nothing was copied, but the file still exists.
        assertEquals(0, recording().length());

        clearRecordings();
        // Clears the first half's toast so that waitForDone sees only this recording's toast.
        ShadowToast.reset();
        play("Short", serve("a stream that ends"));
        panel(R.id.iv_record).performClick();
        waitForDone();
        assertFalse(Constant.isrecording);
        assertEquals(View.GONE, panel(R.id.chronometer).getVisibility());
        // The whole short stream is copied byte for byte.
        assertEquals("a stream that ends", new String(Files.readAllBytes(recording().toPath()), "UTF-8"));
    }
}
