package com.selvitec.main.screen.activity

import android.app.Activity
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * Banner listener shared by the enquiry, contact, settings and web screens. On the first failure
 * (attempt 1) a screen with a reload hook loads its banner once more with attempt 2. Any other
 * failure, and every failure on Settings and WebView (their loaders are private), hides the banner
 * containers. Holds a strong reference to the activity for as long as the ad keeps its listener.
 */
class BannerAdListener(
    private val attempt: Int,
    private val activity: Activity
) : AdListener() {

    /**
     * WebView form. The banner position is not needed to hide the banner.
     */
    constructor(attempt: Int, activity: WebViewActivity, position: Int) : this(attempt, activity)

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        when (activity) {
            is CityEnquiryActivity -> if (attempt == 1) {
                CityEnquiryActivity.reloadBannerAd(activity, 2)
            } else {
                activity.binding.bannerAdMobLayout.visibility = View.GONE
                activity.binding.bannerFbLayout.visibility = View.GONE
            }

            is ContactUsActivity -> if (attempt == 1) {
                ContactUsActivity.reloadBannerAd(activity, 2)
            } else {
                activity.binding.layoutBannerAdMob.visibility = View.GONE
                activity.binding.layoutBannerFB.visibility = View.GONE
            }

            is SchoolEnquiryActivity -> if (attempt == 1) {
                SchoolEnquiryActivity.reloadBannerAd(activity, 2)
            } else {
                activity.binding.layoutBannerAdMob.visibility = View.GONE
                activity.binding.layoutAdSpace.visibility = View.GONE
            }

            is SettingsActivity -> {
                activity.binding.layoutBannerAdMob.visibility = View.GONE
                activity.binding.bannerFbLayout.visibility = View.GONE
            }

            is WebViewActivity -> {
                activity.binding.layoutBannerAdMob.visibility = View.GONE
                activity.binding.bannerFbLayout.visibility = View.GONE
            }
        }
    }
}
