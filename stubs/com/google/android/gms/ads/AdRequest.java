package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest (play-services-ads 19, not served). It carries nothing, since the
 * stand-in SDK asks no server.
 */
public class AdRequest {

    public static class Builder {

        /**
         * The device ID is ignored here; AdMob adds the device to its test devices.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
