// Stand-in for Google Mobile Ads: the view that shows a native ad's image or video (stays empty).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in shows nothing of the media. */
    public void setMediaContent(MediaContent mediaContent) {
    }
}
