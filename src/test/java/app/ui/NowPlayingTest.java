/*
 * Drives the now-playing screen against a real MusicService bound in-process over a queue of three
 * stub songs. setUp registers the stub provider, inserts the songs and sets durations on
 * ShadowMediaPlayer. It then binds the service through the static MusicUtils.service and starts
 * playback at index 1. open() stores a style in preferences before building the activity, so the
 * matching theme fragment is placed in R.id.container. The tests tap controls, idle the main
 * looper so the service broadcasts arrive, and then read views and icons. tearDown clears the
 * static service so it does not carry over into the next test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.Collections;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import app.playback.MusicService;
import app.playback.MusicUtils;
import app.playback.PlayBackService;
import app.playback.PlaybackController;
import app.player.events.AppPrefs;
import app.player.events.MediaUtils;
import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.SongNowPlayingMusicActivity;
import mediastore.MediaProviderStub;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Row ids of the three inserted songs, in queue order.
     */
    final long[] ids = new long[3];

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        for (int i = 0; i < ids.length; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.DATA, "/music/song" + i + ".mp3");
            v.put(MediaStore.Audio.Media.TITLE, "Song " + i);
            v.put(MediaStore.Audio.Media.ARTIST, "Artist " + i);
            v.put(MediaStore.Audio.Media.ALBUM, "Album " + i);
            ids[i] = ContentUris.parseId(context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v));
            // Without media info for each data source the shadow player cannot prepare it; 60000
            // is the duration in ms and 0 the preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/song" + i + ".mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // The service's own binder is wrapped as the AIDL interface, so MusicUtils calls reach the
        // service directly.
        MusicUtils.service = PlayBackService.Stub.asInterface(service.onBind(null));
        // Queue position 1 makes "Song 1" the current track at the start of every test.
        MusicUtils.playAll(ids, 1, -1, MediaUtils.SourceType.NA, false);
    }

    @After
    public void tearDown() {
        MusicUtils.service = null;
    }

    BaseThemeFragment open(String style) {
        // commit() writes synchronously, so the activity built next already reads this style.
        context.getSharedPreferences("fragment_id", Context.MODE_PRIVATE).edit().putString("nowplaying_fragment_id", style).commit();
        SongNowPlayingMusicActivity activity = Robolectric.buildActivity(SongNowPlayingMusicActivity.class).setup().get();
        return (BaseThemeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Returns the resource id the view's drawable was created from, as recorded by the shadow.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachStyleShowsThePlayingSongAndDrivesPlayback() {
        String[] styles = {"theme1", "theme2", "theme3"};
        Class<?>[] types = {ThemeOneFragment.class, ThemeTwoFragment.class, ThemeThreeFragment.class};
        for (int i = 0; i < styles.length; i++) {
            // The previous iteration moved through the queue, so each style starts again from Song
            // 1.
            MusicUtils.setQueuePosition(1);
            BaseThemeFragment fragment = open(styles[i]);
            assertEquals(types[i], fragment.getClass());
            assertEquals("Song 1", fragment.songTitle.getText().toString());
            assertEquals("Artist 1", fragment.songArtist.getText().toString());
            assertEquals(60000, fragment.songProgress.getMax());
            // The controls drive the service and the screen follows its broadcasts.
            fragment.nextButton.performClick();
            // Idling delivers the service's metachange broadcast; before it the title would still
            // show Song 1.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Song 2", fragment.songTitle.getText().toString());
            fragment.previousButton.performClick();
            // After previous returns to Song 1, play/pause stops playback, so the button must show
            // the play icon.
            fragment.playPauseButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Artist 1", fragment.songArtist.getText().toString());
            assertFalse(MusicUtils.isPlaying());
            assertEquals(android.R.drawable.ic_media_play, icon(fragment.playPauseButton));
        }
    }

    @Test
    public void repeatAndShuffleTapsToggleTheModesAndIcons() {
        BaseThemeFragment fragment = open("theme1");
        // With both modes at 0 the default repeat and shuffle drawables are shown.
        assertEquals(R.drawable.repeart, icon(fragment.repeatButton));
        assertEquals(R.drawable.shuffle, icon(fragment.shuffleButton));
        fragment.repeatButton.performClick();
        assertEquals(1, PlaybackController.getRepeatMode());
        assertEquals(R.drawable.repeat_theme1, icon(fragment.repeatButton));
        fragment.shuffleButton.performClick();
        assertEquals(1, PlaybackController.getShuffleMode());
        assertEquals(R.drawable.shuffle_theme1, icon(fragment.shuffleButton));
        // A second tap brings repeat back to 0 and the default icon, while shuffle stays 1.
        fragment.repeatButton.performClick();
        assertEquals(0, PlaybackController.getRepeatMode());
        assertEquals(R.drawable.repeart, icon(fragment.repeatButton));
    }

    @Test
    public void afterAStylePickOnlyTheShownThemeOneFollowsTheSongsArt() {
        // Built with the default style first, so that a style change can be applied to a running
        // activity.
        ActivityController<SongNowPlayingMusicActivity> controller = Robolectric.buildActivity(SongNowPlayingMusicActivity.class).setup();
        context.getSharedPreferences("fragment_id", Context.MODE_PRIVATE).edit().putString("nowplaying_fragment_id", "theme1").commit();
        // The recreate flag together with pause and resume makes the activity swap in the theme1
        // fragment.
        AppPrefs.getInstance(context).setRecreateNeeded(true);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ThemeOneFragment shown = (ThemeOneFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        MusicUtils.next();
        // Next then previous returns to the same song but still triggers an art load for the
        // current album.
        MusicUtils.previous();
        shadowOf(Looper.getMainLooper()).idle();
        // The shown fragment holds the current album id, and only it remains registered as an art
        // listener.
        assertEquals(MusicUtils.getAlbumId(), shown.albumId);
        // The replaced style's fragment no longer loads art over it.
        assertEquals(Collections.singletonList(shown), controller.get().listeners);
    }

    @Test
    public void themeOneBlursTheArtIntoItsHeader() {
        ThemeOneFragment fragment = (ThemeOneFragment) open("theme1");
        Drawable placeholder = fragment.headerView.getBackground();
        // Background work of AsyncTask now runs inline on the caller, so the blur finishes inside
        // onAlbumArtLoaded.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A 40x40 solid red bitmap is enough input to blur.
        Bitmap art = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.RED);
        fragment.onAlbumArtLoaded(art);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.headerView.getBackground() instanceof BitmapDrawable);
        // The header background is replaced by a new bitmap drawable instead of keeping the
        // placeholder.
        assertNotSame(placeholder, fragment.headerView.getBackground());
    }
}
