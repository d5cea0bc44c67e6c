/*
 * Binds SongDetails rows from a list that can be replaced. The song now playing is marked by
 * comparing each id with MusicUtils.getCurrentAudioId when the row is bound, so the highlight
 * moves only when the owner makes the adapter rebind. A tap builds the id array again from the
 * list's current contents and hands it to playSongs with the tapped position, so the service queue
 * becomes the whole list. The section popup shows the first letter of the title.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.media.SongDetails;
import app.playback.MusicUtils;
import app.player.events.MediaUtils;
import app.ui.recycler.SectionTextProvider;

import galrito.music.player.allformate.R;

import java.util.ArrayList;

/**
 * The song list: title, artist and album art per song; the song now playing has its title in the
 * accent colour. A tap plays the whole list from that song.
 */
public class SongAdapter extends SectionedRecyclerAdapter<SongAdapter.SongViewHolder> implements SectionTextProvider {

    public final AppCompatActivity activity;
    public ArrayList<SongDetails> songs;

    /**
     * The two flags (both false from the song list) select no other row style here.
     */
    public SongAdapter(AppCompatActivity activity, ArrayList<SongDetails> songs, boolean flag1, boolean flag2) {
        this.activity = activity;
        this.songs = songs;
    }

    /**
     * This only swaps the reference, so the caller must notify the adapter for the rows to
     * refresh.
     */
    public void setSongs(ArrayList<SongDetails> songs) {
        this.songs = songs;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; the bind and popup methods still read the list as soon as
        // there are items.
        return songs != null ? songs.size() : 0;
    }

    @Override
    public String getPopupText(int position) {
        String title = songs.get(position).title;
        // A null or empty title gives an empty label; otherwise only the first character,
        // upper-cased, is kept, so "yesterday" gives "Y".
        return title == null || title.isEmpty() ? "" : title.substring(0, 1).toUpperCase();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        SongDetails song = songs.get(position);
        holder.title.setText(song.title);
        holder.artist.setText(song.artist);
        holder.title.setTextColor(ContextCompat.getColor(activity,
                MusicUtils.getCurrentAudioId() == song.id ? R.color.colorAccent : R.color.textColorPrimary));
        // The art loads through the shared Universal Image Loader. Resetting the view before
        // loading keeps a recycled row from showing the previous song's art while the new art
        // loads, and the default logo replaces art that fails to load.
        ImageLoader.getInstance().displayImage(MediaUtils.getAlbumArtUri(song.albumId).toString(), holder.albumArt,
                new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.music_default_logo)
                        .resetViewBeforeLoading(true).build());
        holder.popupMenu.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            long[] ids = new long[songs.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = songs.get(i).id;
            }
            // The position is read when the tap happens, not taken from the bind, so it matches
            // the row's current place after items move.
            playSongs(activity, ids, holder.getAdapterPosition(), false);
        });
    }

    public static class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView title, artist;
        public ImageView albumArt, popupMenu;

        public SongViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.song_title);
            artist = view.findViewById(R.id.song_artist);
            albumArt = view.findViewById(R.id.albumArt);
            popupMenu = view.findViewById(R.id.popup_menu);
        }
    }
}
