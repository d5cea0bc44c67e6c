/*
 * Gives the song adapters one way to start playback, handing their ids to MusicUtils.playAll as
 * the new queue.
 */
package app.adapters;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import app.playback.MusicUtils;
import app.player.events.MediaUtils;

/**
 * Base of the song list adapters: plays their songs through the music service.
 */
public abstract class SectionedRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Makes ids the queue and plays it from position (-1: from the first song). */
    public void playSongs(Activity activity, long[] ids, int position, boolean shuffle) {
        // Every call passes -1 and SourceType.NA for the two middle arguments, whatever the caller
        // is.
        MusicUtils.playAll(ids, position, -1, MediaUtils.SourceType.NA, shuffle);
    }
}
