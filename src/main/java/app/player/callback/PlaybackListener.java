package app.player.callback;

/**
 * Callbacks for a changed song and for playback progress.
 */
public interface PlaybackListener {

    void onSongChanged(String searchKey,int word,long id,boolean istatus);

    void onSongProgress(String searchKey,int word, int duration);
}
