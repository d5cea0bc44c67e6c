package com.google.android.gms.ads.formats;

/**
 * Stand-in for AdMob's UnifiedNativeAd (play-services-ads 19, not served). The stand-in SDK never
 * loads one, so there is no implementation.
 */
public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
