package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AdMob's AdListener (play-services-ads 19, not served). The stand-in SDK never has
 * an ad, so the only callbacks it ever makes are the two onAdFailedToLoad overloads.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** As in SDK 19 the default does nothing; SDK 19 also calls the int overload itself. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    /** The listener of an ad, read when a result is delivered. */
    interface Source {
        AdListener get();
    }

    /**
     * Ends a load with no fill (code 3), both overloads, like SDK 19, posted on the main looper.
     * A null listener hears nothing.
     */
    static void noFill(Source source) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = source.get();
            if (listener != null) {
                listener.onAdFailedToLoad(3);
                listener.onAdFailedToLoad(new LoadAdError());
            }
        });
    }
}
