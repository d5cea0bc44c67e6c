/*
 * Checks the splash screen's timed hand-off, which picks the permission screen or the main screen
 * by whether every permission in SplashScreenActivity.PERMISSIONS is held. It also checks how the
 * permission screen handles a grant, a denial, and a denial without rationale. The main looper is
 * advanced by hand, so the five-second delay is tested exactly, and started intents are read from
 * the shadow's queue.
 */
package galrito.music.player.allformate.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.videoplayer.presenter.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The splash screen's choice after five seconds, and the permission screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The screen the splash screen opens: none before 5 s, then one, and the splash finishes. */
    static String launch() {
        Application app = RuntimeEnvironment.getApplication();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // At 4.9 s nothing is started yet. The next 100 ms reaches 5 s, when the splash screen
        // starts its target and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        // Reading the queue takes the intent off it, so each launch sees only its own.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchWithoutPermissionsOpensPermissionScreen() {
        // Only READ_EXTERNAL_STORAGE is granted, which is not the full set the splash screen
        // checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(PermissionRequestActivity.class.getName(), launch());
    }

    @Test
    public void launchWithPermissionsOpensMainScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashScreenActivity.PERMISSIONS);
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void permissionScreenAsksForBothThenSettingsOrMainScreen() {
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.startBtn).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The permission screen asks for both of its required permissions together, with request
        // code 100.
        assertEquals(100, request.requestCode);
        assertArrayEquals(PermissionRequestActivity.requiredPermissions, request.requestedPermissions);
        // Drained so the checks below see only what the result handler starts.
        shadow.getNextStartedActivity(); // the system's permission dialog

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // Denied while a rationale can still be shown, so nothing is started.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        // Denied with no rationale, as after a lasting refusal, so the app details settings page
        // of this package opens.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // Both are granted, so the main screen opens and this screen finishes.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
