/*
 * Drives playback through the home screen and checks the player, the sliding panel, the
 * notification and the station server's request log. play() taps a station of the All tab and sets
 * the grid and last fields that the tests read afterwards, so it must run before they are used.
 * click() and action() follow each press with idle() and runServices() so the next assert sees the
 * change. The static player() and notification() helpers are also used by RecordingTest and
 * TimerTest.
 */
package com.belnolix.allooradios;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.allooradios.Activity.HomeActivityNew;
import com.belnolix.allooradios.Fragments.Fragment_Popular;
import com.belnolix.allooradios.Service.ExoService;
import com.belnolix.allooradios.constant.Constant;
import com.google.android.exoplayer2.ExoPlayer;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stationserver.StationServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppTest {

    /**
     * Reads the private static exoPlayer field of ExoService by reflection; get(null) works
     * because the field is static, and the result is null once the player has been released, as
     * the close and timer tests assert.
     */
    static ExoPlayer player() throws Exception {
        Field field = ExoService.class.getDeclaredField("exoPlayer");
        field.setAccessible(true);
        return (ExoPlayer) field.get(null);
    }

    /**
     * Looks up the notification with id 1 in Robolectric's shadow NotificationManager; it gives
     * null when none is posted, which the close and timer tests check.
     */
    static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    /**
     * Set by play() and reused by tests that tap another station later.
     */
    private RecyclerView grid;
    /**
     * Name at adapter position 5, which the tests treat as the last station: forward from position
     * 4 lands on it and then forward is disabled.
     */
    private String last;

    /** Starts the app, unless it runs, and taps the station at that place of the All tab. */
    private void play(int position) throws Exception {
        // Keeps an activity a test has already started, such as the one that sends broadcasts
        // before choosing a station.
        if (activity == null) {
            startHome();
        }
        grid = fragment(Fragment_Popular.class).getView().findViewById(R.id.recycler_pager);
        // Six items are needed because position 5 is read next; findViewHolderForAdapterPosition
        // gives null for a position with no view holder.
        waitForItems(grid, 6);
        last = ((TextView) grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_station_name)).getText().toString();
        tap(grid, position);
        runServices();
        settlePanel();
    }

    /**
     * Takes the view from panel(), clicks it, drains the main looper and runs the services, so a
     * state change made through the service is visible to the next assert.
     */
    private void click(int id) {
        panel(id).performClick();
        idle();
        runServices();
    }

    @Test
    public void tapPlaysStreamWithTitleNotificationAndPanel() throws Exception {
        // Counts earlier requests so that only the requests made after this tap are checked below.
        int before = StationServer.requests.size();
        play(0);
        String title = Constant.STATION_TITLE;
        assertEquals(title, ((TextView) panel(R.id.tv_radiostationname)).getText().toString());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, HomeActivityNew.slidingUpPanelLayout.getPanelState());
        assertTrue(player().getPlayWhenReady());
        assertFalse(panel(R.id.iv_fav).isSelected());
        String stream = player().getCurrentMediaItem().localConfiguration.uri.getPath();
        // the player and the stream-title reader both ask for the stream
        waitFor(() -> requestsSince(before).stream()
                .filter(r -> r.equals("GET " + stream)).count() >= 2);

        TextView tvTitle = panel(R.id.tv_title);
        // The title view first shows the station name and changes once the stream's metadata has
        // been read, to album and artist joined by one space.
        waitFor(() -> !tvTitle.getText().toString().equals(title));
        assertTrue(Constant.ARTIST.length() > 0);
        assertEquals(Constant.ALBUM + " " + Constant.ARTIST, tvTitle.getText().toString());

        Notification notification = notification();
        assertNotNull(notification);
        // Four actions; the last test uses index 0 as previous, 1 as play/pause, 2 as next and 3
        // as close.
        assertEquals(4, notification.actions.length);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void playerButtonsVolumeBackAndShare() throws Exception {
        // Starts at position 4, so a single forward reaches position 5, the last station.
        play(4);
        // The big button pauses and the small one resumes; both views stay in step, with selected
        // meaning paused.
        click(R.id.iv_playpause);
        assertFalse(Constant.isplaying);
        assertTrue(panel(R.id.iv_playpause).isSelected());
        assertFalse(player().getPlayWhenReady());
        click(R.id.iv_playpause_small);
        assertTrue(Constant.isplaying);
        assertFalse(panel(R.id.iv_playpause_small).isSelected());
        assertTrue(player().getPlayWhenReady());

        click(R.id.btnForward);
        assertFalse(panel(R.id.btnForward).isEnabled());
        assertTrue(panel(R.id.btnBackward).isEnabled());
        assertEquals(last, Constant.STATION_TITLE);
        // the first station again: forward is on, as more follow
        tap(grid, 0);
        assertTrue(panel(R.id.btnForward).isEnabled());
        click(R.id.btnForward);
        // Forward then backward from the first station returns to it and leaves forward enabled.
        click(R.id.btnBackward);
        assertTrue(panel(R.id.btnForward).isEnabled());

        SeekBar seekBar = panel(R.id.seekbar);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The seek bar and the music stream volume move together: 3 plus one up key gives 4 on
        // both, and one down key gives 3 again.
        seekBar.setProgress(3);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(4, seekBar.getProgress());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        HomeActivityNew.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        settlePanel();
        // Expanding the panel sets SLIDER_VALUE to 1; back then collapses the panel instead of
        // leaving, so no activity is started.
        assertEquals(1, HomeActivityNew.SLIDER_VALUE);
        activity.onBackPressed();
        settlePanel();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, HomeActivityNew.slidingUpPanelLayout.getPanelState());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Share puts a text intent that holds the station title inside a chooser.
        click(R.id.iv_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(Constant.STATION_TITLE));
    }

    private void action(int index) throws Exception {
        notification().actions[index].actionIntent.send();
        idle();
        runServices();
    }

    @Test
    public void notificationActionsDoWhatTheButtonsDo() throws Exception {
        startHome();
        // next and previous from a notification left from before any station was chosen
        activity.sendBroadcast(new Intent(Constant.RECEIVER_NOTI_FORWARD).setPackage(activity.getPackageName()));
        activity.sendBroadcast(new Intent(Constant.RECEIVER_NOTI_PREVIOUS).setPackage(activity.getPackageName()));
        idle();
        // Neither broadcast may choose a station while no list has been set, so the title stays
        // empty.
        assertEquals("", Constant.STATION_TITLE);
        play(4);
        // Index 1 toggles play: after the pause the action is relabelled Play, and the second
        // press resumes.
        action(1);
        assertFalse(Constant.isplaying);
        assertFalse(player().getPlayWhenReady());
        assertEquals("Play", notification().actions[1].title.toString());
        action(1);
        assertTrue(player().getPlayWhenReady());

        // Next from position 4 reaches the last station, and next again keeps it there.
        action(2);
        assertEquals(last, Constant.STATION_TITLE);
        action(2);
        assertEquals(last, Constant.STATION_TITLE);
        // Previous from the last station enables forward again; previous from the first station
        // stays on the first.
        action(0);
        assertTrue(panel(R.id.btnForward).isEnabled());
        tap(grid, 0);
        String first = Constant.STATION_TITLE;
        action(0);
        assertEquals(first, Constant.STATION_TITLE);

        String playing = Constant.STATION_TITLE;
        // Close stops playback, releases the player and removes the notification.
        action(3);
        assertFalse(Constant.isplaying);
        assertTrue(panel(R.id.iv_playpause).isSelected());
        assertNull(player());
        assertNull(notification());
        // Pausing the service after the close must not throw, or the test fails here.
        ExoService.getInstance().pause();
        // play again after close: the stopped player is built anew for the same stream
        click(R.id.iv_playpause);
        assertTrue(player().getPlayWhenReady());
        assertEquals(playing, Constant.STATION_TITLE);
        assertNotNull(notification());
    }
}
