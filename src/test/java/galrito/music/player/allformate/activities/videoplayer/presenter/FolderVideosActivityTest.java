/*
 * Puts three empty video files in a temporary folder, registers them in a test media provider and
 * in the static MediaUtils.folderVideos list the screen shows, then opens FolderVideosActivity.
 * Tests tap a row to start the player and drive rename and delete through onVideoMenuItemClick and
 * the confirmation dialog. They check the file on disk, its media store row through rows, and the
 * shared list. tearDown restores the static Constants.VIDEOS_CHANGED_BY that a rename sets.
 */
package galrito.music.player.allformate.activities.videoplayer.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.constants.Constants;
import app.player.events.MediaUtils;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.videoplayer.VideoPlayerActivity;
import galrito.music.player.allformate.models.AlbumItem;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * The folder's videos: tap plays within the folder, rename and delete reach file and media store.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderVideosActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Paths of a.mp4, b.mp4 and c.mp4, in list order.
     */
    ArrayList<String> paths = new ArrayList<>();
    FolderVideosActivity activity;
    /**
     * The marker's value before the test, put back by tearDown.
     */
    final String videosChangedBy = Constants.VIDEOS_CHANGED_BY;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        // A new list for each test, since the screen reads this static one.
        MediaUtils.folderVideos = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            String path = tmp.newFile(name).getPath();
            ContentValues values = new ContentValues();
            values.put("_data", path);
            values.put("width", 1920);
            // Every video has a wide 1920 by 1080 frame, and the player test expects landscape.
            values.put("height", 1080);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            MediaUtils.folderVideos.add(AlbumItem.create(null, path));
            paths.add(path);
        }
        activity = Robolectric.buildActivity(FolderVideosActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // A rename leaves this marker for VideoFoldersFragment2 to reload on return; it is static.
        Constants.VIDEOS_CHANGED_BY = videosChangedBy;
    }

    int rows(String path) {
        // Counts media store rows whose _data is exactly this path: 1 while the path is listed, 0
        // once it is moved or deleted.
        try (Cursor c = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                "_data=?", new String[]{path}, null)) {
            return c.getCount();
        }
    }

    AlertDialog confirm(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null name suits the delete dialog, which has no text field to fill.
        if (name != null) ((EditText) dialog.findViewById(R.id.rename_edit_text)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void tapPlaysTheVideoAndNextGoesOnInTheFolder() {
        // Row 1 is b.mp4.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(paths.get(1), player.player.getCurrentMediaItem().mediaId);
        // exo_next moves to c.mp4, the next file in the folder.
        player.playerView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_next).performClick();
        assertEquals(paths.get(2), player.player.getCurrentMediaItem().mediaId);
        player.player.release();
    }

    @Test
    public void renameMovesFileAndRowButRefusesAnExistingName() {
        activity.onVideoMenuItemClick(paths.get(0), R.id.long_press_menu_rename, 0);
        // The name "b" becomes b.mp4, which already exists, so the rename is refused with a toast
        // and nothing moves.
        confirm("b");
        assertEquals("Same File Exists", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(paths.get(0)).exists());
        assertEquals(1, rows(paths.get(0)));

        activity.onVideoMenuItemClick(paths.get(0), R.id.long_press_menu_rename, 0);
        // The name "z" has no clash, so a.mp4 becomes z.mp4 with its extension kept.
        confirm("z");
        String renamed = new File(tmp.getRoot(), "z.mp4").getPath();
        assertFalse(new File(paths.get(0)).exists());
        assertTrue(new File(renamed).exists());
        assertEquals(0, rows(paths.get(0)));
        assertEquals(1, rows(renamed));
        // The list entry is replaced in place at index 0.
        assertEquals(renamed, MediaUtils.folderVideos.get(0).getPath());
        // The marker names this screen as the one that changed the videos.
        assertEquals(FolderVideosActivity.class.getName(), Constants.VIDEOS_CHANGED_BY);
    }

    @Test
    public void deleteRemovesFileRowAndListEntry() {
        // Deletes b.mp4 at position 1.
        activity.onVideoMenuItemClick(paths.get(1), R.id.long_press_menu_delete, 1);
        confirm(null);
        assertFalse(new File(paths.get(1)).exists());
        assertEquals(0, rows(paths.get(1)));
        assertEquals(2, activity.adapter.getItemCount());
        // c.mp4 shifts to index 1 once b.mp4 is removed.
        assertEquals(paths.get(2), MediaUtils.folderVideos.get(1).getPath());
    }
}
