package com.onesignal;

import android.content.Context;

/** Stand-in for the OneSignal push SDK (not served): accepts the app's calls and sends nothing. */
public class OneSignal {

    /**
     * Both calls do nothing here; the real SDK initialises on them.
     */
    public static void initWithContext(Context context) {
    }

    public static void setAppId(String appId) {
    }
}
