package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's AdSize (play-services-ads 19, not served): the size a banner is asked for.
 * The stand-in shows no banner, so a size holds nothing.
 */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    /** Anchored adaptive banner of the given width. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The width is ignored here; AdMob works out the banner's height from it.
        return new AdSize();
    }
}
