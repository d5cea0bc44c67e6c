/*
 * Tests the video list screens on the stub media provider and on real files under a temporary
 * folder. allVideos() inserts the rows, attaches VideoFoldersFragment and idles the looper, so its
 * list is loaded before any test acts on it. Rename and delete change both the disk and the
 * provider rows, so the tests check both. A per-file row helper does the provider check. Folder
 * and tab tests build their own activity.
 */
package app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FolderAdapter;
import app.audio.VideoDatabaseHelper;
import app.audio.album.AlbumLoaderBase;
import app.player.events.MediaUtils;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.videoplayer.presenter.FolderVideosActivity;
import galrito.music.player.allformate.activities.videoplayer.VideoPlayerActivity;

import mediastore.MediaProviderStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * All videos: a tap starts the player on that video within the list, each video is cached in
 * all_videos, the row menu renames, deletes and shares. Video folders: one row per folder, a tap
 * opens the folder's videos. The tabs come back on a rebuilt view.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFoldersFragmentTest {

    /**
     * Real files are needed because rename and delete act on the file system as well as on the
     * provider.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    FragmentActivity activity;
    String[] paths;

    /** The all-videos list on this many videos, vN/vN.mp4 (a file named like its folder), v0 the newest. */
    VideoFoldersFragment allVideos(int count) throws Exception {
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        paths = new String[count];
        for (int i = 0; i < count; i++) {
            File file = new File(tmp.newFolder("v" + i), "v" + i + ".mp4");
            file.createNewFile();
            paths[i] = file.getPath();
            ContentValues values = new ContentValues();
            values.put("_data", paths[i]);
            // date_added 10 - i makes v0 (10) the newest and v3 (7) the oldest, so the list shows
            // v0 first.
            values.put("date_added", 10 - i);
            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        VideoFoldersFragment fragment = new VideoFoldersFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling runs the results the load posts back, so the recycler view has its rows on
        // return.
        shadowOf(activity.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Counts provider rows whose _data equals the path exactly, where 0 means gone and 1 means
     * present.
     */
    int rows(String path) {
        try (Cursor c = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                "_data=?", new String[]{path}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void tapPastTheAdSlotPlaysThatVideoAndEveryVideoIsCached() throws Exception {
        // With 4 videos the ad slot sits at position 3, so adapter position 4 is v3.
        VideoFoldersFragment fragment = allVideos(4);
        // rows: v0 v1 v2, the ad slot, v3
        fragment.recyclerView.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The player receives the whole list, and v3 keeps its list index 3 despite the ad slot
        // before it.
        assertEquals(paths[3], player.player.getCurrentMediaItem().mediaId);
        assertEquals(3, player.player.getCurrentMediaItemIndex());
        player.player.release();

        List<String> cached = new ArrayList<>();
        // Caching runs off the main thread, so the table is polled every 10 ms for up to about 5 s
        // until 4 rows appear.
        for (int i = 0; i < 500 && cached.size() < 4; i++) {
            Thread.sleep(10);
            cached.clear();
            try (Cursor c = new VideoDatabaseHelper(activity).getReadableDatabase()
                    .rawQuery("SELECT VIDEO_PATH FROM all_videos ORDER BY VIDEO_PATH", null)) {
                while (c.moveToNext()) cached.add(c.getString(0));
            }
        }
        // Ordered by VIDEO_PATH, the cached paths sort as v0 to v3, the same order as paths.
        assertEquals(Arrays.asList(paths), cached);
        // A second load keeps one row per video.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With AsyncTask work made inline, this reload finishes before the count below and must
        // not add duplicates.
        fragment.onRefresh();
        assertEquals(4, DatabaseUtils.queryNumEntries(new VideoDatabaseHelper(activity).getReadableDatabase(), "all_videos"));
    }

    /**
     * Taps the positive button of the newest dialog, then idles so the result posted back is
     * applied.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRowMenuRenamesDeletesAndShares() throws Exception {
        VideoFoldersFragment fragment = allVideos(2);
        // A rename that cannot be done (no such folder) leaves the row as it was.
        fragment.onVideoMenuItemClick(paths[0], R.id.long_press_menu_rename, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename_edit_text)).setText("no/such");
        // "no/such" names a folder that does not exist, so the rename fails and the row stays.
        confirm();
        assertEquals(1, rows(paths[0]));
        fragment.onVideoMenuItemClick(paths[0], R.id.long_press_menu_rename, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename_edit_text)).setText("z");
        confirm();
        // The new name keeps the file's folder v0 and its .mp4 extension.
        String renamed = new File(tmp.getRoot(), "v0/z.mp4").getPath();
        assertTrue(new File(renamed).exists());
        assertFalse(new File(paths[0]).exists());
        assertEquals(1, rows(renamed));
        assertEquals(0, rows(paths[0]));

        fragment.onVideoMenuItemClick(paths[1], R.id.long_press_menu_delete, 1);
        confirm();
        assertFalse(new File(paths[1]).exists());
        assertEquals(0, rows(paths[1]));
        // After the delete the list holds only the renamed video.
        assertEquals(1, fragment.recyclerView.getAdapter().getItemCount());

        fragment.onVideoMenuItemClick(renamed, R.id.long_press_menu_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing wraps an ACTION_SEND intent in a chooser.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void oneRowPerFolderWithItsCountAndATapOpensItsVideos() throws Exception {
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Trips holds one video and Clips two, so the folders come from the parent directory
        // names.
        String[] paths = {"/videos/Trips/a.mp4", "/videos/Clips/b.mp4", "/videos/Clips/c.mp4"};
        for (int i = 0; i < paths.length; i++) {
            ContentValues values = new ContentValues();
            values.put("_data", paths[i]);
            // date_added i makes c.mp4 (2) newer than b.mp4 (1).
            values.put("date_added", i);
            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        // A folder tab closed while its load still runs (held here on the lock the load takes)
        // drops the result.
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        // Catches exceptions from any thread, such as a crash from the dropped load; the list must
        // be empty at the end.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        FragmentManager fm = activity.getSupportFragmentManager();
        VideoFoldersFragment2 closed = new VideoFoldersFragment2();
        // While this lock is held the first fragment's load is blocked, so it is added and removed
        // before that load can finish.
        synchronized (AlbumLoaderBase.getCache()) {
            fm.beginTransaction().add(android.R.id.content, closed).commitNow();
            fm.beginTransaction().remove(closed).commitNow();
        }
        VideoFoldersFragment2 fragment = new VideoFoldersFragment2();
        fm.beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Polls for up to 300 rounds of 10 ms, idling each time, until the load has set the
        // adapter.
        for (int i = 0; i < 300 && fragment.recyclerView.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = fragment.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        // Trips comes before Clips, and the label reads "N videos" even for 1.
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
        // The tap fills the static folderVideos with Clips' videos newest first: c.mp4, then
        // b.mp4.
        assertEquals(2, MediaUtils.folderVideos.size());
        assertEquals(paths[2], MediaUtils.folderVideos.get(0).getPath());
        assertEquals(paths[1], MediaUtils.folderVideos.get(1).getPath());
        // Restores the default handler before the assert, so a failure there does not leave the
        // capture installed.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(new ArrayList<>(), thrown);
    }

    @Test
    public void theVideoTabsShowTheirPagesAgainOnARebuiltView() {
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        VideoTabsFragment tabs = new VideoTabsFragment();
        fm.beginTransaction().add(android.R.id.content, tabs).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Detach then attach destroys and rebuilds the fragment's view.
        fm.beginTransaction().detach(tabs).commitNow();
        fm.beginTransaction().attach(tabs).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Both tab pages must be attached again to the static view pager on the rebuilt view.
        assertEquals(2, VideoTabsFragment.viewPager.getChildCount());
    }
}
