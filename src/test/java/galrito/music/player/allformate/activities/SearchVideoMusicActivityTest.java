package galrito.music.player.allformate.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import galrito.music.player.allformate.activities.videoplayer.VideoPlayerActivity;

import mediastore.MediaProviderStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Video search: the query filters by path text, a tapped result plays within the results.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchVideoMusicActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void queryFiltersByPathAndTapPlaysTheResult() throws Exception {
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        File movies = tmp.newFolder("Movies"), camera = tmp.newFolder("Camera");
        for (File file : new File[]{new File(movies, "one.mp4"), new File(camera, "two.mp4"), new File(movies, "three.mp4")}) {
            file.createNewFile();
            ContentValues values = new ContentValues();
            values.put("_data", file.getPath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        SearchVideoMusicActivity activity = Robolectric.buildActivity(SearchVideoMusicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.searchView.setQuery(" MOVIES ", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.adapter.getItemCount());
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals(activity.filteredVideos.get(1).getArtist(), player.player.getCurrentMediaItem().mediaId);
        assertEquals(2, player.player.getMediaItemCount());
        player.player.release();
    }
}
