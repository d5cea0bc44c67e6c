/*
 * Resets process-wide state that Robolectric keeps between tests, around the app's own startup, so
 * every test begins with the same image loader, ad address, screen list and night mode.
 */
package galrito.music.player.allformate;

import androidx.appcompat.app.AppCompatDelegate;

import com.nostra13.universalimageloader.core.ImageLoader;

import galrito.music.player.allformate.new_gift_ad.nativead.NativeClient;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Robolectric's application for the tests (found by its name). AppCompat's default night mode and
 * its list of live screens are static and outlive a test: each test starts in night mode (the
 * stored choice MainActivity applies unless a test turns it off) with no screen of an earlier test
 * left for a night-mode change to recreate. The image loader is static too, so each test's
 * application gets its own. The house ads go to a closed loopback port (never the real host)
 * unless a test points them at its server.
 */
public class TestMusicPlayerApp extends MusicPlayerApp {

    @Override
    public void onCreate() {
        // Destroying an inited loader lets the startup below set one up again, instead of meeting
        // one left by an earlier test.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        System.setProperty("nativead.base_url", "http://127.0.0.1:9/api/temp-ads/");
        // Cleared after the property is set, so no client built by an earlier test keeps its old
        // base address.
        NativeClient.retrofit = null;
        super.onCreate();
        try {
            Field screens = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            screens.setAccessible(true);
            ((Collection<?>) screens.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // If AppCompat's field cannot be found or read, setup stops here rather than running
            // with earlier screens still listed.
            throw new AssertionError(e);
        }
        // Set last, once the list is already empty, so switching the mode has no screen to
        // recreate.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }
}
