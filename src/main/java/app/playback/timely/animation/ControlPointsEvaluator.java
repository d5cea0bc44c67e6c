/*
 * Produces the in-between shapes for an animator that morphs one digit's control points into
 * another's. Each call allocates a fresh array sized by startValue.
 */
package app.playback.timely.animation;

import android.animation.TypeEvaluator;

/**
 * Interpolates each control point linearly between two digit shapes of the same size.
 */
public class ControlPointsEvaluator implements TypeEvaluator<float[][]> {

    @Override
    public float[][] evaluate(float fraction, float[][] startValue, float[][] endValue) {
        float[][] points = new float[startValue.length][2];
        for (int i = 0; i < points.length; i++) {
            // Fraction 0 gives startValue and 1 gives endValue; for example, x going from 0.25 to
            // 0.75 at 0.5 gives 0.5.
            points[i][0] = startValue[i][0] + (endValue[i][0] - startValue[i][0]) * fraction;
            points[i][1] = startValue[i][1] + (endValue[i][1] - startValue[i][1]) * fraction;
        }
        return points;
    }
}
