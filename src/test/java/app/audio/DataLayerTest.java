package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import app.audio.album.AlbumLoader;
import app.media.NamedId;
import app.media.SongDetails;
import app.media.TrackInfo;
import app.media.TrackRecord;
import app.player.events.AppPrefs;

import galrito.music.player.allformate.models.AlbumItem;
import galrito.music.player.allformate.models.Albums;

import mediastore.MediaProviderStub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The data layer on rows put into the media provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Context context;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        context = RuntimeEnvironment.getApplication();
    }

    long insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return ContentUris.parseId(context.getContentResolver().insert(uri, values));
    }

    long song(String title, String artist, String album, int year, int duration) {
        return insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", title, "artist", artist,
                "album", album, "year", year, "duration", duration, "_data", "/music/" + title + ".mp3");
    }

    static String titles(List<SongDetails> songs) {
        StringBuilder b = new StringBuilder();
        for (SongDetails s : songs) b.append(b.length() == 0 ? "" : ",").append(s.title);
        return b.toString();
    }

    @Test
    public void songsComeBackInEachStoredSortOrder() {
        song("Bravo", "Zed", "Mid", 2001, 300000);
        song("alpha", "Moe", "Zulu", 1999, 100000);
        song("Charlie", "Abe", "Able", 2010, 200000);
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "ringtone", "is_music", 0);
        String[][] cases = {{"title_key", "alpha,Bravo,Charlie"}, {"title_key DESC", "Charlie,Bravo,alpha"},
                {"artist", "Charlie,alpha,Bravo"}, {"album", "Charlie,Bravo,alpha"},
                {"year DESC", "Charlie,Bravo,alpha"}, {"duration DESC", "Bravo,Charlie,alpha"}};
        for (String[] c : cases) {
            AppPrefs.getInstance(context).setSortOrder(c[0]);
            assertEquals(c[0], c[1], titles(SongLoader.getSongs(context)));
        }
        SongDetails bravo = SongLoader.getSongs(context).get(0);
        assertEquals("Zed", bravo.artist);
        assertEquals("Mid", bravo.album);
        assertEquals(300000, bravo.duration);
    }

    @Test
    public void albumsAndArtistsComeWithTheirCounts() {
        long a1 = song("One", "Abe", "First", 2001, 1);
        song("Two", "Abe", "First", 2003, 1);
        song("Three", "Abe", "Second", 2005, 1);
        song("Four", "Bea", "Second", 2007, 1);

        List<TrackInfo> albums = AlbumRepository.getAllAlbums(context);
        assertEquals(2, albums.size());
        TrackInfo first = albums.get(0);
        assertEquals("First", first.title);
        assertEquals("Abe", first.artist);
        assertEquals(2, first.size);
        assertEquals(2001, first.year);
        assertEquals(2, albums.get(1).size);
        // A song's size is its album id, as the album screen is opened with it.
        SongDetails one = SongLoader.getSongFromPath("/music/One.mp3", context);
        assertEquals(a1, one.id);
        assertEquals(first.id, one.size);

        List<TrackRecord> artists = ArtistRepository.getArtists(context);
        assertEquals(2, artists.size());
        assertEquals("Abe", artists.get(0).path);
        assertEquals(2, artists.get(0).releaseYear);
        assertEquals(3, artists.get(0).trackNumber);
        assertEquals("Bea", artists.get(1).path);
        assertEquals(1, artists.get(1).releaseYear);
        assertEquals(artists.get(0).id, one.dateAdded);
    }

    @Test
    public void searchIsLimitedPerKind() {
        for (int i = 0; i < 12; i++) song("Love " + i, "Lover " + i, "Loved " + i, 2000, 1);
        song("Other", "Else", "Album", 2000, 1);
        assertEquals(10, SongLoader.searchSongs(context, "love", 10).size());
        assertEquals(7, AlbumRepository.searchAlbums(context, "love", 7).size());
        assertEquals(7, ArtistRepository.searchArtists(context, "love", 7).size());
        assertEquals("Other", titles(SongLoader.searchSongs(context, "oth", 10)));
        assertEquals("Else", ArtistRepository.searchArtists(context, "ELS", 7).get(0).path);
        assertTrue(AlbumRepository.searchAlbums(context, "nothing", 7).isEmpty());
    }

    @Test
    public void videosAreGroupedByParentFolderNewestFirst() throws Exception {
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        long a = insert(videos, "_data", "/s/Movies/a.mp4", "date_added", 100, "datetaken", 100000, "duration", 5000);
        insert(videos, "_data", "/s/Camera/c.mp4", "date_added", 200, "datetaken", 200000);
        insert(videos, "_data", "/s/Movies/b.mp4", "date_added", 300, "datetaken", 300000);
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data", "/s/Movies/song.mp3", "title", "song");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownLatch done = new CountDownLatch(1);
        final ArrayList<ArrayList<Albums>> result = new ArrayList<>();
        new AlbumLoader(activity).fetchAlbums(activity, false, new AlbumLoader.AlbumCallback() {
            @Override
            public void onAlbumsLoaded(ArrayList<Albums> albums) {
                result.add(albums);
                done.countDown();
            }
        });
        for (int i = 0; i < 100 && !done.await(50, TimeUnit.MILLISECONDS); i++) ShadowLooper.idleMainLooper();
        ArrayList<Albums> albums = result.get(0);
        assertEquals(2, albums.size());
        assertEquals("/s/Movies", albums.get(0).getPath());
        assertEquals("Movies", albums.get(0).getName3());
        assertEquals("/s/Camera", albums.get(1).getPath());
        List<AlbumItem> movies = albums.get(0).getItems();
        assertEquals("b.mp4", movies.get(0).getName2());
        assertEquals("a.mp4", movies.get(1).getName2());
        assertEquals(100000, movies.get(1).getDateAdded());
        assertEquals(5000, movies.get(1).getDuration());
        assertEquals(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), a),
                movies.get(1).getUri(activity));
        assertEquals(albums, AlbumLoader.loadAlbums(activity));
    }

    @Test
    public void playlistsAndTheirSongs() {
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        long now = System.currentTimeMillis() / 1000;
        long a = insert(audio, "title", "alpha", "date_added", now - 20);
        long c = insert(audio, "title", "charlie", "date_added", now - 10);
        long old = insert(audio, "title", "old", "date_added", now - 60 * 24 * 3600);
        long road = insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "name", "Road");
        insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "name", "Empty");
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", road);
        insert(members, "audio_id", old, "play_order", 3);
        insert(members, "audio_id", c, "play_order", 1);
        insert(members, "audio_id", a, "play_order", 2);

        List<NamedId> lists = PlaylistLoader.load(context, true);
        assertEquals(3, lists.size());
        assertEquals(PlaylistLoader.LAST_ADDED, lists.get(0).id);
        assertEquals("Last added", lists.get(0).name);
        assertEquals("Empty", lists.get(1).name);
        assertEquals(road, lists.get(2).id);
        assertEquals(2, PlaylistLoader.load(context, false).size());

        ArrayList<SongDetails> songs = PlaylistLoader.getSongs(context, road);
        assertEquals("charlie,alpha,old", titles(songs));
        assertEquals(c, songs.get(0).id);
        assertEquals("charlie,alpha", titles(PlaylistLoader.getSongs(context, PlaylistLoader.LAST_ADDED)));
    }

    @Test
    public void folderListingStartsWithParentEntry() throws Exception {
        File dir = tmp.newFolder("music");
        new File(dir, "Sub").mkdir();
        new File(dir, ".hidden").mkdir();
        for (String name : new String[]{"b.mp4", "A.mp3", "notes.txt"}) new File(dir, name).createNewFile();
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data", new File(dir, "A.mp3").getAbsolutePath());

        List<File> files = FileScanner.listFiles(dir, true);
        assertEquals(4, files.size());
        assertEquals("..", files.get(0).getName());
        assertEquals(dir.getParentFile().getCanonicalPath(), files.get(0).getCanonicalPath());
        assertEquals("Sub", files.get(1).getName());
        assertEquals("A.mp3", files.get(2).getName());
        assertEquals("b.mp4", files.get(3).getName());
        assertEquals(3, FileScanner.listFiles(dir, false).size());

        assertEquals("A", SongLoader.getSongFromPath(files.get(2).getAbsolutePath(), context).title);
        assertEquals(-1, SongLoader.getSongFromPath(files.get(3).getAbsolutePath(), context).id);
    }
}
