/*
 * Exercises the album, artist, playlist and folder screens on songs inserted through
 * MediaProviderStub. A MusicService is bound in-process through the static MusicUtils.service in
 * setUp and cleared in tearDown. song() inserts a row and also registers its path with
 * ShadowMediaPlayer, so queued songs can be played. click() and idleUntil() advance the main
 * looper so posted work and background results land before the checks. Choices made in one
 * activity or stored through AppPrefs are read back by a freshly built activity to test what is
 * remembered.
 */
package galrito.music.player.allformate.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import app.adapters.FolderListAdapter;
import app.audio.PlaylistLoader;
import app.audio.SongLoader;
import app.playback.MusicService;
import app.playback.MusicUtils;
import app.playback.PlayBackService;
import app.player.events.AppPrefs;
import app.ui.dialogs.AddToPlaylistDialog;

import galrito.music.player.allformate.R;

import mediastore.MediaProviderStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The album, artist, playlist and folder screens on songs put into the media provider stand-in,
 * playing through the music service.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicScreensTest {

    /**
     * The temporary folder gives the folder test real files and directories, removed after each
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        MusicUtils.service = PlayBackService.Stub.asInterface(service.onBind(null));
    }

    @After
    public void tearDown() {
        MusicUtils.service = null;
    }

    /**
     * Returns the new row's id. The 60000 ms duration registered for the path lets
     * ShadowMediaPlayer prepare it when the service plays the song.
     */
    long song(String path, String title, String artist, String album, int track) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.DATA, path);
        v.put(MediaStore.Audio.Media.TITLE, title);
        v.put(MediaStore.Audio.Media.ARTIST, artist);
        v.put(MediaStore.Audio.Media.ALBUM, album);
        v.put(MediaStore.Audio.Media.TRACK, track);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return ContentUris.parseId(context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v));
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds with 10 ms sleeps, about 5 s. It returns even if done never
        // holds; the checks that follow then fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static void click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Advances the looper clock by 200 ms, so delayed posts from the click run as well as
        // those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    long albumIdOf(long songId) {
        // Reads one song's album id by querying its row by _id and mapping it through SongLoader.
        return SongLoader.getSongs(context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SongLoader.PROJECTION, "_id=?", new String[]{String.valueOf(songId)}, null), 1).get(0).albumId;
    }

    @Test
    public void albumAndArtistScreensListTheirSongsAndPlayFromTheTappedOne() {
        // Second is inserted before First, yet the album lists First first: track 1 before track
        // 2.
        long second = song("/m/b.mp3", "Second", "Ann", "Blue", 2);
        long first = song("/m/a.mp3", "First", "Bob", "Blue", 1);
        long other = song("/m/c.mp3", "Other", "Ann", "Red", 1);

        AlbumDetailMusicActivity album = Robolectric.buildActivity(AlbumDetailMusicActivity.class,
                new Intent(context, AlbumDetailMusicActivity.class).putExtra("album_id", albumIdOf(first))).setup().get();
        RecyclerView list = album.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Blue", ((TextView) album.findViewById(R.id.app_title)).getText().toString());
        assertEquals("First", text(list, 0, R.id.song_title));
        assertEquals("Second", text(list, 1, R.id.song_title));
        click(list, 1);
        // Tapping row 1 queues the whole album as listed and plays Second.
        assertArrayEquals(new long[]{first, second}, MusicUtils.getSongIds());
        assertEquals(second, MusicUtils.getCurrentAudioId());

        // Ann's id is taken from her song c.mp3; she has Other on Red and Second on Blue.
        long annId = SongLoader.getSongFromPath("/m/c.mp3", context).artistId;
        ArtistDetailsMusicActivity artist = Robolectric.buildActivity(ArtistDetailsMusicActivity.class,
                new Intent(context, ArtistDetailsMusicActivity.class).putExtra("artist_id", annId)).setup().get();
        list = artist.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ann", ((TextView) artist.findViewById(R.id.app_title)).getText().toString());
        assertEquals("Other", text(list, 0, R.id.song_title));
        click(list, 0);
        // The artist's queue is her two songs in listed order, starting playback at the tapped
        // Other.
        assertArrayEquals(new long[]{other, second}, MusicUtils.getSongIds());
        assertEquals(other, MusicUtils.getCurrentAudioId());
    }

    @Test
    public void aCreatedPlaylistGetsTheAddedSong() {
        long id = song("/m/a.mp3", "Tune", "Ann", "Blue", 1);
        AppPrefs.getInstance(context).setPlaylistView(1);
        SongsPlaylistActivity activity = Robolectric.buildActivity(SongsPlaylistActivity.class).setup().get();
        // The menu handler is called directly with a RoboMenuItem carrying the id; the create
        // dialog is then found by its fragment tag.
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_new_playlist));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog create = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CREATE_PLAYLIST")).getDialog();
        // The name field is the first EditText found by searching the dialog's view tree.
        findEditText(create.getWindow().getDecorView()).setText("Mix");
        create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The auto playlist comes first, then the new one.
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("Mix", text(activity.recyclerView, 1, R.id.album_title));
        assertEquals("0 songs", text(activity.recyclerView, 1, R.id.album_artist));

        AddToPlaylistDialog.newInstance(SongLoader.getSongFromPath("/m/a.mp3", context))
                .show(activity.getSupportFragmentManager(), "ADD_PLAYLIST");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog add = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ADD_PLAYLIST")).getDialog();
        // Picking item 0 of the add dialog puts Tune into Mix, as the detail screen below
        // confirms.
        add.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // After the reload exactly one item decoration remains, so reloading doesn't stack
        // another.
        activity.reloadPlaylists();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.recyclerView.getItemDecorationCount());
        click(activity.recyclerView, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The intent started by tapping Mix is fed to a new PlaylistDetailActivity, which shows
        // that playlist's one song.
        PlaylistDetailActivity songs = Robolectric.buildActivity(PlaylistDetailActivity.class, opened).setup().get();
        assertEquals("Mix", ((TextView) songs.findViewById(R.id.app_title)).getText().toString());
        assertEquals(1, songs.recyclerView.getAdapter().getItemCount());
        assertEquals("Tune", text(songs.recyclerView, 0, R.id.song_title));
        click(songs.recyclerView, 0);
        assertEquals(id, MusicUtils.getCurrentAudioId());
    }

    @Test
    public void theViewModeAndTheAutoPlaylistsAreRemembered() {
        SongsPlaylistActivity activity = Robolectric.buildActivity(SongsPlaylistActivity.class).setup().get();
        // By default the auto playlists show in a pager with one page, Last added.
        assertEquals(View.VISIBLE, activity.playlistPager.getVisibility());
        assertEquals(1, activity.playlistPager.getAdapter().getCount());
        assertEquals("Last added", ((TextView) activity.playlistPager.findViewById(R.id.album_title)).getText().toString());
        // Grid mode and hiding the auto playlists empty the list at once, and both are read again
        // by the next activity.
        activity.onMenuItemClick(new RoboMenuItem(R.id.menu_show_as_grid));
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_view_auto_playlists));
        assertEquals(0, activity.playlists.size());

        activity = Robolectric.buildActivity(SongsPlaylistActivity.class).setup().get();
        assertEquals(View.GONE, activity.playlistPager.getVisibility());
        // Grid mode uses two spans; list mode, below, uses the same GridLayoutManager with one
        // span.
        assertEquals(2, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(0, activity.playlists.size());
        activity.onMenuItemClick(new RoboMenuItem(R.id.menu_show_as_list));

        activity = Robolectric.buildActivity(SongsPlaylistActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
        assertEquals(1, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        // Default mode with the auto playlists shown again brings the pager back, with Last added
        // first.
        activity.onMenuItemClick(new RoboMenuItem(R.id.menu_show_as_default));
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_view_auto_playlists));

        activity = Robolectric.buildActivity(SongsPlaylistActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.playlistPager.getVisibility());
        assertEquals(PlaylistLoader.LAST_ADDED, activity.playlists.get(0).id);
    }

    @Test
    public void theFolderBrowserOpensGoesUpAndPlaysTheFolderQueued() throws Exception {
        File music = tmp.newFolder("music");
        File sub = new File(music, "sub");
        assertTrue(sub.mkdir());
        File a = new File(music, "a.mp3"), b = new File(music, "b.mp3");
        // notes.txt isn't a song, so the folder shows four rows: the up row at 0, then sub, a.mp3
        // and b.mp3.
        assertTrue(a.createNewFile() && b.createNewFile() && new File(music, "notes.txt").createNewFile());
        long idA = song(a.getPath(), "A", "Ann", "Blue", 1), idB = song(b.getPath(), "B", "Ann", "Blue", 2);
        // The stored last folder makes the browser open in music.
        AppPrefs.getInstance(context).setLastFolder(music.getPath());

        ActivtiySelectFolders activity = Robolectric.buildActivity(ActivtiySelectFolders.class).setup().get();
        FolderListAdapter adapter = activity.adapter;
        RecyclerView list = activity.recyclerView;
        assertEquals(4, adapter.getItemCount());
        assertEquals("sub", text(list, 1, R.id.folder_title));
        // The rows' songs change with the rows, on the main thread, not when the folder is read.
        List<Runnable> background = new ArrayList<>();
        // The opened folder's background work is captured and run on the test thread; the adapter
        // still holding four items shows the rows change only in the main-thread step.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        click(list, 1);
        background.forEach(Runnable::run);
        assertEquals(4, adapter.items.size());
        ShadowPausedAsyncTask.overrideExecutor(null);
        // With the override dropped, idling lets loading finish. The empty sub holds only its up
        // row, and sub becomes the stored last folder.
        idleUntil(() -> !adapter.loading);
        assertEquals(1, adapter.items.size());
        assertEquals(sub, adapter.currentDir);
        assertEquals(1, adapter.getItemCount());
        assertEquals(sub.getPath(), AppPrefs.getInstance(context).getLastFolder());
        // Row 0, the up row, goes back to music.
        click(list, 0);
        idleUntil(() -> !adapter.loading);
        assertEquals(music.getPath(), adapter.currentDir.getPath());

        // Row 3 is b.mp3: the folder's two songs are queued in order and B plays.
        click(list, 3);
        assertArrayEquals(new long[]{idA, idB}, MusicUtils.getSongIds());
        assertEquals(idB, MusicUtils.getCurrentAudioId());

        // Back goes up one folder instead of closing the screen.
        activity.onBackPressed();
        idleUntil(() -> !adapter.loading);
        assertEquals(music.getParentFile(), adapter.currentDir);
        assertFalse(activity.isFinishing());

        // The storage choice opens, also where /storage can't be listed.
        activity.findViewById(R.id.select_storage).performClick();
        // The storage choice appears as a dialog that is showing after the click.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
