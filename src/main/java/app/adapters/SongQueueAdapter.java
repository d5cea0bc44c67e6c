/*
 * Shows queued songs as album-art tiles and, when a tile is tapped, moves playback to that tile's
 * queue position. The themeno preference picks the placeholder shown while art loads. The adapter
 * holds the list passed to its constructor by reference, so later changes to that list appear only
 * after a notify call.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.playback.MusicUtils;
import app.media.SongDetails;
import app.player.events.MediaUtils;

import galrito.music.player.allformate.R;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} to show songs in queue
 * using {@link RecyclerView}
 */
public class SongQueueAdapter extends RecyclerView.Adapter<SongQueueAdapter.QueueViewHolder> {

    public final Activity activity;
    public final List<SongDetails> songs;

    public SongQueueAdapter(Activity activity, List<SongDetails> items) {
        songs = items;
        this.activity = activity;
        MusicUtils.getQueuePosition();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return songs != null ? songs.size() : 0;
    }

    public SharedPreferences prefs;
    @Override
    public void onBindViewHolder(QueueViewHolder holder, final int position) {
        final SongDetails song = songs.get(position);
        // Re-reads MUSIC_PREFS on each bind, so a theme change applies to rows bound afterwards.
        prefs = activity.getSharedPreferences("MUSIC_PREFS", Context.MODE_PRIVATE);
        // themeno 0 shows music_bg while loading, 1 music_thumb, and 2, other values or a missing
        // key thumb; only this placeholder differs, and no failure image is set.
        if (prefs.getInt("themeno", -1) == 0) {
            ImageLoader.getInstance().displayImage(MediaUtils.getAlbumArtUri(song.albumId).toString(), holder.albumArt, new DisplayImageOptions.Builder().cacheInMemory(true)
                    .showImageOnLoading(R.drawable.music_bg)
                    .resetViewBeforeLoading(true)
                    .build());
        }
        else if (prefs.getInt("themeno", -1) == 1) {
            ImageLoader.getInstance().displayImage(MediaUtils.getAlbumArtUri(song.albumId).toString(), holder.albumArt, new DisplayImageOptions.Builder().cacheInMemory(true)
                    .showImageOnLoading(R.drawable.music_thumb)
                    .resetViewBeforeLoading(true)
                    .build());
        }
        else if (prefs.getInt("themeno", -1) == 2) {
            ImageLoader.getInstance().displayImage(MediaUtils.getAlbumArtUri(song.albumId).toString(), holder.albumArt, new DisplayImageOptions.Builder().cacheInMemory(true)
                    .showImageOnLoading(R.drawable.thumb)
                    .resetViewBeforeLoading(true)
                    .build());
        }
        else {
            ImageLoader.getInstance().displayImage(MediaUtils.getAlbumArtUri(song.albumId).toString(), holder.albumArt, new DisplayImageOptions.Builder().cacheInMemory(true)
                    .showImageOnLoading(R.drawable.thumb)
                    .resetViewBeforeLoading(true)
                    .build());
        }


        // A new listener per bind captures this bind's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 100 ms later on the main looper; the row position is used as the
                        // queue index, so the list order must match the player's queue.
                        MusicUtils.setQueuePosition(position);
                    }
                }, 100);

            }
        });

    }

    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_sliding_queue, null);
        return new QueueViewHolder(itemView);
    }

    public static class QueueViewHolder extends RecyclerView.ViewHolder {

        public ImageView albumArt;

        public QueueViewHolder(View itemView) {
            super(itemView);
            albumArt = itemView.findViewById(R.id.album_art);
        }

    }

}
