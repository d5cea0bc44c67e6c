package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's InterstitialAd (play-services-ads 19, not served). It never has an ad:
 * each load ends in the listener's onAdFailedToLoad, posted on the main looper; isLoaded() is
 * false and show() does nothing.
 */
public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * The unit ID is dropped here; AdMob's InterstitialAd keeps it for loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The listener set when the failure is delivered hears it, so one set after loadAd does too. */
    public void loadAd(AdRequest request) {
        AdListener.noFill(() -> listener);
    }

    public boolean isLoaded() {
        return false;
    }

    /** Like the SDK, showing an ad that is not loaded does nothing. */
    public void show() {
    }
}
