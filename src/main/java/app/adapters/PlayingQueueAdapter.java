/*
 * Shows the current playback queue of SongDetails as rows with title, artist, album art, a
 * visualizer on the playing song and a popup menu for each row. The adapter holds the caller's
 * list, which addSong and removeSong edit in place, and getSongIds reads it in order for playback
 * calls. A row tap sets the player's queue position after a short delay. Popup actions navigate,
 * add to a playlist, play from that row, or remove it from both the player queue and the list. The
 * art placeholder follows the themeno value read from MUSIC_PREFS on each bind.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.playback.MusicUtils;
import app.media.SongDetails;
import app.player.events.AlbumArtNavigator;
import app.player.events.MediaUtils;
import app.ui.dialogs.AddToPlaylistDialog;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.widgets.MusicVisualizer;

import java.util.List;

/**
 * Adapter for the songs of the playing queue
 */
public class PlayingQueueAdapter extends RecyclerView.Adapter<PlayingQueueAdapter.QueueViewHolder> {
    public final Activity activity;
    public final List<SongDetails> queue;
    /**
     * Holds the player's queue position as it was when the adapter was built.
     */
    public int currentPosition;

    public PlayingQueueAdapter(final Activity activity, final List<SongDetails> queue) {
        this.queue = queue;
        this.activity = activity;
        currentPosition = MusicUtils.getQueuePosition();
    }

    /**
     * Inserts at pos and shifts later songs up, so pos must be in 0..size. It does not notify
     * RecyclerView, so callers need a matching notify call.
     */
    public void addSong(int pos, SongDetails song) {
        queue.add(pos, song);
    }

    public SongDetails getSong(int pos) {
        return queue.get(pos);
    }

    @Override
    public int getItemCount() {
        return queue != null ? queue.size() : 0;
    }

    public long[] getSongIds() {
        // The array is sized by getItemCount, so a null queue gives an empty array. Ids keep queue
        // order, so songs with ids 10, 20 and 30 give {10, 20, 30}.
        final long[] ret = new long[getItemCount()];
        for (int i = 0; i < getItemCount(); i++) {
            ret[i] = queue.get(i).id;
        }
        return ret;
    }

    @Override
    public void onBindViewHolder(final QueueViewHolder holder, final int position) {
        final SongDetails song = queue.get(position);
        holder.title.setText(song.title);
        holder.artist.setText(song.artist);

        // Preferences are fetched again on every bind and stored in the field.
        preferences = activity.getSharedPreferences("MUSIC_PREFS", Context.MODE_PRIVATE);

        // The visualizer shows only when this row's song is the current one and playing. Every
        // other bind sets it to GONE, which also clears it from recycled rows.
        if (MusicUtils.getCurrentAudioId() == song.id && MusicUtils.isPlaying())
        {
            QueueViewHolder.getVisualizer( holder ).setVisibility( View.VISIBLE );
        }
        else
        {
            QueueViewHolder.getVisualizer( holder ).setVisibility( View.GONE );
        }
        // themeno picks the placeholder: 0 music_bg, 1 music_thumb, 2 and any other value
        // (including the missing-key default of -1) thumb.
        if(preferences.getInt("themeno", -1)==0) {
            ImageLoader.getInstance().displayImage(MediaUtils.getAlbumArtUri(song.albumId).toString(), holder.albumArt,
                    new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.music_bg).resetViewBeforeLoading(true).build());
        }else if(preferences.getInt("themeno", -1)==1){
            ImageLoader.getInstance().displayImage(MediaUtils.getAlbumArtUri(song.albumId).toString(), holder.albumArt,
                    new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.music_thumb).resetViewBeforeLoading(true).build());

            }else if(preferences.getInt("themeno", -1)==2){
            ImageLoader.getInstance().displayImage(MediaUtils.getAlbumArtUri(song.albumId).toString(), holder.albumArt,
                    new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.thumb).resetViewBeforeLoading(true).build());

                }else {
            ImageLoader.getInstance().displayImage(MediaUtils.getAlbumArtUri(song.albumId).toString(), holder.albumArt,
                    new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.thumb).resetViewBeforeLoading(true).build());

                }


        // Sets the menu listener on each bind, so a recycled holder's icon acts on its new row.
        setupPopupMenu(holder, position);

        holder.itemView.setOnClickListener(v -> {
            // The new Handler uses the current thread's looper, and the queue position changes 100
            // ms after the click, to the row's position at the click.
            int clicked = holder.getAdapterPosition();
            new Handler().postDelayed(
                    () -> {
                        MusicUtils.setQueuePosition(clicked);
                    },
                    100
            );

        });
    }

    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses a null root, so the row's own layout_* attributes are not applied against a parent.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playing_queue, null);
        return new QueueViewHolder(v);
    }

    public void removeSong(int pos) {
        // Removes by index, not by object, and does not notify RecyclerView.
        queue.remove(pos);
    }

    public final void setupPopupMenu(QueueViewHolder holder, int position) {
        holder.popupMenu.setOnClickListener(v -> {
            // The popup is anchored to the tapped menu icon.
            PopupMenu menu = new PopupMenu(activity, v);
            // The listener keeps the row's position at the click, which every menu action indexes
            // with.
            SongPopupListener listener = new SongPopupListener(holder.getAdapterPosition());
            menu.setOnMenuItemClickListener(listener);
            menu.inflate(R.menu.popup_playing_queue);
            menu.show();
        });
    }

    public static class QueueViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView artist;
        public ImageView albumArt, popupMenu, reorder;
        public final MusicVisualizer visualizer;

        public QueueViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.song_title);
            artist = itemView.findViewById(R.id.song_artist);
            albumArt = itemView.findViewById(R.id.albumArt);
            popupMenu = itemView.findViewById(R.id.popup_menu);
            reorder = itemView.findViewById(R.id.reorder);
            visualizer = itemView.findViewById( R.id.visualizer );
            // The visualizer colour is set once per holder from textColorPrimary.
            visualizer.setColor( androidx.core.content.ContextCompat.getColor(itemView.getContext(), R.color.textColorPrimary) );
        }

        /**
         * Static accessor that onBindViewHolder uses to toggle visibility.
         */
        static public MusicVisualizer getVisualizer(QueueViewHolder holder) { return holder.visualizer; }
    }

    private class SongPopupListener implements PopupMenu.OnMenuItemClickListener {
        int pos;

        SongPopupListener(int pos) {
            this.pos = pos;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.popup_song_goto_album:
                    AlbumArtNavigator.navigateToAlbum(activity, queue.get(pos).albumId);
                    break;
                case R.id.popup_song_goto_artist:
                    AlbumArtNavigator.navigateToArtist(activity, queue.get(pos).artistId);
                    break;

                case R.id.popup_song_addto_playlist:
                    AddToPlaylistDialog.newInstance(queue.get(pos)).show(((AppCompatActivity)activity).getSupportFragmentManager(), "ADD_PLAYLIST");
                    break;
                case R.id.popup_song_play:
                    // Plays every id in the queue, starting at the chosen row.
                    MusicUtils.playAll(getSongIds(), pos, -1, MediaUtils.SourceType.NA, false);
                    break;
                case R.id.popup_song_remove_queue:
                    // Order matters here: the player drops the track by id and position first,
                    // then the local list loses it, then notifyItemRemoved animates that same
                    // index out.
                    MusicUtils.removeTrackAtPosition(getSong(pos).id, pos);
                    removeSong(pos);
                    notifyItemRemoved(pos);
                    break;
            }
            // Returns false for every item, which reports the click as not consumed.
            return false;
        }
    }

    /**
     * Holds the last SharedPreferences fetched in onBindViewHolder.
     */
    public SharedPreferences preferences;
}
