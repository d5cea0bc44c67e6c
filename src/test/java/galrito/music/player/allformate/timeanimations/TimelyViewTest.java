/*
 * Checks that TimelyView morphs one digit into another by interpolating the control points
 * DigitPaths gives for each digit, and that every shape has the same number of points so that any
 * two can be paired point by point. The animator returned by animateBetween is first moved by hand
 * to its midpoint, then started and run on the main looper to its end.
 */
package galrito.music.player.allformate.timeanimations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.playback.timely.digits.DigitPaths;

@RunWith(RobolectricTestRunner.class)
public class TimelyViewTest {

    @Test
    public void animatesThreeIntoEightAndEndsOnEight() {
        TimelyView view = new TimelyView(RuntimeEnvironment.getApplication());
        // The duration is set after creation so that 200 ms below is exactly half way;
        // setCurrentPlayTime moves the animator to that time without starting it.
        ObjectAnimator animator = view.animateBetween(3, 8);
        animator.setDuration(400);
        float[][] three = DigitPaths.controlPointsFor(3);
        float[][] eight = DigitPaths.controlPointsFor(8);

        // Half way, each point lies half way between its places in 3 and in 8
        animator.setCurrentPlayTime(200);
        float[][] middle = view.getControlPoints();
        assertEquals(three.length, middle.length);
        // This holds for linear timing and for the default accelerate-decelerate timing, since
        // both give a fraction of 0.5 at half time; for example, an x of 10 in 3 and 30 in 8 must
        // read 20.
        assertEquals((three[0][0] + eight[0][0]) / 2, middle[0][0], 1e-3f);
        // This guards against a view that jumps straight to 8, and it assumes the two shapes
        // differ in this coordinate.
        assertNotEquals(eight[0][0], middle[0][0], 1e-3f);

        animator.start();
        // 1000 ms of looper time is well past the 400 ms duration, so the animator reaches its
        // last frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        float[][] end = view.getControlPoints();
        for (int i = 0; i < eight.length; i++) {
            // The end must match 8 up to float noise, so the tolerance is tighter than in the
            // midpoint check.
            assertArrayEquals(eight[i], end[i], 1e-6f);
        }
    }

    @Test
    public void everyShapeHasTheSameCubicPointCount() {
        // The point count for -1 is the reference that every digit from 0 to 9 must match.
        int count = DigitPaths.controlPointsFor(-1).length;
        // A remainder of 1 means one start point followed by whole cubic segments of three points
        // each, for example 13 = 1 + 4 × 3.
        assertEquals(1, count % 3);
        for (int digit = 0; digit <= 9; digit++) {
            assertEquals(count, DigitPaths.controlPointsFor(digit).length);
        }
    }
}
