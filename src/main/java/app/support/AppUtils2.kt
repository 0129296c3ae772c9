package app.support

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * Small static helpers: null defaults, banner placement, tap feedback
 */
object AppUtils2 {

    /** null counts as false */
    @JvmStatic
    fun isTrue(value: Boolean?): Boolean {
        return value ?: false
    }

    /** null becomes "" */
    @JvmStatic
    fun nullToEmpty(value: String?): String {
        return value ?: ""
    }

    /** null becomes 0 */
    @JvmStatic
    fun orZero(value: Int?): Int {
        return value ?: 0
    }

    /** null becomes 0 */
    @JvmStatic
    fun orZero(value: Long?): Long {
        return value ?: 0L
    }

    /**
     * Puts the banner as the only child of the container and gives it an anchored adaptive size
     * as wide as the screen. Call before loadAd.
     */
    @JvmStatic
    fun addAdView(context: Context, container: ViewGroup, adView: AdView) {
        container.removeAllViews()
        container.addView(adView)
        val metrics = context.resources.displayMetrics
        val widthDp = (metrics.widthPixels / metrics.density).toInt()
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp))
    }

    /** A short shrink-and-back animation as tap feedback */
    @JvmStatic
    fun animateClick(context: Context, view: View) {
        val animation = ScaleAnimation(
                1f, 0.9f, 1f, 0.9f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong() / 2
        animation.repeatCount = 1
        animation.repeatMode = ScaleAnimation.REVERSE
        view.startAnimation(animation)
    }

    /** The ad type argument is the ad position */
    @JvmStatic
    fun toAdPosition(adType: Int): Int {
        return adType
    }

    /**
     * Scales in from zero about an absolute pivot of (50, 50) px, starting at 500 ms and running
     * 500 ms with a bounce. It fades out from 3500 ms to 4000 ms, so the tooltip stays up about
     * four seconds, then hides it. AnimationSet(false) lets each child keep its own interpolator.
     */
    @JvmStatic
    fun showTooltipAnimation(tooltip: View) {
        val animationSet = AnimationSet(false)
        val scaleAnimation: Animation =
            ScaleAnimation(0f, 1f, 0f, 1f, Animation.ABSOLUTE, 50f, Animation.ABSOLUTE, 50f).apply {
                startOffset = 500
                duration = 500
                interpolator = BounceInterpolator()
            }
        val fadeOutAnimation: Animation = AlphaAnimation(1f, 0f).apply {
            startOffset = 3500
            duration = 500
        }

        animationSet.apply {
            addAnimation(scaleAnimation)
            addAnimation(fadeOutAnimation)
        }
        tooltip.visibility = View.VISIBLE
        tooltip.startAnimation(animationSet)

        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                tooltip.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /** The store's version code is compared as it is */
    @JvmStatic
    fun toVersionNumber(versionCode: Int): Int {
        return versionCode
    }
}

fun Boolean?.orFalse(): Boolean = AppUtils2.isTrue(this)

fun Int?.orZero(): Int = AppUtils2.orZero(this)

fun Long?.orZeroLong(): Long = AppUtils2.orZero(this)
