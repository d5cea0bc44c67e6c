/*
 * Gives static access to the bound playback service, with every command and query going through
 * call. call reads the shared service field once, runs a lambda against it, and returns a
 * per-method fallback when the field is null or the remote call throws RemoteException.
 * bindToService and unbindFromService bracket a binding through a ServiceToken. PlaybackController
 * reuses call for the repeat and shuffle modes.
 */
package app.playback;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import app.player.events.MediaUtils;

/**
 * Static access to the bound music service. Every call answers a default while no service is
 * connected.
 */
public class MusicUtils {

    /** Set by the activity's ServiceConnection, null while disconnected. */
    public static PlayBackService service;

    /** A binding made by bindToService, kept for unbindFromService. */
    public static class ServiceToken {
        public final Context context;
        public final ServiceConnection connection;

        public ServiceToken(Context context, ServiceConnection connection) {
            this.context = context;
            this.connection = connection;
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE, so the service is created if it is not already running. Returns
     * null when bindService reports failure, and that null must not reach unbindFromService, which
     * reads the token's fields.
     */
    public static ServiceToken bindToService(Context context, ServiceConnection connection) {
        Intent intent = new Intent(context, MusicService.class);
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
                ? new ServiceToken(context, connection) : null;
    }

    /**
     * Unbinds with the context and connection captured at bind time, since unbinding needs the
     * same connection object that was bound.
     */
    public static void unbindFromService(ServiceToken token) {
        token.context.unbindService(token.connection);
    }

    /**
     * Lets a lambda or method reference on PlayBackService throw RemoteException, which call then
     * absorbs.
     */
    interface Call<T> {
        T run(PlayBackService s) throws RemoteException;
    }

    static <T> T call(Call<T> call, T fallback) {
        // Reads the static field once into a local, so the null check and the call act on the same
        // instance even if the field changes in between.
        PlayBackService s = service;
        if (s != null) {
            try {
                return call.run(s);
            } catch (RemoteException ignored) {
            }
        }
        // Reached when no service is bound or the call threw. For example, getQueuePosition then
        // answers -1 and getSongIds answers an empty array.
        return fallback;
    }

    /** Plays list from position (-1: the first song, or a random one with forceShuffle). */
    public static void playAll(long[] list, int position, long sourceId, MediaUtils.SourceType sourceType, boolean forceShuffle) {
        // The void commands return null only because Call must produce a value, and their fallback
        // is null too.
        call(s -> { s.open(list, position, forceShuffle); return null; }, null);
    }

    /** Puts the songs right after the current one. */
    public static void playNext(Context context, long[] list, long sourceId, MediaUtils.SourceType sourceType) {
        // The true flag is the only thing that separates this from addToQueue, which passes false.
        call(s -> { s.enqueue(list, true); return null; }, null);
    }

    /** Puts the songs at the end of the queue. */
    public static void addToQueue(Context context, long[] list, long sourceId, MediaUtils.SourceType sourceType) {
        call(s -> { s.enqueue(list, false); return null; }, null);
    }

    /** Removes the entry at position when it holds the song id. */
    public static void removeTrackAtPosition(long id, int position) {
        call(s -> { s.removeTrackAtPosition(id, position); return null; }, null);
    }

    /** Removes every queue entry of the song id and answers how many there were. */
    public static int removeTrack(long id) {
        // Answers 0 while disconnected, the same as when the id was never queued.
        return call(s -> s.removeTrack(id), 0);
    }

    public static void setQueuePosition(int position) {
        call(s -> { s.setQueuePosition(position); return null; }, null);
    }

    public static int getQueuePosition() {
        // Falls back to -1 rather than 0, so callers can tell "no position" from the first index.
        return call(PlayBackService::getQueuePosition, -1);
    }

    /** The queue's song ids in order. */
    public static long[] getSongIds() {
        // Falls back to an empty array rather than null, so callers can loop over the result
        // without a check.
        return call(PlayBackService::getQueue, new long[0]);
    }

    public static long getCurrentAudioId() {
        return call(PlayBackService::getAudioId, -1L);
    }

    public static boolean isPlaying() {
        return call(PlayBackService::isPlaying, false);
    }

    public static String getTitle() {
        // Title and artist answer null while disconnected, so callers that show them must handle
        // null text.
        return call(PlayBackService::getTrackName, null);
    }

    public static String getArtist() {
        return call(PlayBackService::getArtistName, null);
    }

    public static long getAlbumId() {
        return call(PlayBackService::getAlbumId, -1L);
    }

    public static void playOrPause() {
        // Reads the state and switches it inside one call, so both steps reach the same service
        // instance.
        call(s -> { if (s.isPlaying()) s.pause(); else s.play(); return null; }, null);
    }

    public static void next() {
        call(s -> { s.next(); return null; }, null);
    }

    public static void previous() {
        call(s -> { s.prev(); return null; }, null);
    }

    /** Moves the queue entry at from to index to. */
    public static void moveQueueItem(int from, int to) {
        call(s -> { s.moveQueueItem(from, to); return null; }, null);
    }

    /** The current song's play position in ms, 0 with none. */
    public static long position() {
        // Position and duration both answer 0 while disconnected, so a progress ratio built from
        // them must guard against dividing by 0.
        return call(PlayBackService::position, 0L);
    }

    /** The current song's length in ms, 0 with none. */
    public static long duration() {
        return call(PlayBackService::duration, 0L);
    }
}
