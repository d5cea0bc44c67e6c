/*
 * Binds a list of TrackInfo albums to grid rows, showing title, artist and artwork, and opens
 * AlbumDetailMusicActivity for the tapped album. onCreateViewHolder inflates a row, and
 * AlbumViewHolder looks up its four views once. onBindViewHolder fills those views on each bind
 * and sets the click handler. Artwork loads through the shared ImageLoader, and its listener tints
 * the footer from a Palette of the loaded bitmap. Clicks are counted in the static
 * AlbumsFragment.albumClickCount, and every third click may show
 * MainActivity.preloadedInterstitialAd.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.media.TrackInfo;
import app.player.events.MediaUtils;
import app.ui.fragments.AlbumsFragment;
import app.ui.recycler.SectionTextProvider;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.videoplayer.presenter.MainActivity;
import galrito.music.player.allformate.fragments.AlbumDetailMusicActivity;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> implements SectionTextProvider {

    /**
     * Used as the context for starting the detail activity.
     */
    public final Activity activity;
    /**
     * Kept as passed, so changes to the caller's list show here once the adapter is notified; a
     * null list gives zero rows.
     */
    public final List<TrackInfo> albums;

    public AlbumAdapter(final Activity activity, final List<TrackInfo> albums) {
        this.albums = albums;
        this.activity = activity;
    }

    @Override
    public String getPopupText(int position) {
        // Supplies the fast-scroll popup letter from the album title, so the title must be
        // non-empty. A null or empty list returns an empty string instead of indexing.
        if (albums == null || albums.size() == 0) return "";
        TrackInfo album = albums.get(position);
        return Character.toString(album.title.charAt(0));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView binds nothing.
        return albums != null ? albums.size() : 0;
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, final int position) {
        // position must lie in 0..size-1; it is also kept by the listeners below.
        TrackInfo album = albums.get(position);
        holder.title.setText(album.title);
        holder.artist.setText(album.artist);

        // Tints the footer with a colour taken from the loaded artwork
        SimpleImageLoadingListener footerGradientListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {
                // Tries the vibrant swatch first and then the muted one; if both are null the footer is
                // cleared. A holder bound to another row since then keeps that row's tint.
                new Palette.Builder(loadedImage).generate(palette -> {
                    if (holder.getAdapterPosition() != position) return;
                    Palette.Swatch result = palette.getVibrantSwatch();
                    int color;
                    if (result != null) {
                        color = result.getRgb();
                    } else {
                        result = palette.getMutedSwatch();
                        if (result != null) {
                            color = result.getRgb();
                        } else {
                            color = Color.TRANSPARENT;
                        }
                    }
                    holder.footer.setBackgroundColor(color);
                });

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load clears the footer, so a recycled row does not keep a tint from an
                // earlier album.
                holder.footer.setBackgroundColor(Color.TRANSPARENT);
            }
        };

        // The URI is built from the album id. The options cache the bitmap in memory, show
        // album_default while loading, and reset the view first so a recycled row does not briefly
        // show the previous album's art. They also fade the image in over 400 ms.
        ImageLoader.getInstance().displayImage(MediaUtils.getAlbumArtUri(album.id).toString(), holder.art,
                new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.album_default).resetViewBeforeLoading(true)
                        .displayer(new FadeInBitmapDisplayer(400)).build(), footerGradientListener);

        if (MediaUtils.isLollipop()) {
            // The name carries the position, so row 5 gets "transition_album_art5". Each visible
            // art view gets a distinct shared-element name, and the name is set only where
            // isLollipop is true.
            holder.art.setTransitionName("transition_album_art" + position);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // AlbumsFragment.albumClickCount counts clicks here: 1, 2, 3, then reset to 0. It
                // is incremented before startActivity and checked after.
                AlbumsFragment.albumClickCount = AlbumsFragment.albumClickCount + 1;
                // Passes the id of the album at the bound position under "album_id".
                activity.startActivity(new Intent(activity, AlbumDetailMusicActivity.class)
                        .putExtra("album_id", albums.get(position).id));

                // With the counter going 1, 2, 3, the third click shows the ad only if it is
                // non-null and loaded. Any exception is printed and swallowed, and the counter
                // still returns to 0.
                if ( AlbumsFragment.albumClickCount == 3) {
                    try {
                        if (MainActivity.preloadedInterstitialAd != null) {
                            if(MainActivity.preloadedInterstitialAd.isLoaded()) {
                                MainActivity.preloadedInterstitialAd.show();

                            }
                        }
                    } catch (Exception e1){
                        e1.printStackTrace();
                    }
                    AlbumsFragment.albumClickCount = 0;
                }
            }
        });
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null root means the row's own layout_* attributes get no parent to
        // apply to, so RecyclerView gives the row default layout params.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_album_grid, null);
        return new AlbumViewHolder(v);
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView artist;
        public ImageView art;
        public View footer;


        /**
         * Views are found once per holder, so binds reuse them without searching again.
         */
        public AlbumViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.album_title);
            artist = itemView.findViewById(R.id.album_artist);
            art = itemView.findViewById(R.id.album_art);
            footer = itemView.findViewById(R.id.footer);
        }

    }

}
