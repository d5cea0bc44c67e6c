package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for AdMob's banner AdView (play-services-ads 19, not served). An empty view that never
 * has an ad: each load ends in the listener's onAdFailedToLoad, posted on the main looper.
 */
public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size and unit ID are dropped here; AdMob's AdView keeps both for its ad request.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The listener set when the failure is delivered hears it, as the SDK reads it then too. */
    public void loadAd(AdRequest request) {
        AdListener.noFill(() -> listener);
    }

    /** After destroy no callback is made. */
    public void destroy() {
        listener = null;
    }
}
