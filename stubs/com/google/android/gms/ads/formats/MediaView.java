package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for AdMob's native-ad MediaView (play-services-ads 19, not served): an empty frame. */
public class MediaView extends FrameLayout {

    /**
     * The view is empty here; AdMob's MediaView shows the ad's main image or video.
     */
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
