// Stand-in for Facebook Audience Network: a native ad that is created but never loaded.
package com.facebook.ads;

import android.content.Context;

public class NativeAd {
    public NativeAd(Context context, String placementId) {
    }
}
