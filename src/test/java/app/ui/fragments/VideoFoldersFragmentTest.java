package app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import galrito.music.player.allformate.activities.videoplayer.VideoPlayerActivity;

import mediastore.MediaProviderStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * All videos: a tap starts the player on that video within the list.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFoldersFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void tapPastTheAdSlotPlaysThatVideo() throws Exception {
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String[] paths = new String[4];
        for (int i = 0; i < 4; i++) {
            paths[i] = tmp.newFile("v" + i + ".mp4").getPath();
            ContentValues values = new ContentValues();
            values.put("_data", paths[i]);
            values.put("date_added", 10 - i);
            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        VideoFoldersFragment fragment = new VideoFoldersFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(activity.getMainLooper()).idle();
        // rows: v0 v1 v2, the ad slot, v3
        fragment.recyclerView.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals(paths[3], player.player.getCurrentMediaItem().mediaId);
        assertEquals(3, player.player.getCurrentMediaItemIndex());
        player.player.release();
    }
}
