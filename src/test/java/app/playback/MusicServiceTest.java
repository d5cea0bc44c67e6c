/*
 * Drives a real MusicService through MusicUtils' static calls to check the queue, playback moves,
 * repeat and shuffle, the media session metadata and the playback callbacks of BaseMusicActivity.
 * setUp inserts three songs into MediaProviderStub, gives Robolectric's media player a duration
 * for each path, creates the service and points MusicUtils.service at its binder. tearDown clears
 * that field so no test inherits it. ids holds the three song ids in insert order, and most tests
 * play them.
 */
package app.playback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.audio.SongLoader2;
import app.callbacks.PlaybackCallback;
import app.media.SongDetails;
import app.player.events.AppPrefs;
import app.player.events.MediaUtils;
import galrito.music.player.allformate.activities.BaseMusicActivity;
import mediastore.MediaProviderStub;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    final Context context = RuntimeEnvironment.getApplication();
    final long[] ids = new long[3];
    MusicService service;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        for (int i = 0; i < ids.length; i++) {
            String path = "/music/song" + i + ".mp3";
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.DATA, path);
            v.put(MediaStore.Audio.Media.TITLE, "Song " + i);
            v.put(MediaStore.Audio.Media.ARTIST, "Artist " + i);
            v.put(MediaStore.Audio.Media.ALBUM, "Album " + i);
            ids[i] = ContentUris.parseId(context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v));
            // Without media info for a path, Robolectric's player cannot prepare it; here each
            // song lasts 60000 ms with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        service = Robolectric.buildService(MusicService.class).create().get();
        // MusicUtils reaches the service through this static field, so every static call below
        // lands on this service.
        MusicUtils.service = PlayBackService.Stub.asInterface(service.onBind(null));
    }

    @After
    public void tearDown() {
        MusicUtils.service = null;
    }

    @Test
    public void playsListFromPositionAndReportsTheSong() {
        // Starts the queue of three songs at position 1.
        MusicUtils.playAll(ids, 1, -1, MediaUtils.SourceType.NA, false);
        assertTrue(MusicUtils.isPlaying());
        assertEquals(1, PlaybackController.getCurrentIndex());
        assertEquals(ids[1], MusicUtils.getCurrentAudioId());
        assertEquals("Song 1", MusicUtils.getTitle());
        assertEquals("Artist 1", MusicUtils.getArtist());
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.ALBUM_ID}, "_id=?", new String[]{String.valueOf(ids[1])}, null)) {
            c.moveToFirst();
            // The album id is the one the provider assigned to song 1; the service must report the
            // same.
            assertEquals(c.getLong(0), MusicUtils.getAlbumId());
        }
        // A finished song moves on to the next one.
        shadowOf(service.player).invokeCompletionListener();
        assertEquals(ids[2], MusicUtils.getCurrentAudioId());
        assertTrue(MusicUtils.isPlaying());
        // The queue strip reads the queue's songs in queue order.
        MusicUtils.playAll(new long[]{ids[2], ids[0]}, 0, -1, MediaUtils.SourceType.NA, false);
        List<SongDetails> songs = SongLoader2.querySongs(context);
        assertEquals("Song 2", songs.get(0).title);
        assertEquals("Song 0", songs.get(1).title);
    }

    /** What the service's session hands on to the system (Robolectric's keeps nothing), by call. */
    final Map<String, Object> sessionCalls = new HashMap<>();

    MediaMetadata metadata() {
        return (MediaMetadata) sessionCalls.get("setMetadata");
    }

    String art() {
        return metadata().getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
    }

    @Test
    public void theLockScreenSessionShowsTheSongAndItsArtOnlyWithTheSetting() throws Exception {
        // Swaps the session's binder for an ISession proxy that records every call in
        // sessionCalls. It must happen before playAll so the first state and metadata are caught.
        Field binder = MediaSession.class.getDeclaredField("mBinder");
        binder.setAccessible(true);
        Class<?> type = Class.forName("android.media.session.ISession");
        binder.set(service.session, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> sessionCalls.put(method.getName(), args == null ? null : args[0])));
        MusicUtils.playAll(ids, 1, -1, MediaUtils.SourceType.NA, false);
        assertTrue(service.session.isActive());
        assertEquals(PlaybackState.STATE_PLAYING, ((PlaybackState) sessionCalls.get("setPlaybackState")).getState());
        assertEquals("Song 1", metadata().getString(MediaMetadata.METADATA_KEY_TITLE));
        assertEquals("Artist 1", metadata().getString(MediaMetadata.METADATA_KEY_ARTIST));
        assertEquals("Album 1", metadata().getString(MediaMetadata.METADATA_KEY_ALBUM));
        // With the lockscreen setting off, the metadata carries no album art URI.
        assertNull(art());

        Bundle on = new Bundle();
        on.putBoolean("lockscreen", true);
        // Turning the setting on updates the session's metadata; idling the main looper lets that
        // update run before the check.
        AppPrefs.getInstance(context).notifySettingChanged(on);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaUtils.getAlbumArtUri(MusicUtils.getAlbumId()).toString(), art());
        // After next and pause, both state and metadata follow the new song, and the art stays on.
        MusicUtils.next();
        MusicUtils.playOrPause();
        assertEquals(PlaybackState.STATE_PAUSED, ((PlaybackState) sessionCalls.get("setPlaybackState")).getState());
        assertEquals("Song 2", metadata().getString(MediaMetadata.METADATA_KEY_TITLE));
        assertEquals(MediaUtils.getAlbumArtUri(MusicUtils.getAlbumId()).toString(), art());

        on.putBoolean("lockscreen", false);
        AppPrefs.getInstance(context).notifySettingChanged(on);
        shadowOf(Looper.getMainLooper()).idle();
        // Turning the setting off removes the art again.
        assertNull(art());
    }

    @Test
    public void songsGoneFromTheMediaStoreLeaveTheQueue() {
        // Song 0 is queued twice; deleting it must drop both copies.
        MusicUtils.playAll(new long[]{ids[0], ids[1], ids[0]}, 0, -1, MediaUtils.SourceType.NA, false);
        context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ids[0]), null, null);
        assertEquals(1, SongLoader2.querySongs(context).size());
        assertArrayEquals(new long[]{ids[1]}, MusicUtils.getSongIds());
        // The current song was the deleted one, so the remaining song 1 becomes current.
        assertEquals(ids[1], MusicUtils.getCurrentAudioId());
    }

    @Test
    public void nextAndPreviousAtTheEndsFollowRepeat() {
        MusicUtils.playAll(ids, 2, -1, MediaUtils.SourceType.NA, false);
        // Repeat mode 0 does not wrap: next from the last position stops playback and keeps
        // position 2, and previous from position 0 stays at 0 and plays.
        assertEquals(0, PlaybackController.getRepeatMode());
        MusicUtils.next();
        assertFalse(MusicUtils.isPlaying());
        assertEquals(2, MusicUtils.getQueuePosition());
        MusicUtils.setQueuePosition(0);
        MusicUtils.previous();
        assertEquals(0, MusicUtils.getQueuePosition());
        assertTrue(MusicUtils.isPlaying());

        PlaybackController.toggleRepeat();
        // Mode 1 wraps both ways: previous from 0 goes to 2, and next from 2 goes to 0.
        assertEquals(1, PlaybackController.getRepeatMode());
        MusicUtils.previous();
        assertEquals(2, MusicUtils.getQueuePosition());
        MusicUtils.next();
        assertEquals(0, MusicUtils.getQueuePosition());
        assertTrue(MusicUtils.isPlaying());
    }

    @Test
    public void shuffleKeepsPickingOtherSongs() {
        PlaybackController.toggleShuffle();
        assertEquals(1, PlaybackController.getShuffleMode());
        MusicUtils.playAll(ids, 2, -1, MediaUtils.SourceType.NA, false);
        Set<Integer> seen = new HashSet<>();
        // Thirty moves, each to a position other than the current one, must between them reach all
        // three positions.
        for (int i = 0; i < 30; i++) {
            int before = MusicUtils.getQueuePosition();
            MusicUtils.next();
            assertNotEquals(before, MusicUtils.getQueuePosition());
            assertTrue(MusicUtils.isPlaying());
            seen.add(MusicUtils.getQueuePosition());
        }
        assertEquals(3, seen.size());
        // Turns shuffle back off at the end.
        PlaybackController.toggleShuffle();
        assertEquals(0, PlaybackController.getShuffleMode());
    }

    @Test
    public void playNextAddToQueueAndRemove() {
        long a = ids[0], b = ids[1], c = ids[2];
        MusicUtils.playAll(new long[]{a, b}, 0, -1, MediaUtils.SourceType.NA, false);
        // playNext inserts right after the current position 0, while addToQueue appends at the
        // end.
        MusicUtils.playNext(context, new long[]{c}, -1, MediaUtils.SourceType.NA);
        assertArrayEquals(new long[]{a, c, b}, MusicUtils.getSongIds());
        MusicUtils.addToQueue(context, new long[]{c}, -1, MediaUtils.SourceType.NA);
        assertArrayEquals(new long[]{a, c, b, c}, MusicUtils.getSongIds());
        // Removal needs id and position to agree: position 1 holds c, so asking for a there
        // changes nothing, while asking for c removes it.
        MusicUtils.removeTrackAtPosition(a, 1);
        assertArrayEquals(new long[]{a, c, b, c}, MusicUtils.getSongIds());
        MusicUtils.removeTrackAtPosition(c, 1);
        assertArrayEquals(new long[]{a, b, c}, MusicUtils.getSongIds());
        assertEquals(a, MusicUtils.getCurrentAudioId());
        // Removing the current song plays the one taking its place.
        MusicUtils.removeTrackAtPosition(a, 0);
        assertArrayEquals(new long[]{b, c}, MusicUtils.getSongIds());
        // b moves to position 0 and is played.
        assertEquals(0, MusicUtils.getQueuePosition());
        assertEquals("Song 1", MusicUtils.getTitle());
        assertTrue(MusicUtils.isPlaying());
    }

    @Test
    public void playStateChangesReachRegisteredCallbacks() {
        // The activity is only created, not started, and the listener still gets the callbacks.
        BaseMusicActivity activity = Robolectric.buildActivity(BaseMusicActivity.class).create().get();
        List<String> calls = new ArrayList<>();
        activity.addListener(new PlaybackCallback() {
            public void onPlaybackStarted() { calls.add("started"); }
            public void onPlaybackPaused() { calls.add("paused"); }
            public void onPlaybackStopped() { calls.add("stopped"); }
        });
        MusicUtils.playAll(ids, 2, -1, MediaUtils.SourceType.NA, false);
        // Callbacks arrive through the main looper, so it is idled after each action.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.contains("started"));
        calls.clear();
        MusicUtils.playOrPause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[paused]", calls.toString());
        calls.clear();
        // Next from the last position with repeat off stops playback, reported as exactly one
        // stopped callback.
        MusicUtils.next();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[stopped]", calls.toString());
    }
}
