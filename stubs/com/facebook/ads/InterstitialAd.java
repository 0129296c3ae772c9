// Stand-in for Facebook Audience Network: a full-screen ad that never loads (no listener is ever set).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
