// Stand-in for Google Mobile Ads: the error a failed ad load reports (here always "no fill").
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The code of a request that returned no ad. */
    static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The failure every load of the stand-in reports. */
    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
