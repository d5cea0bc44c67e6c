/*
 * Shows each NamedId playlist as a row or a card, choosing the layout once in the constructor from
 * the stored playlist view. Binding goes through the static bind method, which fills the title and
 * song-count views and wires the tap. PlaylistPagerFragment reuses bind on a single inflated card.
 * The song count comes from loading the playlist's songs during bind, so every bound row costs one
 * media store query.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.PlaylistLoader;
import app.media.NamedId;
import app.player.events.AppPrefs;
import app.player.events.MediaUtils;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.fragments.PlaylistDetailActivity;

import java.util.List;

/**
 * The playlists as list rows, or as grid cards when the stored playlist view is the grid; a tap
 * opens the playlist's songs.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ItemHolder> {

    public final Activity activity;
    public final List<NamedId> playlists;
    public final boolean gridMode;

    public PlaylistAdapter(Activity activity, List<NamedId> playlists) {
        this.activity = activity;
        this.playlists = playlists;
        // This is read only once, so a change of the stored view takes effect only for a new
        // adapter. A value of 2 picks the grid layout and any other value picks the list layout.
        this.gridMode = AppPrefs.getInstance(activity).getPlaylistView() == 2;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(
                gridMode ? R.layout.item_song_album_grid : R.layout.item_song_album_search, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        bind(activity, holder.itemView, playlists.get(position));
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    /**
     * Shows the playlist's name and song count in a view with album_title and album_artist, and
     * opens its songs on a tap.
     */
    public static void bind(Activity activity, View view, NamedId playlist) {
        ((TextView) view.findViewById(R.id.album_title)).setText(playlist.name);
        ((TextView) view.findViewById(R.id.album_artist)).setText(MediaUtils.makeLabel(activity, R.plurals.Nsongs,
                PlaylistLoader.getSongs(activity, playlist.id).size()));
        // The detail screen gets the id and name as extras. For the auto playlist the id is
        // PlaylistLoader.LAST_ADDED, which is -1.
        view.setOnClickListener(v -> activity.startActivity(new Intent(activity, PlaylistDetailActivity.class)
                .putExtra("playlist_id", playlist.id).putExtra("playlist_name", playlist.name)));
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View view) {
            super(view);
        }
    }
}
