package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's LoadAdError (play-services-ads 19, not served): the error a failed load
 * reports. The stand-in SDK only reports no fill, and no caller reads the error.
 */
public class LoadAdError {
}
