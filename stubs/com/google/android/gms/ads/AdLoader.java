package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for AdMob's native AdLoader (play-services-ads 19, not served). It never has an ad:
 * each load ends in the listener's onAdFailedToLoad, posted on the main looper.
 */
public class AdLoader {
    private final AdListener listener;

    AdLoader(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdListener.noFill(() -> listener);
    }

    public static class Builder {
        private AdListener listener;

        /**
         * The context and unit ID are dropped here; AdMob's builder keeps them for loading.
         */
        public Builder(Context context, String adUnitId) {
        }

        /** No native ad is ever loaded, so the listener is never called. */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
