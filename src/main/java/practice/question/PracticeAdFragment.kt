/*
 * Fills one native ad slot in a fragment. newInstance stores a position and an ad type in the
 * arguments. onCreateView turns the type into adPosition and inflates the binding, which every
 * later step reads. onViewCreated inflates the com.facebook.ads layout into layoutFbAd and keeps
 * its views. It then waits for the first layout pass of the AdMob NativeAdView before asking
 * ConsentManager whether ads may be requested. If they may, showAdMob hides the com.facebook.ads
 * container and starts an AdLoader request. When an ad arrives, populateNativeAd fills and
 * registers the AdMob views.
 */
package practice.question

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.binding.FragmentPracticeAdBinding
import app.support.AppLogger
import app.support.AppUtils
import app.support.ConsentManager
import app.support.SessionManager
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.selvitec.gujarat.gujarati.R
import com.google.android.gms.ads.nativead.NativeAd as AdMobNativeAd

class PracticeAdFragment : Fragment() {

    /**
     * Set in onCreateView from the ARG_AD_TYPE value through AppUtils.toAdPosition.
     */
    private var adPosition: Int = 0
    private var customAdLayout: RelativeLayout? = null

    /**
     * This field and the view fields below are null until inflateFacebookAd finds them in the
     * inflated com.facebook.ads layout.
     */
    private var nativeAd: NativeAd? = null
    private var ivAdIcon: ImageView? = null
    private var tvAdTitle: TextView? = null
    private var adChoicesContainer: LinearLayout? = null
    private var tvAdBody: TextView? = null
    private var btnCTA: Button? = null
    private var mediaView: MediaView? = null
    private lateinit var sessionManager: SessionManager
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentPracticeAdBinding
    /**
     * Replaced by the fragment's own arguments when they are present.
     */
    private var args = Bundle()

    companion object {
        private const val ARG_AD_POSITION = "AdPosition"
        private const val ARG_AD_TYPE = "AdType"

        // Values go into the arguments Bundle, so Android keeps them when it recreates the
        // fragment.
        fun newInstance(position: Int, adType: Int): Fragment {
            val fragment = PracticeAdFragment()
            val args = Bundle()
            args.putInt(ARG_AD_POSITION, position)
            args.putInt(ARG_AD_TYPE, adType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Inherits AdListener's default callbacks without overriding any.
     */
    private class PracticeAdListener : AdListener()

    private class PracticeVideoLifecycleCallbacks : VideoController.VideoLifecycleCallbacks()

    /**
     * sessionManager is created here, so it is set only once a load starts. The loader uses the
     * native ad unit id from SessionManager, and NATIVE_MEDIA_ASPECT_RATIO_ANY accepts media of
     * any shape.
     */
    private fun loadAdMobNative(loadedAdView: NativeAdView) {
        sessionManager = SessionManager(requireContext())
        val adLoader = AdLoader.Builder(
            requireContext(),
            sessionManager.getNativeAdUnitId()
        )
            .forNativeAd { nativeAd: AdMobNativeAd ->
                populateNativeAd(nativeAd,loadedAdView)
            }
            .withAdListener(PracticeAdListener())
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    // Methods in the NativeAdOptions.Builder class can be
                    // used here to specify individual options settings.
                    .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY).build()
            )
            .build()

        /**
         * The load is asynchronous; populateNativeAd runs later, when the SDK delivers an ad.
         */
        adLoader.loadAd(AdRequest.Builder().build())
    }

    @SuppressLint("ResourceAsColor")
    private fun populateNativeAd(nativeAd: AdMobNativeAd,loadedAdView: NativeAdView) {
        // Each asset view is registered on the NativeAdView so the SDK knows which views show
        // which part of the ad.
        loadedAdView.mediaView = binding.layoutAdMob.adMedia
        loadedAdView.headlineView = binding.layoutAdMob.adHeadline
        loadedAdView.bodyView = binding.layoutAdMob.adBody
        loadedAdView.callToActionView = binding.layoutAdMob.adCallToAction
        val icon:View = binding.layoutAdMob.adAppIcon
        // clipToOutline clips the icon image to the outline of its background shape.
        icon.clipToOutline = true
        loadedAdView.iconView = icon

        binding.layoutAdMob.adHeadline.text = nativeAd.headline
        binding.layoutAdMob.adMedia .setMediaContent(nativeAd.mediaContent)

        // INVISIBLE keeps the empty body's space in the layout, unlike the icon container below,
        // which is set to GONE and gives up its space.
        if (nativeAd.body == null){
            binding.layoutAdMob.adBody.visibility = View.INVISIBLE
            binding.layoutAdMob.adBody.text = ""
        }else{
            binding.layoutAdMob.adBody.visibility = View.VISIBLE
            binding.layoutAdMob.adBody.text = nativeAd.body
        }

        if(nativeAd.callToAction == null){
            binding.layoutAdMob.adCallToAction.visibility = View.INVISIBLE
            binding.layoutAdMob.adCallToAction.text = ""
        }else{
            binding.layoutAdMob.adCallToAction.visibility = View.VISIBLE
            binding.layoutAdMob.adCallToAction.text = nativeAd.callToAction
        }

        if (nativeAd.icon == null){
            binding.layoutAdMob.layoutAdIcon.visibility = View.GONE
        }else{
            binding.layoutAdMob.layoutAdIcon.visibility = View.VISIBLE
            binding.layoutAdMob.adAppIcon.setImageDrawable(nativeAd.icon!!.drawable)
        }
        // Called after every asset view is registered and filled, so the ad is tied to views that
        // already show its content.
        loadedAdView.setNativeAd(nativeAd)
        val mediaContent: MediaContent? = nativeAd.mediaContent
        // Video callbacks are attached only when there is media and it actually holds video.
        val vc = mediaContent?.videoController
        // Image ads have no video, so the callbacks are set only when the controller reports video
        // content.
        if (vc != null && vc.hasVideoContent()) {
            vc.videoLifecycleCallbacks =
                PracticeVideoLifecycleCallbacks()
        }
    }

    /**
     * Set in onViewCreated before the layout listener that reads it is added.
     */
    private lateinit var googleMobileAdsConsentManager: ConsentManager
    /**
     * The try only covers showing the container and starting the load; errors in later SDK
     * callbacks fall outside it.
     */
    private fun showAdMob() {
        try {
            binding.layoutAdMob.nativeAdView.visibility = View.VISIBLE
            binding.layoutFbAd.visibility = View.GONE
            loadAdMobNative(binding.layoutAdMob.nativeAdView)
        } catch (ex: Exception) {
            AppLogger.logError("Error in Practice AdMob: " + ex.message)
        }
    }

    @SuppressLint("InflateParams", "CutPasteId")
    private fun inflateFacebookAd() {
        // Skipped while the fragment has no activity, since requireActivity would throw.
        if (activity != null) {
            nativeAd = NativeAd(requireActivity(), requireActivity().getString(R.string.ad_id_native_fb_qb))

            // Inflated with attachToRoot false so layoutFbAd supplies the layout params, then
            // added by the explicit addView.
            val nativeAdLayout =
                LayoutInflater.from(activity)
                    .inflate(R.layout.layout_native_ad_practice_fb_item, binding.layoutFbAd, false) as RelativeLayout

            binding.layoutFbAd.addView(nativeAdLayout)
            ivAdIcon = nativeAdLayout.findViewById(R.id.ivAdIcon)
            tvAdTitle = nativeAdLayout.findViewById(R.id.tvAdTitle)
            adChoicesContainer = nativeAdLayout.findViewById(R.id.adChoicesContainer)
            tvAdBody = nativeAdLayout.findViewById(R.id.tvAdBody)
            btnCTA = nativeAdLayout.findViewById(R.id.btnCTA)
            mediaView = nativeAdLayout.findViewById(R.id.mediaView)
            customAdLayout = nativeAdLayout.findViewById(R.id.layoutCustomAd)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (arguments != null) {
            args = requireArguments()
            // A missing type reads as 0.
            adPosition = AppUtils.toAdPosition(args.getInt(ARG_AD_TYPE,0))
        }
        binding = FragmentPracticeAdBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity != null) {
            inflateFacebookAd()

            // The consent manager decides whether ads may be requested
            googleMobileAdsConsentManager = ConsentManager.getInstance(requireContext())
            // Global layout fires on every layout pass, so the listener waits for the first one.
            binding.layoutAdMob.nativeAdView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed on its first call so the consent check and ad load happen once per
                    // view.
                    binding.layoutAdMob.nativeAdView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Consent is checked at layout time; no ad is requested if it is not granted.
                    if (googleMobileAdsConsentManager.canRequestAds()) {
                        showAdMob()
                    }
                }
            })
        }
    }
}
