package com.belnolix.allooradios.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.belnolix.allooradios.constant.Constant;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

/**
 * Plays the chosen station's stream with ExoPlayer. initialize sets the stream, the
 * ACTION_PLAY_STICKING start plays it, and stopping the service stops and releases the player.
 */
public class ExoService extends Service {
    private static ExoService instance;
    /**
     * The player is static so it outlives any one service object: initialize can build it before
     * the service is created, and onDestroy sets it to null so the next play builds a fresh one.
     */
    private static ExoPlayer exoPlayer;
    private static String url;

    public static ExoService getInstance() {
        if (instance == null) {
            instance = new ExoService();
        }
        return instance;
    }

    /**
     * Keeps the url for a later play after a stop, and reuses an existing player by swapping its
     * media item. The application context keeps the player from holding an activity.
     */
    public static void initialize(Context context, String url) {
        ExoService.url = url;
        if (exoPlayer == null) {
            exoPlayer = new ExoPlayer.Builder(context.getApplicationContext()).build();
        }
        exoPlayer.setMediaItem(MediaItem.fromUri(url));
        exoPlayer.prepare();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no stream set yet, a play start does nothing.
        if (intent != null && Constant.ACTION_PLAY_STICKING.equals(intent.getAction()) && url != null) {
            // After a stop the player is gone, so it is built again for the last stream.
            if (exoPlayer == null) {
                initialize(this, url);
            }
            exoPlayer.play();
            Log.d("ExoService", "play " + url);
        }
        // The system does not restart this service on its own after the process is killed.
        return START_NOT_STICKY;
    }

    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
