/*
 * Shows RateDialog on a plain activity and drives its buttons by view id. It checks each outcome
 * through three things: whether the dialog is still showing, which activity was started next, and
 * the rated flag in AppPrefs.
 */
package app.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.player.events.AppPrefs;

import galrito.music.player.allformate.R;
import galrito.music.player.allformate.activities.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rate dialog's four ends: no star, 1-3 stars, 4-5 stars, later.
 */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    Activity activity;
    RateDialog dialog;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new RateDialog(activity);
        // Showing the dialog inflates its views, which findViewById in click() needs.
        dialog.show();
    }

    void click(int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Returns null when nothing was started, which the no-star and later cases rely on.
     */
    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void submitWithoutStarShakesTheStars() {
        // Clears any earlier animation, so the animation asserted afterwards must come from the
        // submit tap.
        dialog.ratingBar.clearAnimation();
        click(R.id.tv_submit);
        assertNotNull(dialog.ratingBar.getAnimation());
        assertTrue(dialog.isShowing());
        assertNull(started());
    }

    @Test
    public void threeStarsOpenFeedback() {
        // Three stars fall in the low band and go to feedback without setting the rated flag.
        click(R.id.star_3);
        click(R.id.tv_submit);
        assertEquals(FeedbackActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertFalse(AppPrefs.isRated(activity));
    }

    @Test
    public void fourStarsOpenStoreAndMarkRated() {
        // Four stars fall in the high band: the store page for this package opens and the rated
        // flag is set.
        click(R.id.star_4);
        click(R.id.tv_submit);
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(AppPrefs.isRated(activity));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void laterClosesUnrated() {
        // Later only closes the dialog, without starting anything or changing the rated flag.
        click(R.id.tv_later);
        assertFalse(dialog.isShowing());
        assertFalse(AppPrefs.isRated(activity));
        assertNull(started());
    }
}
