/*
 * Binds TrackRecord artists to grid rows, each showing the name and one line that joins the album
 * count and the song count. Each bind also posts an image-load event for that artist, and a tap
 * opens ArtistDetailsMusicActivity with the artist id. The adapter supplies a first-letter label
 * for fast scrolling, and getItemId returns the artist id.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bus.EventBus;
import app.bus.image.ArtistImageLoader;
import app.media.TrackRecord;
import app.player.events.MediaUtils;
import app.ui.recycler.SectionTextProvider;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.fragments.ArtistDetailsMusicActivity;

import java.util.List;

/**
 * Artist grid: name, album count and song count.
 */
public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> implements SectionTextProvider {

    /**
     * Serves as both the context for labels and the starter of the detail activity.
     */
    public final Activity activity;
    /**
     * Kept as passed; a null list yields zero rows.
     */
    public final List<TrackRecord> artists;

    public ArtistAdapter(final Activity activity, final List<TrackRecord> artists) {
        this.artists = artists;
        this.activity = activity;
    }

    @Override
    public String getPopupText(int position) {
        if (artists == null || artists.size() == 0) return "";
        TrackRecord artist = artists.get(position);
        // charAt(0) needs a non-empty name; a null or empty list gives "".
        return Character.toString(artist.name.charAt(0));
    }

    @Override
    public void onBindViewHolder(final ArtistViewHolder holder, final int position) {
        TrackRecord artist = artists.get(position);
        holder.name.setText(artist.name);
        // Each count picks its plural form, for example 1 under Nalbums and 12 under Nsongs, and
        // makeCombinedString joins the two labels for a single text view.
        String albumCount = MediaUtils.makeLabel(activity, R.plurals.Nalbums, artist.albumCount);
        String songCount = MediaUtils.makeLabel(activity, R.plurals.Nsongs, artist.songCount);
        String byLine = MediaUtils.makeCombinedString(activity, albumCount, songCount);
        holder.songCount.setText(byLine);
        // Every bind, including rebinds of recycled rows, posts a new ArtistImageLoader event for
        // this artist's name.
        EventBus.getInstance(activity)
                .post(new ArtistImageLoader(artist.name));

        if (MediaUtils.isLollipop()) {
            // Gives a per-position name such as "transition_artist_art3", so each artist image has
            // its own shared-element name.
            holder.image.setTransitionName("transition_artist_art" + position);
        }
        // The lambda keeps the bind-time position and reads that artist's id from the list when
        // tapped.
        holder.itemView.setOnClickListener(v -> activity.startActivity(new Intent(activity, ArtistDetailsMusicActivity.class)
                .putExtra("artist_id", artists.get(position).id)));
    }

    @Override
    public int getItemCount() {
        return artists != null ? artists.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns the artist's id instead of its position, which requires a non-null list and an
        // in-range position.
        return artists.get(position).id;
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses a null root, as the album grid does, so the row's layout_* attributes are not
        // resolved against a parent.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_grid, null);
        return new ArtistViewHolder(v);
    }

    public static class ArtistViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView songCount;
        public ImageView image;
        public View footer;
        public ArtistViewHolder(final View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.artist_name);
            songCount = itemView.findViewById(R.id.album_song_count);
            image = itemView.findViewById(R.id.artistImage);
            footer = itemView.findViewById(R.id.footer);
        }

    }

}
