package com.selvitec.main.screen.activity

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * Banner listener of ReviewExamActivity. Its loader is private, so a failed load hides the banner
 * containers, as ExamActivity's own banner listener does.
 */
class ReviewExamBannerAdListener(
    private val attempt: Int,
    private val activity: ReviewExamActivity
) : AdListener() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        activity.binding.layoutBannerAdMob.visibility = View.GONE
        activity.binding.layoutBannerFB.visibility = View.GONE
    }
}
