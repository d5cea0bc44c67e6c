/*
 * Listener notified when playback starts, pauses or stops; no arguments.
 */
package app.callbacks;

public interface PlaybackCallback {

    void onPlaybackStarted();

    void onPlaybackPaused();

    void onPlaybackStopped();

}
