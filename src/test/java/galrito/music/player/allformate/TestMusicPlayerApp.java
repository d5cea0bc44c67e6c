package galrito.music.player.allformate;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Robolectric's application for the tests (found by its name). AppCompat's default night mode is
 * static and outlives a test, and MainActivity forces night: setting it before any screen starts
 * keeps a later test from recreating the screens an earlier test left behind.
 */
public class TestMusicPlayerApp extends MusicPlayerApp {

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }
}
