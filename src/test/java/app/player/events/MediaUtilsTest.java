/*
 * Checks the media helpers against the stub media provider. Each test first inserts video rows
 * through the content resolver, then calls the helper under test. The helpers are asked for screen
 * orientation, duration and count labels, and a share intent. The share test takes the row id
 * returned by the insert helper to build the Uri it expects.
 */
package app.player.events;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.MediaStore;

import galrito.music.player.allformate.R;

import mediastore.MediaProviderStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Media helpers on the media provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    Application context;

    @Before
    public void setUp() {
        // Routes every resolver call for the MediaStore authority to the stub; the inserts in
        // video() need this registration to have run first.
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Inserts one video row with the given path, size and rotation, and returns the id parsed from
     * the Uri the insert hands back.
     */
    long video(String path, int width, int height, int orientation) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("width", width);
        values.put("height", height);
        values.put("orientation", orientation);
        return ContentUris.parseId(context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values));
    }

    @Test
    public void videoOrientationFollowsSizeAndRotation() {
        video("/v/tall.mp4", 720, 1280, 0);
        // Landscape pixel size with a 90 degree rotation must still come out portrait, so the
        // rotation is applied before width and height are compared.
        video("/v/turned.mp4", 1920, 1080, 90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, MediaUtils.getVideoOrientation(context, Uri.parse("/v/tall.mp4")));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, MediaUtils.getVideoOrientation(context, Uri.parse("/v/turned.mp4")));
        // A path with no matching row gives UNSPECIFIED rather than a guess.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, MediaUtils.getVideoOrientation(context, Uri.parse("/v/none.mp4")));
    }

    @Test
    public void durationsAndCountLabels() {
        // 5999 ms shows as 0:05, so the partial second is dropped, not rounded up.
        assertEquals("0:05", MediaUtils.formatDuration(5999));
        // 3661000 ms is 1 h, 1 min and 1 s, so an hours field appears in front.
        assertEquals("1:01:01", MediaUtils.formatDuration(3661000));
        assertEquals("1 album | 3 songs", MediaUtils.makeCombinedString(context,
                MediaUtils.makeLabel(context, R.plurals.Nalbums, 1), MediaUtils.makeLabel(context, R.plurals.Nsongs, 3)));
    }

    @Test
    public void shareOffersTheVideosMediaUri() {
        long id = video("/v/clip.mp4", 1, 1, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareUtils.shareVideo(activity, "/v/clip.mp4");
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream sent is the Files content Uri for the inserted row id, not the raw file path.
        assertEquals(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
