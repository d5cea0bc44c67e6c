package galrito.music.player.allformate;

import androidx.appcompat.app.AppCompatDelegate;

import com.nostra13.universalimageloader.core.ImageLoader;

import galrito.music.player.allformate.new_gift_ad.nativead.NativeClient;

/**
 * Robolectric's application for the tests (found by its name). AppCompat's default night mode is
 * static and outlives a test, and MainActivity forces night: setting it before any screen starts
 * keeps a later test from recreating the screens an earlier test left behind. The image loader is
 * static too, so each test's application gets its own. The house ads go to a closed loopback port
 * (never the real host) unless a test points them at its server.
 */
public class TestMusicPlayerApp extends MusicPlayerApp {

    @Override
    public void onCreate() {
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        System.setProperty("nativead.base_url", "http://127.0.0.1:9/api/temp-ads/");
        NativeClient.retrofit = null;
        super.onCreate();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }
}
