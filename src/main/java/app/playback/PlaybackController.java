/*
 * Reads and flips the service's repeat and shuffle modes through MusicUtils.call, which falls back
 * to 0 when no service is bound. It also forwards the queue index from MusicUtils.
 */
package app.playback;

/**
 * Repeat and shuffle modes of the music service (0 off, 1 on) and its queue position.
 */
public class PlaybackController {

    public static int getRepeatMode() {
        return MusicUtils.call(PlayBackService::getRepeatMode, 0);
    }

    public static void toggleRepeat() {
        // Any nonzero mode toggles to 0, and only 0 toggles to 1.
        MusicUtils.call(s -> { s.setRepeatMode(s.getRepeatMode() == 0 ? 1 : 0); return null; }, null);
    }

    public static int getShuffleMode() {
        return MusicUtils.call(PlayBackService::getShuffleMode, 0);
    }

    public static void toggleShuffle() {
        MusicUtils.call(s -> { s.setShuffleMode(s.getShuffleMode() == 0 ? 1 : 0); return null; }, null);
    }

    public static int getCurrentIndex() {
        return MusicUtils.getQueuePosition();
    }
}
