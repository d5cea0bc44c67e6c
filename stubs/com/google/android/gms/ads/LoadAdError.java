package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's LoadAdError (play-services-ads 19, not served): the error a failed load
 * reports. The stand-in SDK only reports no fill.
 */
public class LoadAdError {
    static final int ERROR_CODE_NO_FILL = 3;

    public final int code;
    public final String message;

    LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
