package com.google.android.gms.ads.initialization;

/** Stand-in for AdMob's InitializationStatus (play-services-ads 19, not served): no adapters. */
public interface InitializationStatus {
}
