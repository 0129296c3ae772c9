/*
 * Shows the scored results of a finished exam. The question list and the right and wrong counts
 * arrive as intent extras, and the questions are shown in a RecyclerView with extra entries
 * inserted unless ads were removed. Bookmark toggles from the adapter are written to the database
 * and redrawn in the row. Try Again restarts ExamActivity until the session's try-again count
 * reaches its limit; after that, a dialog offers a rewarded ad, and earning the reward resets the
 * count and restarts the exam. rewardedAd is shared state: loadRewardedAd fills it, and showing,
 * dismissing or failing to show the ad clears it.
 */
package com.selvitec.main.screen.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.question.ReviewAdapter
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.selvitec.gujarat.gujarati.R
import com.selvitec.main.model.Question
import database.DatabaseHelper
import app.binding.LayoutDialogRewardBinding
import app.binding.ReviewExamBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.support.AnalyticsTracker
import app.support.AppLogger
import app.support.AppUtils
import app.support.ConnectionDetector
import app.support.ConsentManager
import app.support.AppConfig
import app.support.SessionManager

class ReviewExamActivity : BaseActivity(), View.OnClickListener, ReviewAdapter.ReviewBookmarkListener {
    lateinit var binding: ReviewExamBinding
    /**
     * The list exactly as received from the intent; it is never shown directly unless no entries
     * are inserted.
     */
    private var questions = ArrayList<Question>()
    /**
     * The list the adapter binds, which may hold inserted entries, so adapter positions index this
     * list and not questions.
     */
    private var displayedQuestions = ArrayList<Question>()
    private var questionAdapter: ReviewAdapter? = null
    private lateinit var fah: AnalyticsTracker
    /**
     * Guards against opening a second try-again dialog on repeated taps; every path that closes
     * the dialog resets it.
     */
    private var dialogShowing = false
    private var rewardedAd: RewardedAd? = null
    private var bannerAdView : AdView? = null
    // Runs the wait for the rewarded ad; cleared in onDestroy
    private val handler = Handler()
    private lateinit var databaseHelper: DatabaseHelper
    private lateinit var sessionManager: SessionManager
    private lateinit var connectionDetector: ConnectionDetector
    /**
     * Set inside the reward callback while the ad is on screen, then read and cleared in
     * onAdDismissedFullScreenContent, which is where the retry happens.
     */
    private var rewardEarned = false
    /**
     * Read once in onCreate and passed to every ReviewAdapter built here.
     */
    private var languageId = 0
    private lateinit var googleMobileAdsConsentManager: ConsentManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ReviewExamBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyInsetsTo(binding.root)
        databaseHelper = DatabaseHelper(this)
        sessionManager = SessionManager(this)
        connectionDetector = ConnectionDetector(this)
        googleMobileAdsConsentManager = ConsentManager.getInstance(this)

        // Initialize the Mobile Ads SDK.
        CoroutineScope(Dispatchers.IO).launch {
            // Runs from an IO coroutine and only logs each adapter's description and latency;
            // status!! assumes every key in the map has a non-null status.
            MobileAds.initialize(
                this@ReviewExamActivity
            ) { initializationStatus: InitializationStatus ->
                val statusMap =
                    initializationStatus.adapterStatusMap
                for (adapterClass in statusMap.keys) {
                    val status = statusMap[adapterClass]
                    AppLogger.log(
                        String.format(
                            "MyApp" + "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass,
                            status!!.description,
                            status.latency
                        )
                    )
                }
            }
        }

        // track analytics
        fah = AnalyticsTracker(this)
        languageId = SessionManager(this).getLanguageId()

        // toolbar
        binding.toolbar.rightCount.setTypeface(AppUtils.getFontForLanguage(this, 5), Typeface.BOLD)
        binding.toolbar.wrongCount.setTypeface(AppUtils.getFontForLanguage(this, 5), Typeface.BOLD)
        setupClickListeners()
        binding.toolbar.toolbarTitle.setText(getString(R.string.scorecard))
        // Removes the back arrow, so leaving goes through the Home button or the system back.
        binding.toolbar.toolbar.navigationIcon = null
        if (intent != null) {
            if (intent.hasExtra("quesList")) {
                // hasExtra rules out a missing key, but if the extra holds something other than a
                // parcelable list the call returns null and !! throws.
                questions = intent.getParcelableArrayListExtra("quesList")!!
            }
            // The counts are only displayed as text; the 0 default never applies because hasExtra
            // is checked first.
            if (intent.hasExtra("rightCount")) {
                binding.toolbar.rightCount.text =
                    intent.getIntExtra("rightCount", 0).toString()
            }
            if (intent.hasExtra("wrongCount")) {
                binding.toolbar.wrongCount.text =
                    intent.getIntExtra("wrongCount", 0).toString()
            }
        }

        // set question review recycle view
        binding.rvReviewQuestions.layoutManager =
            LinearLayoutManager(this)
        // Built on the still-empty displayedQuestions; setupQuestionAdapter then replaces this
        // adapter with one on the computed list.
        questionAdapter =
            ReviewAdapter(this, languageId, displayedQuestions, this,googleMobileAdsConsentManager)
        binding.rvReviewQuestions.adapter = questionAdapter
        setupQuestionAdapter()

        // ads
        loadBannerAd(1)
        // Requested early so an ad may already be loaded by the time the try-again dialog asks for
        // it.
        loadRewardedAd()
    }

    private fun setupClickListeners() {
        binding.btnTryAgain.setOnClickListener(this)
        binding.btnHome.setOnClickListener(this)
    }

    /**
     * All three must hold; rewardedAd is null before any load finishes, after a failed load, and
     * after an ad is shown or dismissed.
     */
    private fun isRewardedAdReady(): Boolean {
        return !databaseHelper.isPurchased(AppConfig.removeAdsProductId) && connectionDetector.isConnected() && rewardedAd != null
    }

    /**
     * After a remove-ads purchase, or when the native ad interval is 0, displayedQuestions is the
     * questions object itself. Otherwise it is whatever AppUtils.insertQuestions returns for
     * questions, 1 and the interval. A new adapter is then installed on that list.
     */
    private fun setupQuestionAdapter() {
        displayedQuestions =
            if (databaseHelper.isPurchased(AppConfig.removeAdsProductId)) {
                questions
            } else {
                if (sessionManager.getNativeAdInterval() != 0) {
                    AppUtils.insertQuestions(
                        questions, 1,
                        sessionManager.getNativeAdInterval()
                    )
                } else {
                    questions
                }
            }
        questionAdapter =
            ReviewAdapter(this, languageId, displayedQuestions, this,googleMobileAdsConsentManager)
        binding.rvReviewQuestions.adapter = questionAdapter
    }

    /**
     * Returns without a request when consent is missing or ads were purchased. The callbacks only
     * set rewardedAd, so after a failure it stays null until another call.
     */
    private fun loadRewardedAd() {
        if (!googleMobileAdsConsentManager.canRequestAds() || databaseHelper.isPurchased(AppConfig.removeAdsProductId)) return
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(this,sessionManager.getRewardedAdUnitId(), adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                AppLogger.log("TAG$loadAdError")
                rewardedAd = null
            }

            override fun onAdLoaded(ad: RewardedAd) {
                AppLogger.log("TAG" + "Ad was loaded.")
                rewardedAd = ad
            }
        })
    }

    /**
     * attempt is only handed to ReviewExamBannerAdListener; onCreate passes 1. With consent, no
     * purchase, a connection and banner flag 1, the AdMob container is shown and loaded. Any other
     * case with consent hides both banner containers. Without consent, visibility is left as the
     * layout sets it.
     */
    private fun loadBannerAd(attempt: Int) {
        if (googleMobileAdsConsentManager.canRequestAds()) {
        if (!databaseHelper.isPurchased(AppConfig.removeAdsProductId)) {
            if (connectionDetector.isConnected()) {
                if (sessionManager.getBannerAdFlag(1) == 1) {
                    binding.layoutBannerAdMob.visibility = View.VISIBLE
                    val adview = com.google.android.gms.ads.AdView(this)
                    // Kept so onDestroy can destroy the banner.
                    bannerAdView = adview
                    adview.adUnitId = sessionManager.getBannerAdUnitId()
                    adview.adListener = ReviewExamBannerAdListener(attempt, this)
                    AppUtils.addAdView(this, binding.layoutBannerAdMob, adview)
                    adview.loadAd(AdRequest.Builder().build())
                } else {
                    binding.layoutBannerAdMob.visibility = View.GONE
                    binding.layoutBannerFB.visibility = View.GONE
                }
            } else {
                binding.layoutBannerAdMob.visibility = View.GONE
                binding.layoutBannerFB.visibility = View.GONE
            }
        } else {
            binding.layoutBannerAdMob.visibility = View.GONE
            binding.layoutBannerFB.visibility = View.GONE
        }
        }
    }

    /**
     * The callback is attached before show(). If no ad is ready, this only requests one and logs,
     * so the caller sees nothing happen.
     */
    private fun showRewardedAd() {
        if (isRewardedAdReady()) {
            rewardedAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    AppLogger.log("TAG" + "Ad was clicked.")
                }

                override fun onAdDismissedFullScreenContent() {
                    AppLogger.log("TAG" + "Ad dismissed fullscreen content.")
                    rewardedAd = null
                    if (rewardEarned) {
                        // Example with limit 3: a user at count 3 earns the reward, so the count
                        // becomes 1 and the exam restarts without the increment onClick does.
                        // Later clicks move the count 1 to 2 and 2 to 3, each relaunching, and the
                        // click at 3 opens the dialog again, giving two more free tries.
                        sessionManager.setTryAgainCount(1)
                        rewardEarned = false
                        loadRewardedAd()
                        retryExam()
                    } else {
                        loadRewardedAd()
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    AppLogger.logError("TAG" + "Ad failed to show fullscreen content.")
                    rewardedAd = null
                }

                override fun onAdImpression() {
                    AppLogger.log("TAG" + "Ad recorded an impression.")
                }

                override fun onAdShowedFullScreenContent() {
                    AppLogger.log("TAG" + "Ad showed fullscreen content.")
                }
            }
            rewardedAd!!.show(
                this@ReviewExamActivity
            ) { rewardItem ->
                // Handle the reward.
                AppLogger.log("TAG" + "The user earned the reward.")
                // Only records the reward; the retry waits for dismissal.
                rewardEarned = true
            }
        } else {
            loadRewardedAd()
            AppLogger.log("TAG" + "The rewarded ad wasn't ready yet.")
        }
    }

    /**
     * Clicking the action button with an ad ready shows it and closes the dialog. Without one, the
     * button is blanked and disabled and a spinner runs. After 5000 ms the dialog closes with a
     * toast, and no ad is shown from that path.
     */
    private fun showTryAgainDialog() {
        if (!dialogShowing) {
            dialogShowing = true
            val dialog = Dialog(this, R.style.CustomDialogTheme)
            val dialogBinding: LayoutDialogRewardBinding = LayoutDialogRewardBinding.inflate(
                layoutInflater
            )
            dialog.setContentView(dialogBinding.root)

            //add font
            dialogBinding.message.typeface = AppUtils.getFontForLanguage(this, 3)
            dialogBinding.cancelButton.typeface = AppUtils.getFontForLanguage(this, 3)
            dialogBinding.message.movementMethod = ScrollingMovementMethod()

            dialogBinding.actionButton.setOnClickListener {
                dialogShowing = false
                if (isRewardedAdReady()) {
                    showRewardedAd()
                    dialog.dismiss()
                } else {
                    dialogBinding.actionButton.text = ""
                    dialogBinding.actionButton.isEnabled = false
                    dialogBinding.progressBar.visibility = View.VISIBLE
                    handler.postDelayed({
                        dialog.dismiss()
                        Toast.makeText(
                            this@ReviewExamActivity,
                            "Ad not available",
                            Toast.LENGTH_LONG
                        ).show()
                    }, 5000)
                }
            }
            dialog.setOnDismissListener { _: DialogInterface? ->
                dialogShowing = false
            }
            dialogBinding.cancelButton.setOnClickListener { view: View? ->
                dialogShowing = false
                dialog.dismiss()
            }
            // Taps outside are ignored, but back still cancels the dialog, and the dismiss
            // listener then clears dialogShowing.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(true)
            dialog.show()
        }
    }

    /**
     * position comes from the adapter, so it indexes displayedQuestions. The database row is
     * updated by quesId, then the in-memory model, then only that row is rebound.
     */
    override fun onBookmarkToggled(position: Int, bookmarked: Boolean) {
        databaseHelper.updateBookmark(displayedQuestions[position].quesId, bookmarked)
        displayedQuestions[position].setBookmarked(bookmarked)
        questionAdapter?.notifyItemChanged(position)
    }

    /**
     * Reached only after an earned reward; it leaves the try-again count as
     * onAdDismissedFullScreenContent set it.
     */
    fun retryExam() {
        fah.logEvent("Exam", "Review Exam", "Try Again")
        startActivity(Intent(this@ReviewExamActivity, ExamActivity::class.java))
        finish()
    }

    /**
     * A try-again limit of 0 means no limit. Otherwise a count at or above the limit opens the
     * dialog instead of restarting. Example with limit 3 and count 2: the count becomes 3 and the
     * exam relaunches, and the next click from this screen opens the dialog. The count is saved
     * before this activity finishes.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnHome -> finish()
            R.id.btnTryAgain -> {
                if (sessionManager.getTryAgainLimit() != 0) {
                    val tryCount = sessionManager.getTryAgainCount()
                    if (tryCount >= sessionManager.getTryAgainLimit()) {
                        showTryAgainDialog()
                        return
                    }
                }
                sessionManager.setTryAgainCount(sessionManager.getTryAgainCount() + 1)
                loadRewardedAd()
                fah.logEvent("Exam", "Review Exam", "Try Again")
                startActivity(Intent(this@ReviewExamActivity, ExamActivity::class.java))
                finish()
            }
        }
    }

    /**
     * Removing pending callbacks stops the delayed dialog dismissal and toast from running after
     * destruction; the banner is destroyed only if one was created.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        bannerAdView?.let {
            if (bannerAdView != null) {
                bannerAdView?.destroy()
            }
        }
        super.onDestroy()
    }
}
