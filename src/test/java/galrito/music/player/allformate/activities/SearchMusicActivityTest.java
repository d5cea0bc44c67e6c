/*
 * Fills a test media provider with three songs and binds a real MusicService in-process through
 * MusicUtils.service. It then drives the search screen: what a query lists under its headers, the
 * history row it saves, and what tapping a row or a song's menu item does to screens and the play
 * queue. The search runs in a background task, so search polls until searchTask clears and then
 * binds every adapter row itself to read its text.
 */
package galrito.music.player.allformate.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import app.adapters.SongListAdapter;
import app.audio.SongLoader;
import app.media.SongDetails;
import app.playback.MusicService;
import app.playback.MusicUtils;
import app.playback.PlayBackService;
import app.player.events.MediaUtils;
import app.player.music.core.search.SearchHistory;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.fragments.AlbumDetailMusicActivity;
import galrito.music.player.allformate.fragments.ArtistDetailsMusicActivity;

import mediastore.MediaProviderStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The music search on songs put into the media provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMusicActivityTest {

    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Registers the provider under the media store authority so the app's queries on
        // MediaStore URIs reach it.
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        // Each song holds "moon" in a different column (title, album, artist), so the lowercase
        // query yields one hit per section, matched regardless of case.
        String[][] songs = {{"Moon River", "Andy", "Classics"}, {"Sonata", "Ludwig", "Moonlight"}, {"Drums", "Keith Moon", "Who"}};
        for (String[] song : songs) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.DATA, "/m/" + song[0] + ".mp3");
            v.put(MediaStore.Audio.Media.TITLE, song[0]);
            v.put(MediaStore.Audio.Media.ARTIST, song[1]);
            v.put(MediaStore.Audio.Media.ALBUM, song[2]);
            context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
            // The shadow media player needs media info for each path before it plays it: here
            // 60000 ms long, with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/m/" + song[0] + ".mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // The binder from onBind is wrapped as the interface MusicUtils calls. tearDown clears
        // this static so the service does not outlive the test.
        MusicUtils.service = PlayBackService.Stub.asInterface(service.onBind(null));
    }

    @After
    public void tearDown() {
        MusicUtils.service = null;
    }

    /** Picks the item from the menu of the song in row 1. */
    static PopupMenu songMenu(RecyclerView list, int item) {
        ((SongListAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(1)).popupMenuButton.performClick();
        // Row 0 is the Songs header, so row 1 is the first song. The listener is called directly
        // with the item looked up by id.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        return menu;
    }

    long id(String title) {
        // Looked up afresh by path, so the id matches whatever the provider assigned.
        return SongLoader.getSongFromPath("/m/" + title + ".mp3", context).id;
    }

    static List<String> search(SearchMusicActivity activity, String query) throws InterruptedException {
        activity.searchView.setQuery(query, true);
        // Runs up to 500 rounds of 10 ms real sleep and 20 ms looper time, leaving once the screen
        // clears searchTask.
        for (int i = 0; i < 500 && activity.searchTask != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        List<String> rows = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        SongListAdapter adapter = activity.adapter;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every row is bound into a new holder, so rows not laid out on screen are read too.
            // Text views that a row type lacks are null and skipped.
            SongListAdapter.ItemViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            for (TextView text : new TextView[]{holder.sectionHeader, holder.titleView, holder.albumTitleView, holder.artistNameView}) {
                if (text != null) rows.add(text.getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void findsSongsAlbumsAndArtistsUnderHeadersOrNothing() throws Exception {
        SearchMusicActivity activity = Robolectric.buildActivity(SearchMusicActivity.class).setup().get();
        // The layout is header, the song, header, the album, header, the artist.
        assertEquals("[Songs, Moon River, Albums, Moonlight, Artists, Keith Moon]", search(activity, "moon").toString());
        try (Cursor c = SearchHistory.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT search_string FROM history", null)) {
            c.moveToFirst();
            // The submitted query is the first history row.
            assertEquals("moon", c.getString(0));
        }

        // An album row opens its album; the song menu goes to the song's artist.
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Lets the list lay out, so its holders can be found by position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Row 3 is Moonlight, Sonata's album, under the Albums header at row 2.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        SongDetails sonata = SongLoader.getSongFromPath("/m/Sonata.mp3", context);
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumDetailMusicActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(sonata.albumId, album.getLongExtra("album_id", -1));
        PopupMenu menu = songMenu(list, R.id.popup_song_goto_artist);
        // Delete is hidden in this screen's song menu.
        assertFalse(menu.getMenu().findItem(R.id.popup_song_delete).isVisible());
        Intent artist = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArtistDetailsMusicActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals(SongLoader.getSongFromPath("/m/Moon River.mp3", context).artistId, artist.getLongExtra("artist_id", -1));

        // A song row plays that song; its menu puts it next or last in the queue.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(id("Moon River"), MusicUtils.getCurrentAudioId());
        // The queue is set to Drums, Sonata with Drums current, so play-next has a known place to
        // insert.
        MusicUtils.playAll(new long[]{id("Drums"), id("Sonata")}, 0, -1, MediaUtils.SourceType.NA, false);
        songMenu(list, R.id.popup_song_play_next);
        // Play next puts Moon River right after Drums, the current song.
        assertArrayEquals(new long[]{id("Drums"), id("Moon River"), id("Sonata")}, MusicUtils.getSongIds());
        songMenu(list, R.id.popup_song_addto_queue);
        // Add to queue appends the song even though it is already queued.
        assertArrayEquals(new long[]{id("Drums"), id("Moon River"), id("Sonata"), id("Moon River")}, MusicUtils.getSongIds());

        // No match shows a single row saying so.
        assertEquals("[Nothing found]", search(activity, "zzz").toString());
    }
}
