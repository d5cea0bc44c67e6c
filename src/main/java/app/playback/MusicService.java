/*
 * Keeps a queue of media-store song ids with an index into it, and plays the current entry with
 * one MediaPlayer. Clients drive it through the binder, whose calls reach synchronized methods
 * that change the queue and then call load and play. load reads the song's path and tags from the
 * media store. notifyChange is the single exit for state: it turns the playing and prepared flags
 * into PLAYING, PAUSED or STOPPED, broadcasts that within the package, mirrors it in the session
 * and adds metadata on song changes.
 */
package app.playback;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import app.player.events.AppPrefs;
import app.player.events.MediaUtils;

import java.util.Arrays;
import java.util.Random;

/**
 * Bound service that plays the queue of media-store song ids with a MediaPlayer. Every play state
 * change and song change is broadcast (PLAYSTATE_CHANGED, META_CHANGED) with the state in "state",
 * and published to the lock screen through a media session.
 */
public class MusicService extends Service {

    public static final String PLAYSTATE_CHANGED = "app.playback.playstatechanged";
    public static final String META_CHANGED = "app.playback.metachanged";
    /**
     * These are the values sent in the "state" extra. notifyChange picks PLAYING while playing,
     * PAUSED while a song is loaded, and STOPPED otherwise.
     */
    public static final int STOPPED = 0, PLAYING = 1, PAUSED = 2;

    /**
     * One player serves the service's whole life; load resets it for every song and onDestroy
     * releases it.
     */
    public final MediaPlayer player = new MediaPlayer();
    public final Random random = new Random();
    /**
     * This is never null. open clones the caller's array, and enqueue and removeAt replace it with
     * a new array; moveQueueItem edits it in place under the lock.
     */
    public long[] queue = new long[0];
    /** Index of the current song in queue, -1 while the queue is empty. */
    public int position = -1;
    /** True while the current song is loaded in the player. */
    public boolean prepared;
    /**
     * True only between a successful player.start and the next pause, stop or load.
     */
    public boolean playing;
    /** 0 off, 1 the queue starts again after its last song. */
    public int repeatMode;
    /** 0 in order, 1 next picks another song of the queue at random. */
    public int shuffleMode;
    public String title, artist, album;
    /**
     * This is -1 while no song is loaded, and updateMetadata builds the art URI from it.
     */
    public long albumId = -1;
    /** Active while the service lives: the play state and the song's title, artist and album. */
    public MediaSession session;
    /** The album art goes into the session's metadata only while "show_albumart_lockscreen" is on. */
    public boolean lockscreenArt;

    /** The settings page's album-art-on-lock-screen switch. */
    public final BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents that carry this extra change the setting; other setting changes sent on
            // the same action are ignored.
            if (intent.hasExtra("lockscreen")) {
                lockscreenArt = intent.getBooleanExtra("lockscreen", false);
                // The metadata is rebuilt at once, so the lock screen gains or loses the art
                // without waiting for the next song.
                updateMetadata();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // A finished song moves on as the next button does.
        player.setOnCompletionListener(mp -> next());
        // The session must exist before any call reaches notifyChange or updateMetadata, which use
        // it without a null check.
        session = new MediaSession(this, "MusicService");
        session.setActive(true);
        lockscreenArt = AppPrefs.get(this).getBoolean("show_albumart_lockscreen", false);
        // RECEIVER_NOT_EXPORTED, available from Android 13, keeps other apps from sending to this
        // receiver; older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(settingReceiver, new IntentFilter(AppPrefs.SETTING_CHANGED), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(settingReceiver, new IntentFilter(AppPrefs.SETTING_CHANGED));
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first so that no setting change arrives after the session
        // and player are released.
        unregisterReceiver(settingReceiver);
        session.release();
        player.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Replaces the queue with a copy and plays from start. A shuffle of true turns shuffle mode on
     * for later next calls, while false leaves the current mode as it is. With five ids, start -1
     * and shuffle true, a random index from 0 to 4 is played.
     */
    public synchronized void open(long[] list, int start, boolean shuffle) {
        queue = list.clone();
        if (shuffle) {
            shuffleMode = 1;
        }
        // A position of -1 starts at the first song, or at a random one when shuffling.
        position = queue.length == 0 ? -1 : start >= 0 ? start : shuffle ? random.nextInt(queue.length) : 0;
        // With an empty queue the position is -1, so load only clears the tags and play does
        // nothing.
        playCurrent();
    }

    public synchronized void enqueue(long[] list, boolean next) {
        // The songs go in after the current song when next is set and there is a current song, and
        // at the end otherwise. Queue [a,b,c] at position 1 plus [x] with next gives [a,b,x,c].
        int at = next && position >= 0 ? position + 1 : queue.length;
        long[] q = new long[queue.length + list.length];
        System.arraycopy(queue, 0, q, 0, at);
        System.arraycopy(list, 0, q, at, list.length);
        // The third copy moves the old tail after the inserted songs. Position is unchanged
        // because at is always after it.
        System.arraycopy(queue, at, q, at + list.length, queue.length - at);
        queue = q;
        // Songs added to an empty queue start playing.
        if (position < 0 && queue.length > 0) {
            position = 0;
            playCurrent();
        }
    }

    /** Removes every entry of the song id and returns how many there were. */
    public synchronized int removeTrack(long id) {
        int count = 0;
        // The loop walks from the end, so removing an entry does not shift the indexes still to be
        // visited.
        for (int i = queue.length - 1; i >= 0; i--) {
            if (queue[i] == id) {
                removeAt(i);
                count++;
            }
        }
        return count;
    }

    public synchronized void removeTrackAtPosition(long id, int index) {
        // The id must match the entry at index, so an index taken from an outdated copy of the
        // queue removes nothing.
        if (index >= 0 && index < queue.length && queue[index] == id) {
            removeAt(index);
        }
    }

    /** Removing the current song moves on to the song that takes its place. */
    public void removeAt(int index) {
        // removeTrack and removeTrackAtPosition call this under the service lock with an index
        // already in range; the new array is one shorter, with the tail shifted down.
        long[] q = new long[queue.length - 1];
        System.arraycopy(queue, 0, q, 0, index);
        System.arraycopy(queue, index + 1, q, index, q.length - index);
        queue = q;
        // Removing an entry before the current one shifts the position down with its song:
        // removing index 1 at position 3 gives position 2.
        if (index < position) {
            position--;
        } else if (index == position) {
            if (queue.length == 0) {
                position = -1;
                stop();
            } else {
                // Removing the last entry while it is current wraps around to the first song.
                if (position >= queue.length) {
                    position = 0;
                }
                // load clears playing, so the old state is saved first; a paused song's
                // replacement is loaded but stays paused.
                boolean wasPlaying = playing;
                load();
                if (wasPlaying) {
                    play();
                }
            }
        }
    }

    /** Moves the entry at from to index to; the current song stays current. */
    public synchronized void moveQueueItem(int from, int to) {
        if (from >= 0 && from < queue.length && to >= 0 && to < queue.length) {
            long id = queue[from];
            if (from < to) {
                // The entries between the two indexes shift one place toward from, then the moved
                // id goes in at to: [a,b,c,d] moved from 0 to 2 gives [b,c,a,d].
                System.arraycopy(queue, from + 1, queue, from, to - from);
            } else {
                System.arraycopy(queue, to, queue, to + 1, from - to);
            }
            queue[to] = id;
            if (position == from) {
                position = to;
            } else if (from < position && position <= to) {
                position--;
            } else if (to <= position && position < from) {
                position++;
            }
        }
    }

    public synchronized void setQueuePosition(int index) {
        if (index >= 0 && index < queue.length) {
            position = index;
            playCurrent();
        }
    }

    public synchronized void play() {
        if (position < 0) {
            return;
        }
        // A song unloaded by stop is loaded again from position, so play after stop starts the
        // song from the beginning.
        if (!prepared) {
            load();
        }
        // When loading fails, play sends no PLAYSTATE_CHANGED beyond the META_CHANGED that load
        // already sent.
        if (prepared) {
            player.start();
            playing = true;
            notifyChange(PLAYSTATE_CHANGED);
        }
    }

    public synchronized void pause() {
        if (playing) {
            player.pause();
            playing = false;
            notifyChange(PLAYSTATE_CHANGED);
        }
    }

    /** At the end of the queue with repeat off, playback stops on the last song. */
    public synchronized void next() {
        if (queue.length == 0) {
            return;
        }
        // The draw repeats until it differs from the current song, so with two songs next always
        // alternates. With one song, shuffle falls through to the in-order branches.
        if (shuffleMode == 1 && queue.length > 1) {
            int p;
            do {
                p = random.nextInt(queue.length);
            } while (p == position);
            position = p;
        } else if (position + 1 < queue.length) {
            position++;
        } else if (repeatMode == 1) {
            position = 0;
        } else {
            // Position stays on the last song, so a later play loads that song again from the
            // start.
            stop();
            return;
        }
        playCurrent();
    }

    /** The first song goes back to the last only with repeat on; otherwise it starts again. */
    public synchronized void prev() {
        if (queue.length == 0) {
            return;
        }
        // Shuffle plays no part here, and going back always steps by index.
        if (position > 0) {
            position--;
        } else if (repeatMode == 1) {
            position = queue.length - 1;
        }
        playCurrent();
    }

    /**
     * Queue and position are kept; only the player and the flags are cleared, so the broadcast
     * reports STOPPED.
     */
    public void stop() {
        player.reset();
        prepared = false;
        playing = false;
        notifyChange(PLAYSTATE_CHANGED);
    }

    public void playCurrent() {
        load();
        play();
    }

    /** Loads the song at position into the player and reads its title, artist, album and album id. */
    public void load() {
        // The player is reset first so a failure partway through leaves no old song loaded; the
        // flags and tags are cleared to match.
        player.reset();
        prepared = false;
        playing = false;
        title = artist = album = null;
        albumId = -1;
        if (position >= 0) {
            try (Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM},
                    MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(queue[position])}, null)) {
                if (c != null && c.moveToFirst()) {
                    title = c.getString(1);
                    artist = c.getString(2);
                    albumId = c.getLong(3);
                    album = c.getString(4);
                    // prepare runs synchronously on the calling thread and can throw, for example
                    // for a missing file, so prepared is set only after it returns.
                    player.setDataSource(c.getString(0));
                    player.prepare();
                    prepared = true;
                }
            } catch (Exception e) {
                // A failure is only logged. prepared stays false, so play does nothing and the
                // state reports STOPPED.
                Log.w("MusicService", "cannot play song " + queue[position], e);
            }
        }
        // This is sent whether or not the song loaded; after a failure the tags are null.
        notifyChange(META_CHANGED);
    }

    public void notifyChange(String action) {
        sendBroadcast(new Intent(action).setPackage(getPackageName())
                .putExtra("state", playing ? PLAYING : prepared ? PAUSED : STOPPED));
        // The session gets the same three-way state, with the position reported as unknown at
        // speed 1.
        session.setPlaybackState(new PlaybackState.Builder().setState(playing ? PlaybackState.STATE_PLAYING
                : prepared ? PlaybackState.STATE_PAUSED : PlaybackState.STATE_STOPPED,
                PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1f).build());
        if (META_CHANGED.equals(action)) {
            updateMetadata();
        }
    }

    public void updateMetadata() {
        MediaMetadata.Builder metadata = new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadata.METADATA_KEY_ALBUM, album);
        if (lockscreenArt) {
            metadata.putString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI, MediaUtils.getAlbumArtUri(albumId).toString());
        }
        session.setMetadata(metadata.build());
    }

    /**
     * Binder calls arrive on binder threads. The changing calls go to synchronized methods, and
     * getQueue and getAudioId lock the service so the array and the index are read together.
     */
    public final PlayBackService.Stub binder = new PlayBackService.Stub() {
        @Override public void open(long[] list, int position, boolean shuffle) { MusicService.this.open(list, position, shuffle); }
        @Override public void enqueue(long[] list, boolean next) { MusicService.this.enqueue(list, next); }
        @Override public long[] getQueue() { synchronized (MusicService.this) { return Arrays.copyOf(queue, queue.length); } }
        @Override public int getQueuePosition() { return position; }
        @Override public void setQueuePosition(int index) { MusicService.this.setQueuePosition(index); }
        @Override public int removeTrack(long id) { return MusicService.this.removeTrack(id); }
        @Override public void removeTrackAtPosition(long id, int index) { MusicService.this.removeTrackAtPosition(id, index); }
        @Override public boolean isPlaying() { return playing; }
        @Override public void play() { MusicService.this.play(); }
        @Override public void pause() { MusicService.this.pause(); }
        @Override public void next() { MusicService.this.next(); }
        @Override public void prev() { MusicService.this.prev(); }
        @Override public long getAudioId() { synchronized (MusicService.this) { return position >= 0 ? queue[position] : -1; } }
        @Override public String getTrackName() { return title; }
        @Override public String getArtistName() { return artist; }
        @Override public long getAlbumId() { return albumId; }
        @Override public int getRepeatMode() { return repeatMode; }
        @Override public void setRepeatMode(int mode) { repeatMode = mode; }
        @Override public int getShuffleMode() { return shuffleMode; }
        @Override public void setShuffleMode(int mode) { shuffleMode = mode; }
        @Override public void moveQueueItem(int from, int to) { MusicService.this.moveQueueItem(from, to); }
        // Position and duration are read from the player only while a song is loaded, and are 0
        // otherwise.
        @Override public long position() { return prepared ? player.getCurrentPosition() : 0; }
        @Override public long duration() { return prepared ? player.getDuration() : 0; }
    };
}
