/*
 * Posts and clears the app's player notification from a started service. A PLAY start builds the
 * notification from the shared play state in Constant and posts it under NOTIFICATION_ID, so each
 * later PLAY replaces it in place. A PAUSE start stops the service, and onDestroy then cancels the
 * notification. Each of the four buttons carries a PendingIntent that broadcasts one Constant
 * action inside this package.
 */
package com.belnolix.allooradios.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.belnolix.allooradios.R;
import com.belnolix.allooradios.constant.Constant;

/**
 * The player notification (id 1): station, stream title and the previous, play/pause, next and
 * close actions, each of which broadcasts the Constant action that HomeActivityNew handles.
 */
public class Notification_Serviceplay extends Service {
    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "player";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only these two actions do anything; a null intent or any other action leaves the
        // notification as it is.
        if (intent != null && Constant.ACTION_PLAY_STICKING.equals(intent.getAction())) {
            showNotification();
        } else if (intent != null && Constant.ACTION_PAUSE_STICKING.equals(intent.getAction())) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later a notification needs a channel. Creating one that already
            // exists with the same values does nothing, so this can run on every refresh.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // With no artist the second line is empty; otherwise artist and album are joined by a
        // dash, so "A" and "B" give "A-B".
        String track = Constant.ARTIST.isEmpty() ? "" : Constant.ARTIST + "-" + Constant.ALBUM;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon_grey)
                .setContentTitle(Constant.STATION_TITLE)
                .setContentText(track)
                .setOngoing(Constant.isplaying)
                .addAction(android.R.drawable.ic_media_previous, "Previous", broadcast(Constant.RECEIVER_NOTI_PREVIOUS))
                .addAction(Constant.isplaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        Constant.isplaying ? "Pause" : "Play", broadcast(Constant.RECEIVER_NOTI_PLAYPAUSE))
                .addAction(android.R.drawable.ic_media_next, "Next", broadcast(Constant.RECEIVER_NOTI_FORWARD))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Close", broadcast(Constant.RECEIVER_NOTI_CROSS));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private PendingIntent broadcast(String action) {
        Intent intent = new Intent(action).setPackage(getPackageName());
        // The action's hash is the request code, so each button keeps its own PendingIntent.
        // FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
        return PendingIntent.getBroadcast(this, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
