/*
 * Opens VideoPlayerActivity on a single file by path and checks two things it reads at start. One
 * is the seek position saved in the all_videos table of VideoDatabaseHelper. The other is the
 * toggle_subtitles preference, which adds a subtitle track from an .srt file of the same base
 * name. Each player goes through pause, stop and destroy, so whatever the screen saves on leaving
 * is saved before the next one opens.
 */
package galrito.music.player.allformate.activities.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import app.audio.VideoDatabaseHelper;

import com.google.android.exoplayer2.MediaItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * The player's memory (all_videos seek columns) and its subtitle setting.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    ActivityController<VideoPlayerActivity> play(String path) {
        // These extras hand the screen one file by its path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("isFromOtherSrc", true).putExtra("selectedVidPath", path);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    /** A row as the all-videos list caches it on each load (VideoFoldersFragmentTest checks it does). */
    void cache(String path) {
        ContentValues values = new ContentValues();
        values.put("VIDEO_PATH", path);
        values.put("COL_SEEK_POSITION", 0);
        // Each insert adds a row at seek 0, marked new.
        values.put("COL_NEW_VIDEO", true);
        new VideoDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("all_videos", null, values);
    }

    @Test
    public void aVideoLeftPartWayResumesWhereItWasLeft() throws Exception {
        String path = tmp.newFile("a.mp4").getPath();
        cache(path);
        ActivityController<VideoPlayerActivity> first = play(path);
        // A fresh row starts at the beginning.
        assertEquals(0, first.get().player.getCurrentPosition());
        first.get().player.seekTo(7000);
        // Leaving the screen is what stores the 7000 ms position.
        first.pause().stop().destroy();
        // the list reloaded meanwhile caches the video again as new
        cache(path);
        ActivityController<VideoPlayerActivity> second = play(path);
        // The row added in between, again at seek 0, does not override the saved 7000 ms.
        assertEquals(7000, second.get().player.getCurrentPosition());
        second.pause().stop().destroy();
    }

    @Test
    public void subtitlesSettingLoadsTheSameNamedSrt() throws Exception {
        String path = tmp.newFile("a.mp4").getPath();
        File srt = tmp.newFile("a.srt");
        ActivityController<VideoPlayerActivity> off = play(path);
        // The setting is off by default, so there is no subtitle even though a.srt sits beside the
        // video.
        assertTrue(off.get().player.getCurrentMediaItem().localConfiguration.subtitleConfigurations.isEmpty());
        off.pause().stop().destroy();

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("toggle_subtitles", true).commit();
        ActivityController<VideoPlayerActivity> on = play(path);
        MediaItem.LocalConfiguration configuration = on.get().player.getCurrentMediaItem().localConfiguration;
        // a.mp4 gets a.srt from the same folder.
        assertEquals(Uri.fromFile(srt), configuration.subtitleConfigurations.get(0).uri);
        on.pause().stop().destroy();
        ActivityController<VideoPlayerActivity> none = play(tmp.newFile("b.mp4").getPath());
        // b.mp4 has no b.srt, so no track is added even with the setting on.
        assertTrue(none.get().player.getCurrentMediaItem().localConfiguration.subtitleConfigurations.isEmpty());
        none.pause().stop().destroy();
    }
}
