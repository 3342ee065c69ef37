/*
 * Checks the sleep timer opened from the player panel: each test plays the first station, picks a
 * timer row with pick() and moves the main looper's clock forward, then checks whether playback
 * stopped. pick() builds TimerActivity from the intent the panel started, clicks a row and
 * requires the activity to finish.
 */
package com.belnolix.allooradios;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.allooradios.Activity.TimerActivity;
import com.belnolix.allooradios.Fragments.Fragment_Popular;
import com.belnolix.allooradios.constant.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TimerTest extends AppTest {

    private void play() throws Exception {
        startHome();
        RecyclerView grid = fragment(Fragment_Popular.class).getView().findViewById(R.id.recycler_pager);
        waitForItems(grid, 6);
        tap(grid, 0);
        runServices();
    }

    /** Picks that row of the sleep timer (0 is Off), then lets that many minutes pass. */
    private void pick(int row, int minutes) {
        panel(R.id.iv_sleep).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric records the start without launching it, so the activity is built here from
        // the recorded intent.
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class, intent).setup().get();
        // The list is the first child of the content view; row 0 is Off.
        ListView list = (ListView) ((ViewGroup) timer.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, row, row);
        assertTrue(timer.isFinishing());
        // idleFor moves the looper clock forward and runs delayed messages that fall due, so an
        // armed timer fires within the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        runServices();
    }

    @Test
    public void shortestTimeStopsPlayback() throws Exception {
        play();
        // Row 1 is five minutes, and six minutes pass, so the timer has fired.
        pick(1, 6);
        assertEquals("Playback stops in 5 minutes", ShadowToast.getTextOfLatestToast());
        assertFalse(Constant.isplaying);
        assertTrue(panel(R.id.iv_playpause).isSelected());
        assertNull(PlayerTest.player());
        assertNull(PlayerTest.notification());
    }

    @Test
    public void newChoiceOrOffReplacesTheArmedTimer() throws Exception {
        play();
        // Row 1 is armed with no time passing, then row 2 replaces it: after six minutes the first
        // timer would have fired, yet playback goes on. Off then cancels row 2, and eleven more
        // minutes still leave playback running.
        pick(1, 0);
        pick(2, 6);
        assertTrue(PlayerTest.player().getPlayWhenReady());
        pick(0, 11);
        assertTrue(Constant.isplaying);
        assertTrue(PlayerTest.player().getPlayWhenReady());
    }

    @Test
    public void timerLeavesPausedPlaybackPaused() throws Exception {
        play();
        pick(1, 0);
        // Paused before the five minutes are up; after six minutes playback is still not playing.
        panel(R.id.iv_playpause).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertFalse(Constant.isplaying);
    }
}
