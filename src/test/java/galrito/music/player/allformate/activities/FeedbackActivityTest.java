/*
 * Drives the feedback screen's send button through its two checks, a missing title and then a
 * missing description, each answered with a toast. Once both fields are filled, it checks the mail
 * intent the button hands to a chooser.
 */
package galrito.music.player.allformate.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import galrito.music.player.allformate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void sendNeedsTitleAndDescriptionThenMails() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With both fields empty, the title check comes first, so its message is the one shown.
        activity.SendEmail.performClick();
        assertEquals(activity.getString(R.string.TITLE_TEXT_SET_PRE_CONDITION), ShadowToast.getTextOfLatestToast());
        activity.TextTitle.setText("Crash");
        activity.SendEmail.performClick();
        assertEquals(activity.getString(R.string.DESCRIPTION_TEXT_SET_PRE_CONDITION), ShadowToast.getTextOfLatestToast());
        // No activity is started while either check fails.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.TextDescription.setText("It stops at start");
        activity.SendEmail.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent in EXTRA_INTENT, and the mail intent targets a bare
        // mailto: URI with no recipient.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // The subject is the app name, a colon and a space, then the title, giving "<app name>:
        // Crash".
        assertEquals(activity.getString(R.string.app_name) + ": Crash", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It stops at start", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
