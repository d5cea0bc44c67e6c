/*
 * Before any activity starts, fill turns each media file into a row of the registered media
 * provider, so the first screen already finds them; the ad server's address reaches the app
 * through a system property. Robolectric starts no activity on its own, so after each 100 ms of
 * looper time the launch loop asks the application shadow for the next started intent and builds
 * that activity itself. It then lets background work settle, prints what is on screen and checks
 * the result last.
 */
package galrito.music.player.allformate;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import galrito.music.player.allformate.activities.SplashScreenActivity;
import galrito.music.player.allformate.activities.videoplayer.presenter.MainActivity;

import houseads.HouseAdServer;
import mediastore.MediaProviderStub;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The program's start under Robolectric (run by `mvn -Pstart test -Dmedia.dir=<folder>`): storage
 * permissions granted, the media provider stand-in filled from the media folder, the house-ad
 * stand-in on loopback; launches SplashScreenActivity, runs the looper clock until MainActivity
 * shows and prints the screen reached and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    /**
     * These lower-case extension lists decide whether a file becomes an audio row, a video row or
     * nothing; a file in neither list is skipped.
     */
    static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "oga", "flac", "amr", "opus", "wma", "mid");
    static final List<String> VIDEO = Arrays.asList("mp4", "m4v", "3gp", "mkv", "webm", "avi", "mov", "flv", "ts", "wmv", "mpg", "mpeg");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The provider is registered before fill, so the inserts below reach MediaProviderStub
        // under the MediaStore authority.
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        // The default start/media is relative to the working directory, so the absolute path
        // printed below shows where the folder was looked for.
        File dir = new File(System.getProperty("media.dir", "start/media")).getAbsoluteFile();
        Assert.assertTrue("no media folder " + dir, dir.isDirectory());
        int[] counts = fill(app, dir);
        HouseAdServer ads = HouseAdServer.start(0, Paths.get("stubs/houseads/ad-list.json"));
        // Both system properties and permissions are set before any activity is built, so code
        // that the activities start can already read them.
        System.setProperty("nativead.base_url", ads.baseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.out.println("Media folder " + dir + ": " + counts[0] + " audio, " + counts[1] + " video rows");
        System.out.println("House-ad stand-in at " + ads.baseUrl());

        // setup() takes the activity through create, start and resume and makes its window
        // visible.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        System.out.println("Launched SplashScreenActivity");
        // The loop runs up to 600 steps of 100 ms, 60 s of looper time in all; ms only feeds the
        // limit and the printout, and the loop stops as soon as the current screen is
        // MainActivity.
        for (long ms = 100; !(screen.get() instanceof MainActivity) && ms <= 60000; ms += 100) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Either nothing new has been started yet, or the intent is implicit and has no
            // component; either way, keep idling.
            if (next == null || next.getComponent() == null) continue;
            ActivityController<? extends Activity> previous = screen;
            // The activity is built with the intent itself, so the extras it carries reach the new
            // screen.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            System.out.println("After " + ms / 1000.0 + " s: " + screen.get().getClass().getSimpleName());
            // The old screen is torn down only if it called finish(); otherwise it is left
            // created.
            if (previous.get().isFinishing()) previous.pause().stop().destroy();
        }
        // Background loads (media lists, house ads) finish on the looper.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            idle();
        }
        System.out.println("Screen reached: " + screen.get().getClass().getName());
        System.out.println("Visible texts:");
        printTexts(screen.get().getWindow().getDecorView());
        ads.stop();
        // The check comes last, so the screen reached and its texts are printed even when
        // MainActivity was not reached.
        Assert.assertTrue("MainActivity not reached", screen.get() instanceof MainActivity);
    }

    static void idle() {
        // Advances the main looper's clock by 100 ms and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** One audio or video row per media file under dir, by extension; returns the two counts. */
    static int[] fill(Application app, File dir) throws Exception {
        int[] counts = new int[2];
        List<File> files;
        // try-with-resources closes the directory stream that Files.walk holds open; sorting fixes
        // the insert order from run to run.
        try (Stream<java.nio.file.Path> walk = Files.walk(dir.toPath())) {
            files = walk.map(java.nio.file.Path::toFile).filter(File::isFile).sorted().collect(Collectors.toList());
        }
        for (File f : files) {
            // A name with no dot gives lastIndexOf of -1, so ext is the whole name: README becomes
            // readme, matches neither list and is skipped.
            String name = f.getName(), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            boolean audio = AUDIO.contains(ext);
            if (!audio && !VIDEO.contains(ext)) continue;
            ContentValues v = new ContentValues();
            v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
            v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            // The title drops the extension only when the dot is not the first character: song.mp3
            // gives song, while .mp3 stays .mp3.
            v.put(MediaStore.MediaColumns.TITLE, name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
            v.put(MediaStore.MediaColumns.SIZE, f.length());
            // These date columns are in seconds, while DATE_TAKEN below is in milliseconds, as
            // MediaStore defines them.
            v.put(MediaStore.MediaColumns.DATE_ADDED, f.lastModified() / 1000);
            v.put(MediaStore.MediaColumns.DATE_MODIFIED, f.lastModified() / 1000);
            // The MIME type is built from the extension, so it can differ from the usual type: mp3
            // gives audio/mp3 rather than audio/mpeg.
            v.put(MediaStore.MediaColumns.MIME_TYPE, (audio ? "audio/" : "video/") + ext);
            if (!audio) v.put(MediaStore.Video.Media.DATE_TAKEN, f.lastModified());
            Uri uri = audio ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            app.getContentResolver().insert(uri, v);
            // counts[0] holds the audio rows and counts[1] the video rows.
            counts[audio ? 0 : 1]++;
        }
        return counts;
    }

    /** The texts of the shown text views that lie on the screen, in view-tree order. */
    static void printTexts(View view) {
        // A view hidden by itself or by an ancestor, or with no part on screen, is skipped
        // together with its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        // Text views with empty text are not printed, but their place in the tree is still walked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
