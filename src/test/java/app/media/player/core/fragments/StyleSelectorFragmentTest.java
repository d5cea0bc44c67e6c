/*
 * Checks that a style picked on the selector screen reaches the now-playing screen. That screen
 * starts in the ThemeTwoFragment style. The selector, opened for the now-playing key, shows that
 * style selected and moves the selection on a click. When restarted, the now-playing screen shows
 * ThemeThreeFragment.
 */
package app.media.player.core.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.player.events.AlbumArtNavigator;
import app.player.events.AppPrefs;
import app.ui.ThemeThreeFragment;
import app.ui.ThemeTwoFragment;
import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.SongNowPlayingMusicActivity;
import galrito.music.player.allformate.activities.StyleSelectorActivity;

@RunWith(RobolectricTestRunner.class)
public class StyleSelectorFragmentTest {

    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pickedStyleIsTheOneNowPlayingShowsNext() {
        ActivityController<SongNowPlayingMusicActivity> nowPlaying = Robolectric.buildActivity(SongNowPlayingMusicActivity.class).setup();
        assertTrue(nowPlaying.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof ThemeTwoFragment);
        // Paused and stopped as when the selector opens over it, so the later restart follows the
        // normal return path.
        nowPlaying.pause().stop();

        StyleSelectorActivity selector = Robolectric.buildActivity(StyleSelectorActivity.class,
                AlbumArtNavigator.getStyleSelectorIntent(context, "style_selector_nowplaying")).setup().get();
        View theme2 = selector.findViewById(R.id.style_theme2), theme3 = selector.findViewById(R.id.style_theme3);
        // The style in use is preselected.
        assertTrue(theme2.isSelected());
        theme3.performClick();
        assertTrue(theme3.isSelected());
        assertFalse(theme2.isSelected());
        selector.finish();

        // Back on the now-playing screen it recreates itself in the picked style, once.
        nowPlaying.restart().resume();
        // The recreation is posted, so the main looper has to run before the fragment is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nowPlaying.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof ThemeThreeFragment);
        // The flag is cleared once used, so a later resume does not recreate again.
        assertFalse(AppPrefs.getInstance(context).isRecreateNeeded());
    }
}
