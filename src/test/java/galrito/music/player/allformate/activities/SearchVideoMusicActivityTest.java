/*
 * Builds three videos in a temporary folder, lists them in a test media provider and opens the
 * video search screen, then types queries and counts the filtered adapter rows. Tapping a result
 * starts VideoPlayerActivity, whose playlist is checked against filteredVideos. Renames and
 * deletes go through onVideoMenuItemClick and the confirmation dialog, and later queries and taps
 * must see their result.
 */
package galrito.music.player.allformate.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.player.events.MediaUtils;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.videoplayer.VideoPlayerActivity;

import mediastore.MediaProviderStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Video search: the query filters by path text, a tapped result plays within the results, a rename
 * or delete reaches later taps and queries.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchVideoMusicActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept by open so tests can check the files under each folder.
     */
    File movies, camera;

    /** The search screen over Movies/one.mp4, Camera/two and Movies/three.mp4, the newest last. */
    SearchVideoMusicActivity open() throws Exception {
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        movies = tmp.newFolder("Movies");
        camera = tmp.newFolder("Camera");
        // The file "two" has no extension, so renaming it shows whether one is added.
        File[] files = {new File(movies, "one.mp4"), new File(camera, "two"), new File(movies, "three.mp4")};
        for (int i = 0; i < files.length; i++) {
            files[i].createNewFile();
            ContentValues values = new ContentValues();
            values.put("_data", files[i].getPath());
            // The index stored as date_added ranks the videos by age, with one.mp4 oldest.
            values.put("date_added", i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        SearchVideoMusicActivity activity = Robolectric.buildActivity(SearchVideoMusicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static int query(SearchVideoMusicActivity activity, String text) {
        // Passing false changes the text without a submit, so the filter runs on the change alone.
        activity.searchView.setQuery(text, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.adapter.getItemCount();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void rename(SearchVideoMusicActivity activity, String name) {
        // Position 0 names the first filtered result.
        activity.onVideoMenuItemClick(null, R.id.long_press_menu_rename, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename_edit_text)).setText(name);
        confirm();
    }

    @Test
    public void queryFiltersByPathAndTapPlaysTheResult() throws Exception {
        SearchVideoMusicActivity activity = open();
        // Case and surrounding spaces are ignored, so both Movies files match.
        assertEquals(2, query(activity, " MOVIES "));
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The player starts on the tapped result and holds just the two results.
        assertEquals(activity.filteredVideos.get(1).getPath(), player.player.getCurrentMediaItem().mediaId);
        assertEquals(2, player.player.getMediaItemCount());
        // Released by hand, since the player activity is never destroyed here.
        player.player.release();
    }

    @Test
    public void aRenameAndADeleteReachLaterTapsAndQueries() throws Exception {
        SearchVideoMusicActivity activity = open();
        assertEquals(2, query(activity, "movies"));
        // A rename that cannot be done (no such folder) leaves the video where it was.
        rename(activity, "no/such");
        assertEquals(0, query(activity, "such"));
        assertEquals(2, query(activity, "movies"));
        rename(activity, "Trip");
        // The .mp4 extension is kept on the new name.
        File renamed = new File(movies, "Trip.mp4");
        assertTrue(renamed.exists());
        // The renamed path replaces the entry in place in the filtered list.
        assertEquals(renamed.getPath(), activity.filteredVideos.get(0).getPath());
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The tap passes an index into MediaUtils.currentVideos, which already holds the new path.
        assertEquals(renamed.getPath(), MediaUtils.currentVideos.get(intent.getIntExtra("selectedvideopos", -1)).getPath());
        assertEquals(1, query(activity, "camera"));
        rename(activity, "Cam");
        // A name without an extension stays without one.
        assertTrue(new File(camera, "Cam").exists());

        assertEquals(2, query(activity, "movies"));
        // Deletes the first movies result, Trip.mp4.
        activity.onVideoMenuItemClick(null, R.id.long_press_menu_delete, 0);
        confirm();
        assertFalse(renamed.exists());
        // Switching to another query and back makes the movies count come from a fresh filter.
        query(activity, "camera");
        // Only one.mp4 is left under Movies.
        assertEquals(1, query(activity, "movies"));
    }
}
