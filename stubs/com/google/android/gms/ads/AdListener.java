package com.google.android.gms.ads;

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

    /** Ends a load with no fill (code 3), both overloads, like SDK 19. A null listener hears nothing. */
    static void noFill(AdListener listener) {
        if (listener != null) {
            listener.onAdFailedToLoad(LoadAdError.ERROR_CODE_NO_FILL);
            listener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill."));
        }
    }
}
