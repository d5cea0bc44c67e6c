/*
 * Stores a fixed table of 13-point outlines, one per digit plus a blank, which controlPointsFor
 * hands out by digit. Every shape has the same point count, so ControlPointsEvaluator can blend
 * any two shapes point by point. The blank collapses every point to the centre, so a digit can
 * grow out of or shrink into nothing. Straight strokes are written as cubics whose control points
 * lie on the line, so they look straight yet still fill their share of the four segments.
 */
package app.playback.timely.digits;

/**
 * Digit outlines in a unit box (x right, y down): a start point, then four cubic segments of
 * three points each (two control points and the end point), 13 points for every digit.
 */
public class DigitPaths {

    /**
     * Rows are indexed by digit + 1, so the blank sits at index 0 and digit 9 at index 10. Each
     * segment's end point is the next segment's start, which is why 1 + 4 × 3 gives 13 points.
     */
    private static final float[][][] DIGITS = {
            // -1: blank, every point at the centre
            {{0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f},
                    {0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}, {0.5f, 0.5f}},
            // 0: an ellipse in four quarters
            {{0.5f, 0.1f}, {0.638f, 0.1f}, {0.75f, 0.279f}, {0.75f, 0.5f}, {0.75f, 0.721f}, {0.638f, 0.9f},
                    {0.5f, 0.9f}, {0.362f, 0.9f}, {0.25f, 0.721f}, {0.25f, 0.5f}, {0.25f, 0.279f},
                    {0.362f, 0.1f}, {0.5f, 0.1f}},
            // 1: flag, stem in two, a zero-length end
            {{0.35f, 0.25f}, {0.4f, 0.2f}, {0.45f, 0.15f}, {0.5f, 0.1f}, {0.5f, 0.233f}, {0.5f, 0.367f},
                    {0.5f, 0.5f}, {0.5f, 0.633f}, {0.5f, 0.767f}, {0.5f, 0.9f}, {0.5f, 0.9f}, {0.5f, 0.9f},
                    {0.5f, 0.9f}},
            // 2: top arc in two, curve down to the left, base line
            {{0.27f, 0.3f}, {0.27f, 0.19f}, {0.38f, 0.1f}, {0.5f, 0.1f}, {0.62f, 0.1f}, {0.73f, 0.19f},
                    {0.73f, 0.3f}, {0.73f, 0.48f}, {0.35f, 0.7f}, {0.25f, 0.9f}, {0.42f, 0.9f}, {0.58f, 0.9f},
                    {0.75f, 0.9f}},
            // 3: upper bump to the middle, lower bump to the bottom left
            {{0.27f, 0.2f}, {0.35f, 0.08f}, {0.72f, 0.06f}, {0.72f, 0.28f}, {0.72f, 0.42f}, {0.58f, 0.48f},
                    {0.45f, 0.48f}, {0.62f, 0.48f}, {0.75f, 0.56f}, {0.75f, 0.7f}, {0.75f, 0.92f},
                    {0.35f, 0.96f}, {0.25f, 0.8f}},
            // 4: stem up in two, diagonal down to the left, cross bar
            {{0.6f, 0.9f}, {0.6f, 0.767f}, {0.6f, 0.633f}, {0.6f, 0.5f}, {0.6f, 0.367f}, {0.6f, 0.233f},
                    {0.6f, 0.1f}, {0.483f, 0.273f}, {0.367f, 0.447f}, {0.25f, 0.62f}, {0.417f, 0.62f},
                    {0.583f, 0.62f}, {0.75f, 0.62f}},
            // 5: top bar, left side, bowl in two
            {{0.72f, 0.1f}, {0.58f, 0.1f}, {0.44f, 0.1f}, {0.3f, 0.1f}, {0.293f, 0.217f}, {0.287f, 0.333f},
                    {0.28f, 0.45f}, {0.45f, 0.36f}, {0.74f, 0.4f}, {0.74f, 0.65f}, {0.74f, 0.92f},
                    {0.38f, 0.98f}, {0.26f, 0.82f}},
            // 6: left sweep down, round loop in three
            {{0.7f, 0.12f}, {0.42f, 0.02f}, {0.25f, 0.3f}, {0.25f, 0.62f}, {0.25f, 0.8f}, {0.36f, 0.9f},
                    {0.5f, 0.9f}, {0.64f, 0.9f}, {0.75f, 0.8f}, {0.75f, 0.64f}, {0.75f, 0.44f}, {0.3f, 0.4f},
                    {0.25f, 0.62f}},
            // 7: top bar in two, diagonal in two
            {{0.25f, 0.1f}, {0.333f, 0.1f}, {0.417f, 0.1f}, {0.5f, 0.1f}, {0.583f, 0.1f}, {0.667f, 0.1f},
                    {0.75f, 0.1f}, {0.692f, 0.233f}, {0.633f, 0.367f}, {0.575f, 0.5f}, {0.517f, 0.633f},
                    {0.458f, 0.767f}, {0.4f, 0.9f}},
            // 8: upper loop, then lower loop, crossing at the middle
            {{0.5f, 0.5f}, {0.73f, 0.42f}, {0.71f, 0.1f}, {0.5f, 0.1f}, {0.29f, 0.1f}, {0.27f, 0.42f},
                    {0.5f, 0.5f}, {0.76f, 0.58f}, {0.76f, 0.9f}, {0.5f, 0.9f}, {0.24f, 0.9f}, {0.24f, 0.58f},
                    {0.5f, 0.5f}},
            // 9: the 6 turned half round
            {{0.3f, 0.88f}, {0.58f, 0.98f}, {0.75f, 0.7f}, {0.75f, 0.38f}, {0.75f, 0.2f}, {0.64f, 0.1f},
                    {0.5f, 0.1f}, {0.36f, 0.1f}, {0.25f, 0.2f}, {0.25f, 0.36f}, {0.25f, 0.56f}, {0.7f, 0.6f},
                    {0.75f, 0.38f}}
    };

    /** Control points of a digit 0-9, or of the blank shape for -1. */
    public static float[][] controlPointsFor(int digit) {
        // Offsets by one so -1 maps to row 0; for example, digit 3 reads row 4. Values outside -1
        // to 9 throw ArrayIndexOutOfBoundsException. The returned array is the table's own row, so
        // a caller that writes into it changes that shape for all later calls.
        return DIGITS[digit + 1];
    }
}
