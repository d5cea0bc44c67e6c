/*
 * Runs the gift-ad screen against a local house-ad server fed a JSON file. It checks the slideshow
 * pager and app grid the screen fills, the store page a tapped app opens, and the dialog or toast
 * shown for an empty list, an unreachable server and no network. Each open stops the previous
 * server and points the native-ad base URL at the new one, and tearDown undoes both after every
 * test. The screen loads off the main thread, so open polls until its loading dialog closes.
 */
package galrito.music.player.allformate.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.videoplayer.presenter.MainActivity;
import galrito.music.player.allformate.new_gift_ad.nativead.NativeClient;

import houseads.HouseAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TimerTask;

/**
 * Gift ads from the house-ad server stand-in: the served list, the empty list, a failure, offline.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftAdActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started fresh by each open, and null when none is running.
     */
    HouseAdServer server;
    /**
     * Kept so a test can drive the screen's later lifecycle, such as destroy.
     */
    ActivityController<GiftAdActivity> controller;

    @Before
    public void setUp() {
        // MainActivity.nativeAdItems is static and outlives a test, so it is cleared for each test
        // to start with none.
        MainActivity.nativeAdItems.clear();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        server = null;
        System.clearProperty("nativead.base_url");
        // Repeats the reset done by TestMusicPlayerApp at startup, so that a second open within
        // one test rebuilds the client for its new address.
        NativeClient.retrofit = null;
    }

    /** Opens the screen against a server answering with data (null: no server), and waits. */
    GiftAdActivity open(Path data) throws Exception {
        // Stops any server from an earlier open in the same test before a new one starts.
        tearDown();
        server = HouseAdServer.start(0, data);
        System.setProperty("nativead.base_url", server.baseUrl());
        // With no data, the server is started only to obtain a URL and then stopped, so the
        // screen's request goes where nothing answers.
        if (data == null) server.stop();
        controller = Robolectric.buildActivity(GiftAdActivity.class).setup();
        GiftAdActivity activity = controller.get();
        // Polls up to 1000 rounds of 10 ms, about 10 s, idling the main looper each round so the
        // answer posted there can dismiss the dialog. A null dialog ends the loop at once.
        for (int i = 0; i < 1000 && activity.loadingDialog != null && activity.loadingDialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs whatever the dismissal posted, such as a toast or the no-data dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsServedAdsOfAppsNotInstalled() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.houseads.weather";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // With the weather app installed, the grid is expected to hold only the two served apps
        // that are not installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        GiftAdActivity activity = open(Paths.get("stubs/houseads/ad-list.json"));
        assertEquals(View.VISIBLE, activity.adCardOne.getVisibility());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        RecyclerView grid = activity.findViewById(R.id.rv);
        assertEquals(2, grid.getChildCount());
        assertEquals("Daily Notes", ((TextView) grid.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals("Quick Scanner", ((TextView) grid.getChildAt(1).findViewById(R.id.app_name)).getText().toString());
        // Tapping the second grid row opens the store page built from that app's package id.
        grid.getChildAt(1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.houseads.scanner",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Leaving the screen stops its slideshow timer: a stopped timer takes no task.
        controller.destroy();
        assertThrows(IllegalStateException.class, () -> activity.slideshowTimer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void emptyListFailureAndOfflineEachSaySo() throws Exception {
        File empty = tmp.newFile();
        // A successful answer whose data array is empty.
        Files.write(empty.toPath(), "{\"status\":true,\"message\":\"success\",\"data\":[]}".getBytes());
        GiftAdActivity activity = open(empty.toPath());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Data!", shadowOf(dialog).getTitle().toString());
        assertEquals(View.GONE, activity.adCardTwo.getVisibility());
        // The no-data dialog's positive button closes the screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // With no data, the request meets a stopped server.
        open(null);
        assertEquals("Failed to load", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen skips the request, so no loading dialog is ever
        // created.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(open(empty.toPath()).loadingDialog);
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }
}
