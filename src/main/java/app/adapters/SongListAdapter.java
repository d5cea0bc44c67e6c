/*
 * Shows a mixed list where each element's runtime type picks its row: SongDetails songs (type 0),
 * TrackInfo albums (1), TrackRecord artists (2), String section headers (10) and anything else
 * (3). onCreateViewHolder inflates a layout per type, and onBindViewHolder fills the matching
 * views. ItemViewHolder's click handler plays a song or opens an album or artist by id. Song rows
 * also get a popup menu for navigation, queueing and playlists. The shared prefs field holds the
 * MUSIC_PREFS store, whose themeno value picks the fallback art for album rows.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import app.bus.EventBus;
import app.bus.image.ArtistImageLoader;
import app.media.SongDetails;
import app.media.TrackInfo;
import app.media.TrackRecord;
import app.playback.MusicUtils;
import app.player.events.AlbumArtNavigator;
import app.player.events.MediaUtils;
import app.ui.dialogs.AddToPlaylistDialog;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.fragments.AlbumDetailMusicActivity;
import galrito.music.player.allformate.fragments.ArtistDetailsMusicActivity;

import java.util.Collections;
import java.util.List;

public class SongListAdapter extends SectionedRecyclerAdapter<SongListAdapter.ItemViewHolder> {


    public final Activity activity;

    /**
     * Raw list mixing element types; it starts as an immutable empty list, so getItemCount is 0
     * until setItems is called.
     */
    public List items = Collections.emptyList();

    public SongListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The instanceof order decides the type; any other element maps to 3, which gets the song
        // layout but no case in onBindViewHolder.
        if (items.get(position) instanceof SongDetails) {
            return 0;
        } else if (items.get(position) instanceof TrackInfo) {
            return 1;
        } else if (items.get(position) instanceof TrackRecord) {
            return 2;
        } else if (items.get(position) instanceof String) {
            return 10;
        } else {
            return 3;
        }
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder viewHolder, final int position) {
        // Each case casts the element to the class that getItemViewType matched for this position.
        int viewType = getItemViewType(position);
        switch(viewType) {
            case 0:
                final SongDetails track = (SongDetails) items.get(position);
                viewHolder.titleView.setText(track.title);
                viewHolder.artistView.setText(track.album);
                // Song rows refresh prefs on every bind; album rows load it only while it is still
                // null.
                prefs = activity.getSharedPreferences("MUSIC_PREFS", Context.MODE_PRIVATE);

                // Album art by album id, cached in memory and on disk, fading in over 400 ms, with
                // the default logo on failure.
                ImageLoader.getInstance().displayImage(MediaUtils.getAlbumArtUri(track.albumId).toString(), viewHolder.albumArt,
                        new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageOnFail(R.drawable.music_default_logo)
                                .resetViewBeforeLoading(true)
                                .displayer(new FadeInBitmapDisplayer(400)).build());
                // Rebinds the menu button on each bind so its actions use this bind's position.
                setupPopupMenu(viewHolder, position);
                break;
            case 1:
                // Needed when album rows are bound before any song row has set prefs.
                if (prefs == null) {
                    prefs = activity.getSharedPreferences("MUSIC_PREFS", Context.MODE_PRIVATE);
                }
                // themeno picks the image shown when album art fails: 0 uses music_bg, 1
                // music_thumb, and 2, any other value or a missing key (-1) thumb; text and loader
                // setup match in every branch.
                if (prefs.getInt("themeno", -1) == 0) {
                    TrackInfo album = (TrackInfo) items.get(position);
                    viewHolder.albumTitleView.setText(album.title);
                    viewHolder.albumArtistView.setText(album.artist);
                    ImageLoader.getInstance().displayImage(MediaUtils.getAlbumArtUri(album.id).toString(), viewHolder.albumArt, new DisplayImageOptions.Builder().cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageOnFail(R.drawable.music_bg)
                            .resetViewBeforeLoading(true)
                            .displayer(new FadeInBitmapDisplayer(400))
                            .build());
                } else if (prefs.getInt("themeno", -1) == 1) {
                    TrackInfo album = (TrackInfo) items.get(position);
                    viewHolder.albumTitleView.setText(album.title);
                    viewHolder.albumArtistView.setText(album.artist);
                   ImageLoader.getInstance().displayImage(MediaUtils.getAlbumArtUri(album.id).toString(), viewHolder.albumArt, new DisplayImageOptions.Builder().cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageOnFail(R.drawable.music_thumb)
                            .resetViewBeforeLoading(true)
                            .displayer(new FadeInBitmapDisplayer(400))
                            .build());
                } else if (prefs.getInt("themeno", -1) == 2) {
                        TrackInfo album = (TrackInfo) items.get(position);
                        viewHolder.albumTitleView.setText(album.title);
                        viewHolder.albumArtistView.setText(album.artist);
                        ImageLoader.getInstance().displayImage(MediaUtils.getAlbumArtUri(album.id).toString(), viewHolder.albumArt, new DisplayImageOptions.Builder().cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageOnFail(R.drawable.thumb)
                                .resetViewBeforeLoading(true)
                                .displayer(new FadeInBitmapDisplayer(400))
                                .build());
                } else {
                        TrackInfo album = (TrackInfo) items.get(position);
                        viewHolder.albumTitleView.setText(album.title);
                        viewHolder.albumArtistView.setText(album.artist);
                        ImageLoader.getInstance().displayImage(MediaUtils.getAlbumArtUri(album.id).toString(), viewHolder.albumArt, new DisplayImageOptions.Builder().cacheInMemory(true)
                                .cacheOnDisk(true)
                                .showImageOnFail(R.drawable.thumb)
                                .resetViewBeforeLoading(true)
                                .displayer(new FadeInBitmapDisplayer(400))
                                .build());
                }

                break;
            case 2:
                TrackRecord artist = (TrackRecord) items.get(position);
                viewHolder.artistNameView.setText(artist.name);
                // Builds plural labels from the album and song counts and joins them into one
                // line.
                String albumsText = MediaUtils.makeLabel(activity, R.plurals.Nalbums, artist.albumCount);
                String songsText = MediaUtils.makeLabel(activity, R.plurals.Nsongs, artist.songCount);
                viewHolder.albumSongCountView.setText(MediaUtils.makeCombinedString(activity, albumsText, songsText));
                // Posts an ArtistImageLoader for the artist name on every bind, including rebinds.
                EventBus.getInstance(activity).post(new ArtistImageLoader(artist.name));
                break;
            case 10:
                // Header rows show the String element itself.
                viewHolder.sectionHeader.setText((String) items.get(position));
                break;
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ItemViewHolder holder;
        switch(viewType) {
            case 0:
                // Inflating with no parent means the root element's XML layout attributes are not
                // applied, and RecyclerView supplies default layout params.
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_song, null);
                holder = new ItemViewHolder(v);
                break;
            case 1:
                View v2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_song_album_search, null);
                holder = new ItemViewHolder(v2);
                break;
            case 2:
                View v3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_artist, null);
                holder = new ItemViewHolder(v3);
                break;
            case 10:
                View v4 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_section_header, null);
                holder = new ItemViewHolder(v4);
                break;
            // Type 3 and any unexpected type reuse the song row layout.
            default:
                // inflate default
                Context context = viewGroup.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.item_song, null);
                holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so callers must call a
     * notify method for rows to change.
     */
    public void setItems(List items) {
        this.items = items;
    }

    /**
     * One holder class serves every row type; findViewById leaves views missing from the inflated
     * layout null, so code for one type must not touch another type's views.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        public TextView artistView;
        public TextView albumSongCountView;
        public TextView artistNameView;
        public TextView albumTitleView;
        public TextView albumArtistView;
        public ImageView albumArt;
        public ImageView artistImage;
        public ImageView popupMenuButton;
        public TextView sectionHeader;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.song_title);
            artistView = itemView.findViewById(R.id.song_artist);
            albumSongCountView = itemView.findViewById(R.id.album_song_count);
            artistNameView = itemView.findViewById(R.id.artist_name);
            albumTitleView = itemView.findViewById(R.id.album_title);
            albumArtistView = itemView.findViewById(R.id.album_artist);
            albumArt = itemView.findViewById(R.id.albumArt);
            artistImage = itemView.findViewById(R.id.artistImage);
            popupMenuButton = itemView.findViewById(R.id.popup_menu);
            sectionHeader = itemView.findViewById(R.id.section_header);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the type the holder was created with; header rows (10) and type 3 rows ignore
            // taps.
            int itemViewType = getItemViewType();
            switch(itemViewType) {
                case 0:
                    // Plays just this song after 100 ms on the main looper, as a one-track list
                    // starting at index 0.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The position is read when the runnable runs, not at tap time.
                            long[] trackId = {((SongDetails) items.get(getAdapterPosition())).id};
                            playSongs(activity, trackId, 0, false);
                        }
                    }, 100);
                    break;
                case 1:
                    // Album rows open the album by TrackInfo id; artist rows below open the artist
                    // by TrackRecord id.
                    AlbumArtNavigator.navigateToAlbum(activity, ((TrackInfo) items.get(getAdapterPosition())).id);
                    break;
                case 2:
                    AlbumArtNavigator.navigateToArtist(activity, ((TrackRecord) items.get(getAdapterPosition())).id);
                    break;
            }
        }
    }

    /**
     * Sets a click listener on the song row's menu button; position is captured at bind time, and
     * each action reads items at that index when chosen.
     */
    public final void setupPopupMenu(ItemViewHolder viewHolder, final int position) {

        viewHolder.popupMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Anchors the menu to the tapped button.
                PopupMenu popupMenu = new PopupMenu(activity, v);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // One-element id list shared by the queue, play-next and play actions.
                        final long[] songList = new long[]{((SongDetails) items.get(position)).id};

                        switch (item.getItemId()) {
                            case R.id.popup_song_goto_album:
                                // Opens album details with the song's albumId; the go-to-artist
                                // case passes artistId the same way.
                                activity.startActivity(new Intent(activity, AlbumDetailMusicActivity.class).putExtra("album_id", ((SongDetails) items.get(position)).albumId));
                                return false;
                            case R.id.popup_song_goto_artist:
                                activity.startActivity(new Intent(activity, ArtistDetailsMusicActivity.class).putExtra("artist_id", ((SongDetails) items.get(position)).artistId));
                                return false;
                            case R.id.popup_song_addto_queue:

                                // addToQueue, playNext and playAll all receive -1 and
                                // SourceType.NA from this menu.
                                MusicUtils.addToQueue(activity, songList, -1, MediaUtils.SourceType.NA);

                                return false;
                            case R.id.popup_song_play_next:
                                MusicUtils.playNext(activity, songList, -1, MediaUtils.SourceType.NA);
                                return false;
                            case R.id.popup_song_addto_playlist:
                                // Casts activity to AppCompatActivity for its support
                                // FragmentManager, so the host must be an AppCompatActivity or
                                // this throws ClassCastException.
                                AddToPlaylistDialog.newInstance(((SongDetails) items.get(position))).show(((AppCompatActivity) activity).getSupportFragmentManager(), "ADD_PLAYLIST");
                                return false;
                            case R.id.popup_song_play:
                                // Unlike a row tap, which waits 100 ms, Play calls playAll
                                // immediately with this one song at index 0.
                                MusicUtils.playAll(songList, 0, -1, MediaUtils.SourceType.NA, false);
                                return false;
                            default:
                                break;
                        }
                        // Every path returns false, so the menu click is reported as not consumed.
                        return false;
                    }
                });

                popupMenu.inflate(R.menu.popup_song);
                // Delete and Share from the popup_song menu are hidden in this list.
                popupMenu.getMenu().findItem(R.id.popup_song_delete).setVisible(false);
                popupMenu.getMenu().findItem(R.id.popup_song_share).setVisible(false);
                popupMenu.show();

            }
        });

    }

    /**
     * MUSIC_PREFS store, set by every song-row bind or by the first album-row bind that finds it
     * null.
     */
    public SharedPreferences prefs;

}
