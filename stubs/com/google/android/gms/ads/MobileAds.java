// Stand-in for Google Mobile Ads: SDK start-up, which reports one adapter that is ready at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    private MobileAds() {
    }

    /** Calls the listener later, on the main thread. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // One made-up adapter with zero latency stands in for the statuses of the real adapters.
        final AdapterStatus adapterStatus = new AdapterStatus() {
            @Override
            public String getDescription() {
                return "Stand-in: no ad network";
            }

            @Override
            public int getLatency() {
                return 0;
            }
        };
        final Map<String, AdapterStatus> statusMap =
                Collections.singletonMap(MobileAds.class.getName(), adapterStatus);
        final InitializationStatus status = () -> statusMap;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitializationComplete(status);
            }
        });
    }
}
