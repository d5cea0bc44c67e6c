package com.google.android.gms.ads.formats;

/** Stand-in for AdMob's NativeAdOptions (play-services-ads 19, not served): no options. */
public class NativeAdOptions {

    public static class Builder {

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
