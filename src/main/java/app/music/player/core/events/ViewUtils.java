/*
 * Holds one-off layout fixes that depend on sizes known only after the main screen has been
 * measured.
 */
package app.music.player.core.events;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import galrito.music.player.allformate.activities.videoplayer.presenter.MainActivity;

/**
 * Layout steps that need the main screen's measured sizes.
 */
public class ViewUtils {

    /**
     * Sizes the drawer panel once the drawer is laid out: the screen width less the toolbar's
     * height, at most 320dp.
     */
    public static void setupLayout(MainActivity activity) {
        DrawerLayout drawer = activity.drawerLayout;
        int max = (int) (320 * activity.getResources().getDisplayMetrics().density);
        // A drawer 1080 px wide with a 168 px toolbar at density 3 gives min(912, 960) = 912 px.
        // Before layout the width is 0 or less, so the width > 0 check below leaves the panel
        // unchanged.
        int width = Math.min(drawer.getWidth() - activity.toolbar.getHeight(), max);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View child = drawer.getChildAt(i);
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) child.getLayoutParams();
            // Only children whose gravity is exactly START are resized, so the content view keeps
            // its size.
            if (params.gravity == Gravity.START && width > 0) {
                params.width = width;
                child.setLayoutParams(params);
            }
        }
    }
}
