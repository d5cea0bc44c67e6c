/*
 * Base activity for the music screens. A broadcast receiver, registered for the activity's whole
 * life, turns the service's play-state and track-change broadcasts into the three PlaybackCallback
 * calls. The activity then forwards each call to every listener in registration order, so
 * fragments register here rather than with the service. LoadQuickControlsTask runs a first refresh
 * after creation and hooks up the now-playing bar.
 */
package galrito.music.player.allformate.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.PlaybackCallback;
import app.playback.MusicService;
import app.player.events.AlbumArtNavigator;

import galrito.music.player.allformate.R;

import java.util.ArrayList;

/**
 * Base of the music screens: takes the service connection and passes the service's broadcasts to
 * the registered PlaybackCallbacks. onPlaybackPaused is also the refresh after a song change.
 */
public class BaseMusicActivity extends AppCompatActivity implements ServiceConnection, PlaybackCallback {

    /**
     * This is public so that fragments can remove themselves in onDestroyView, as
     * BaseThemeFragment does.
     */
    public final ArrayList<PlaybackCallback> listeners = new ArrayList<>();
    /** Registered from onCreate to onDestroy. */
    public PlaybackStatus playbackStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver holds this activity, and this activity's callbacks are what it calls.
        playbackStatus = new PlaybackStatus(this);
        IntentFilter filter = new IntentFilter(MusicService.PLAYSTATE_CHANGED);
        filter.addAction(MusicService.META_CHANGED);
        // From Tiramisu on, the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playbackStatus, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playbackStatus, filter);
        }
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in onCreate; both run exactly once per activity
        // instance.
        unregisterReceiver(playbackStatus);
        super.onDestroy();
    }

    /**
     * No duplicate check is made: each call adds one entry, and each entry is called on every
     * change.
     */
    public void addListener(PlaybackCallback callback) {
        listeners.add(callback);
    }

    @Override
    public void onPlaybackStarted() {
        for (PlaybackCallback listener : listeners) {
            listener.onPlaybackStarted();
        }
    }

    @Override
    public void onPlaybackPaused() {
        for (PlaybackCallback listener : listeners) {
            listener.onPlaybackPaused();
        }
    }

    @Override
    public void onPlaybackStopped() {
        for (PlaybackCallback listener : listeners) {
            listener.onPlaybackStopped();
        }
    }

    /** Only MainActivity binds the service; it overrides both. */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Turns the service's broadcasts into the activity's calls: a song change refreshes through
     * onPlaybackPaused, a play state change reaches the call of the new state.
     */
    public static class PlaybackStatus extends BroadcastReceiver {
        public final BaseMusicActivity activity;

        public PlaybackStatus(BaseMusicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a state counts as STOPPED.
            int state = intent.getIntExtra("state", MusicService.STOPPED);
            // A track change is tested first, so it always lands on onPlaybackPaused whatever its
            // state. For example, PLAYSTATE_CHANGED with state PLAYING reaches onPlaybackStarted.
            if (MusicService.META_CHANGED.equals(intent.getAction()) || state == MusicService.PAUSED) {
                activity.onPlaybackPaused();
            } else if (state == MusicService.PLAYING) {
                activity.onPlaybackStarted();
            } else {
                activity.onPlaybackStopped();
            }
        }
    }

    /**
     * Fills the now-playing views from the service once the queued work has run; a tap on the bar
     * opens the now-playing screen.
     */
    public class LoadQuickControlsTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            // Screens without a view with this id get no bar click, but they still get the refresh
            // below.
            View bar = findViewById(R.id.content_root);
            if (bar != null) {
                bar.setOnClickListener(v -> AlbumArtNavigator.openNowPlaying(BaseMusicActivity.this));
            }
            // onPostExecute runs on the main thread, so the listeners may update views here.
            onPlaybackPaused();
        }
    }
}
