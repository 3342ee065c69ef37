/*
 * Lists an Off row followed by one row per entry of the timer_minutes array; a tap arms or cancels
 * a sleep timer, shows a toast and closes the screen. SetTimer keeps the single pending Runnable
 * in static fields and posts it to a main-looper Handler, so the timer is not tied to any activity
 * instance. Choosing again first cancels whatever was pending. When the timer fires while
 * Constant.isplaying is true, it sends the RECEIVER_NOTI_CROSS broadcast restricted to the app's
 * own package.
 */
package com.belnolix.allooradios.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belnolix.allooradios.R;
import com.belnolix.allooradios.constant.Constant;

import java.util.ArrayList;

/**
 * Sleep timer: Off, or a number of minutes after which playback stops as the notification's close
 * does. The timer runs on the main looper, so it outlives this screen; a new choice replaces it.
 */
public class TimerActivity extends AppCompatActivity {
    /**
     * Static and bound to the main looper, so queued runnables run on the UI thread and stay
     * queued after this activity finishes.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The one armed timer, or null when none is pending; it is touched only from click handlers
     * and from the Runnable, both on the main thread.
     */
    private static Runnable sleep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] minutes = getResources().getStringArray(R.array.timer_minutes);
        ArrayList<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.timer_off));
        for (String minute : minutes) {
            items.add(getResources().getString(R.string.timer_minutes, minute));
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the Off row added before the minute entries, so row n maps to minutes[n
                // - 1]; with an array of {"15", "30"}, row 2 would mean 30 minutes.
                if (position == 0) {
                    // The application context is passed because the Runnable keeps it while this
                    // activity finishes right away.
                    SetTimer(getApplicationContext(), 0);
                    Toast.makeText(TimerActivity.this, getResources().getString(R.string.timer_cancelled), Toast.LENGTH_SHORT).show();
                } else {
                    // parseInt throws NumberFormatException on a non-integer entry, so the array
                    // must hold plain whole numbers.
                    SetTimer(getApplicationContext(), Integer.parseInt(minutes[position - 1]));
                    Toast.makeText(TimerActivity.this, getResources().getString(R.string.timer_set, minutes[position - 1]), Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
        setContentView(listView);
    }

    /**
     * Replaces the armed timer; 0 minutes leaves none.
     */
    private static void SetTimer(final Context context, int minutes) {
        // Removing the old callback first means a second choice replaces the first instead of
        // leaving two timers pending.
        if (sleep != null) {
            handler.removeCallbacks(sleep);
            sleep = null;
        }
        if (minutes > 0) {
            sleep = new Runnable() {
                @Override
                public void run() {
                    // Cleared before acting, so once it has run the static state shows no timer
                    // armed.
                    sleep = null;
                    Log.d("TimerActivity", "sleep timer ran out");
                    // If nothing is playing when the time runs out, nothing is sent and the timer
                    // simply ends.
                    if (Constant.isplaying) {
                        context.sendBroadcast(new Intent(Constant.RECEIVER_NOTI_CROSS).setPackage(context.getPackageName()));
                    }
                }
            };
            // The 1000L makes the product long before the multiply; 30 minutes gives 1,800,000 ms.
            // postDelayed counts uptime, so time the device spends in deep sleep does not count.
            handler.postDelayed(sleep, minutes * 60 * 1000L);
        }
    }
}
