package app.playback;

import galrito.music.player.allformate.R;

/**
 * Styleable attribute sets of the app's custom views.
 */
public class Styleable {
    /** TimelyView's attributes: index 0 is its line colour. */
    public static final int[] TimelyView = R.styleable.TimelyView;
}
