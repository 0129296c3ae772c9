package com.selvitec.main.screen.activity

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * Banner listener of SchoolDetailActivity. The first failure retries once through
 * SchoolDetailActivity.retryBannerAd with the next attempt number; a later failure hides the banner
 * containers.
 */
class RetryAdListener(
    private val tryCount: Int,
    private val activity: SchoolDetailActivity
) : AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        if (tryCount == 1) {
            SchoolDetailActivity.retryBannerAd(activity, tryCount + 1)
        } else {
            activity.binding.layoutBannerAdMob.visibility = View.GONE
            activity.binding.layoutBannerFB.visibility = View.GONE
        }
    }
}
