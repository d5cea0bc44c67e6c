package app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FolderAdapter;
import app.player.events.MediaUtils;

import galrito.music.player.allformate.activities.videoplayer.presenter.FolderVideosActivity;
import galrito.music.player.allformate.activities.videoplayer.VideoPlayerActivity;

import mediastore.MediaProviderStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * All videos: a tap starts the player on that video within the list. Video folders: one row per
 * folder, a tap opens the folder's videos.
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

    @Test
    public void oneRowPerFolderWithItsCountAndATapOpensItsVideos() throws Exception {
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String[] paths = {"/videos/Trips/a.mp4", "/videos/Clips/b.mp4", "/videos/Clips/c.mp4"};
        for (int i = 0; i < paths.length; i++) {
            ContentValues values = new ContentValues();
            values.put("_data", paths[i]);
            values.put("date_added", i);
            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        VideoFoldersFragment2 fragment = new VideoFoldersFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 300 && fragment.recyclerView.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = fragment.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        String[][] rows = {{"Trips", "1 videos"}, {"Clips", "2 videos"}};
        for (int i = 0; i < 2; i++) {
            FolderAdapter.FolderViewHolder row = (FolderAdapter.FolderViewHolder) list.findViewHolderForAdapterPosition(i);
            assertEquals(rows[i][0], row.title.getText().toString());
            assertEquals(rows[i][1], row.videoCount.getText().toString());
        }
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FolderVideosActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Clips", intent.getStringExtra("folder_name"));
        assertEquals(2, MediaUtils.folderVideos.size());
        assertEquals(paths[2], MediaUtils.folderVideos.get(0).getPath());
        assertEquals(paths[1], MediaUtils.folderVideos.get(1).getPath());
    }
}
