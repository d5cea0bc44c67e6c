/*
 * Checks the loaders that read songs, albums, artists, video folders, playlists and folder
 * listings against rows inserted through a ContentResolver into MediaProviderStub. Helpers insert
 * key-value rows and build music rows. Each test inserts what it needs, then asserts the loaders'
 * filtering, limits, order and column mapping. The video folder test also waits on an asynchronous
 * AlbumLoader callback by pumping the main looper.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;

import app.audio.album.AlbumLoader;
import app.media.NamedId;
import app.media.SongDetails;
import app.media.VideoMimeUtils;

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
        // Registered before each test, so every resolver call on the MediaStore authority reaches
        // a new MediaProviderStub.
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        context = RuntimeEnvironment.getApplication();
    }

    long insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        // pairs alternate column name and value, and every value is stored as its string; for
        // example, year 2001 goes in as "2001". An odd count throws on pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        // The returned URI ends in the new row's id, which parseId reads.
        return ContentUris.parseId(context.getContentResolver().insert(uri, values));
    }

    long song(String title, String artist, String album, int year, int duration) {
        // Each song's _data path is /music/<title>.mp3.
        return insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", title, "artist", artist,
                "album", album, "year", year, "duration", duration, "_data", "/music/" + title + ".mp3");
    }

    static String titles(List<SongDetails> songs) {
        StringBuilder b = new StringBuilder();
        // Comma-joins the titles in list order, such as charlie,alpha, so a test can assert order
        // in one string.
        for (SongDetails s : songs) b.append(b.length() == 0 ? "" : ",").append(s.title);
        return b.toString();
    }

    @Test
    public void songsLeaveOutNonMusicAndMapTheirColumns() {
        song("Bravo", "Zed", "Mid", 2001, 300000);
        // A row with is_music 0 has to be left out; only Bravo may come back.
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "ringtone", "is_music", 0);
        List<SongDetails> songs = SongLoader.getSongs(context);
        assertEquals(1, songs.size());
        SongDetails bravo = songs.get(0);
        assertEquals("Bravo", bravo.title);
        assertEquals("Zed", bravo.artist);
        assertEquals("Mid", bravo.album);
        assertEquals(300000, bravo.duration);
    }

    @Test
    public void searchIsLimitedPerKind() {
        // Twelve rows each match love in title, artist and album, more than every limit, so the
        // sizes show the limits: 10 songs, 7 albums, 7 artists. The lower-case query is matched
        // against capitalised names.
        for (int i = 0; i < 12; i++) song("Love " + i, "Lover " + i, "Loved " + i, 2000, 1);
        assertEquals(10, SongLoader.searchSongs(context, "love", 10).size());
        assertEquals(7, AlbumRepository.searchAlbums(context, "love", 7).size());
        assertEquals(7, ArtistRepository.searchArtists(context, "love", 7).size());
    }

    @Test
    public void videoFoldersLeaveOutAudioAndMapTheirColumns() throws Exception {
        // date_added is in seconds and datetaken in milliseconds; the assertions read back 100000
        // and 5000 unchanged.
        long movieId = insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", "/s/Movies/a.mp4", "date_added", 100,
                "datetaken", 100000, "duration", 5000);
        // An audio file in another folder must not produce a folder of its own, hence exactly one
        // folder.
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data", "/s/Music/song.mp3", "title", "song");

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
        // Runs the main looper between waits of up to 50 ms, at most 100 times (about 5 s), until
        // the callback counts down; result.get(0) then fails if it never came.
        for (int i = 0; i < 100 && !done.await(50, TimeUnit.MILLISECONDS); i++) ShadowLooper.idleMainLooper();
        ArrayList<Albums> albums = result.get(0);
        assertEquals(1, albums.size());
        AlbumItem movie = albums.get(0).getItems().get(0);
        assertEquals(100000, movie.getDateTaken());
        assertEquals(5000, movie.getDuration());
        // The item's URI is the files table URI with the video's row id, not the video table's
        // URI.
        assertEquals(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), movieId), movie.getUri(activity));

        // The folder goes through a parcel whole, a non-video item too.
        albums.get(0).getItems().add(AlbumItem.createFromPath("/s/Movies/a.srt"));
        Parcel parcel = Parcel.obtain();
        albums.get(0).writeToParcel(parcel, 0);
        // Reading must start from the beginning of what was written.
        parcel.setDataPosition(0);
        Albums copy = (Albums) Albums.CREATOR.createFromParcel(parcel);
        // Each item prints as its file name followed by its full path, so two items give four
        // entries; the subtitle item survives the round trip beside the video.
        assertEquals("[a.mp4, /s/Movies/a.mp4, a.srt, /s/Movies/a.srt]", copy.getItems().toString());
        assertTrue(VideoMimeUtils.isVideoMime("video/x-matroska") && !VideoMimeUtils.isVideoMime("audio/mpeg"));
    }

    @Test
    public void playlistsAndTheirSongs() {
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // date_added is in seconds, hence milliseconds over 1000. alpha is 20 s old, charlie 10 s
        // and old 5,184,000 s, which is 60 days.
        long now = System.currentTimeMillis() / 1000;
        insert(audio, "title", "alpha", "date_added", now - 20);
        long charlieId = insert(audio, "title", "charlie", "date_added", now - 10);
        insert(audio, "title", "old", "date_added", now - 60 * 24 * 3600);
        long road = insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "name", "Road");
        // The member row links the playlist to charlie through audio_id.
        insert(MediaStore.Audio.Playlists.Members.getContentUri("external", road), "audio_id", charlieId);

        // With this call the Last added entry comes first, then Road.
        List<NamedId> lists = PlaylistLoader.load(context, true);
        assertEquals(2, lists.size());
        assertEquals(PlaylistLoader.LAST_ADDED, lists.get(0).id);
        assertEquals("Last added", lists.get(0).name);
        assertEquals(road, lists.get(1).id);

        // A member's song id is its audio_id, not the member row's own id.
        ArrayList<SongDetails> songs = PlaylistLoader.getSongs(context, road);
        assertEquals("charlie", titles(songs));
        assertEquals(charlieId, songs.get(0).id);
        // Newest first, and the 60-day-old song falls outside Last added.
        assertEquals("charlie,alpha", titles(PlaylistLoader.getSongs(context, PlaylistLoader.LAST_ADDED)));
    }

    @Test
    public void folderListingStartsWithParentEntry() throws Exception {
        File dir = tmp.newFolder("music");
        new File(dir, "Sub").mkdir();
        new File(dir, ".hidden").mkdir();
        // Expected result: the parent entry, then the folder Sub, then the two media files by
        // name; .hidden and notes.txt drop out.
        for (String name : new String[]{"b.mp4", "A.mp3", "notes.txt"}) new File(dir, name).createNewFile();

        List<File> files = FileScanner.listFiles(dir, true);
        assertEquals(4, files.size());
        assertEquals("..", files.get(0).getName());
        // The parent entry is named .. but resolves to dir's real parent.
        assertEquals(dir.getParentFile().getCanonicalPath(), files.get(0).getCanonicalPath());
        assertEquals("Sub", files.get(1).getName());
        assertEquals("A.mp3", files.get(2).getName());
        assertEquals("b.mp4", files.get(3).getName());
        // Without the parent entry, the same folder gives three.
        assertEquals(3, FileScanner.listFiles(dir, false).size());
        // A file with no media store row yields a song whose id is -1.
        assertEquals(-1, SongLoader.getSongFromPath(files.get(3).getAbsolutePath(), context).id);
    }
}
