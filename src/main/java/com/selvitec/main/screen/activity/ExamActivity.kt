/*
 * Runs a timed multiple-choice exam for the language stored in the session. It shows an
 * instruction screen, then one question at a time with up to four options, then a pass or fail
 * result screen. screenState selects the layout (2 for questions, 3 for the result, 1 to restart
 * the activity), and onClick moves between these states, scoring each answer into rightCount and
 * wrongCount and setting each Question's status. A QuestionTimer counts down either each question
 * or the whole exam, and its onFinish counts the current question as wrong. Alongside this flow
 * the activity loads and shows banner, interstitial and rewarded ads unless the remove-ads product
 * is purchased, and a rewarded ad can unlock another attempt once the try-again limit is used up.
 */
package com.selvitec.main.screen.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.ScrollingMovementMethod
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.ads.AdView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.selvitec.gujarat.gujarati.R
import com.selvitec.main.model.Exam
import com.selvitec.main.model.Question
import com.selvitec.main.widget.ImageRadioButton.IRBCheckChangeListener
import database.DatabaseHelper
import app.binding.ActivityExamBinding
import app.binding.LayoutDialogRewardBinding
import app.support.AnalyticsTracker
import app.support.AppConfig
import app.support.AppLogger
import app.support.AppUtils
import app.support.ConnectionDetector
import app.support.ConsentManager
import app.support.RateDialog
import app.support.SessionManager
import app.support.orFalse
import app.support.orZero
import app.support.orZeroLong

/**
 * The activity is its own click listener; setupListeners registers it on the start, next, bookmark
 * and result-screen buttons, and onClick dispatches on the view id.
 */
class ExamActivity : BaseActivity(), View.OnClickListener {
    private lateinit var databaseHelper: DatabaseHelper
    private lateinit var sessionManager: SessionManager
    private lateinit var connectionDetector: ConnectionDetector
    /**
     * Each option has its own listener. Each listener makes its option the only checked one and
     * swaps the backgrounds. setupListeners assigns all four before any is registered, because
     * each callback re-registers all four.
     */
    private lateinit var irbCheckChangeListener1: IRBCheckChangeListener
    private lateinit var irbCheckChangeListener2: IRBCheckChangeListener
    private lateinit var irbCheckChangeListener3: IRBCheckChangeListener
    private lateinit var irbCheckChangeListener4: IRBCheckChangeListener
    /**
     * Filled asynchronously by loadInterstitialAd and cleared on a load failure; null means no
     * Google interstitial is ready.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set by loadRewardedAd and cleared after the ad is dismissed or fails to show, so each loaded
     * rewarded ad is shown at most once.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Set in the reward callback and read when the rewarded ad is dismissed; the exam restarts
     * only if both happened.
     */
    private var rewardEarned: Boolean = false
    private var facebookBannerAd: AdView? = null
    private var facebookInterstitialAd: com.facebook.ads.InterstitialAd? = null
    /**
     * Running score for the current attempt, reset by generateQuestionSet; QuestionTimer.onFinish
     * also adds to wrongCount whenever a timer runs out.
     */
    private var rightCount: Int = 0
    private var wrongCount: Int = 0
    /**
     * Index into questionList of the question on screen. After the last answer or timeout it
     * equals totalQuestionsCount, which is how onClick and onFinish detect the end of the exam.
     */
    private var currentIndex: Int = 0
    /**
     * Read from the session in onCreate; selects the exam and its questions and is the key under
     * which the pass or fail result is stored.
     */
    private var languageId: Int = 0
    /**
     * Holds the running timer so showQuestion, finishExam and onDestroy can cancel it; only one
     * timer should run at a time.
     */
    private var countDownTimer: QuestionTimer? = null
    /**
     * Starts at 1, but onCreate never calls applyStateLayout, so the value matters only once
     * onClick or the rewarded-ad callback sets it; onBackPressed also reads it to decide whether
     * to confirm.
     */
    private var screenState: Int = 1
    /**
     * Loaded from the database in onCreate and again by btnStart if it was null; reads use orZero,
     * orZeroLong and orFalse, so a missing exam behaves as zero questions, zero time and no
     * per-question timing.
     */
    private var currentExam: Exam? = null
    private var exitDialog: Dialog? = null
    /**
     * Tick period in milliseconds passed to every QuestionTimer, so the seconds label and its
     * colour are refreshed ten times a second.
     */
    private val tickIntervalMillis = 100
    private lateinit var fah: AnalyticsTracker
    private lateinit var rateApp: RateDialog
    /**
     * The handler runs both the one-second rate prompt after a pass and the five-second wait in
     * the try-again dialog; onDestroy clears everything posted to it.
     */
    private var handler: Handler? = null
    private var finishRunnable: Runnable? = null
    lateinit var binding: ActivityExamBinding
    /**
     * Guards showTryAgainDialog so repeated taps can't stack a second dialog over the first.
     */
    private var dialogShowing: Boolean = false
    private lateinit var googleMobileAdsConsentManager: ConsentManager
    /**
     * Replaced, not refilled, by generateQuestionSet; showQuestion and onClick index it up to
     * totalQuestionsCount - 1, so it must hold at least that many questions.
     */
    private var questionList: ArrayList<Question> = arrayListOf()
    /**
     * Checks only the Google interstitial; a loaded Facebook interstitial does not count as ready
     * here.
     */
    private fun isInterstitialReady() : Boolean {
        return !databaseHelper.isPurchased(AppConfig.removeAdsProductId) && interstitialAd != null
    }

    /**
     * Puts questionList[currentIndex] on screen. It re-enables and unchecks the options, scrolls
     * to the top, updates the counter and bookmark icon and, in per-question mode, restarts the
     * timer with an equal share of the total time. Callers must keep currentIndex below the list
     * size and the exam's question count.
     */
    private fun showQuestion() {
        val numOptions = binding.layoutOptions.childCount
        // Re-enables every child of the options layout, including a fourth option that may be
        // hidden further down.
        for(index in 0 until numOptions) {
            binding.layoutOptions.getChildAt(index).isEnabled = true
        }
        clearOptionSelections()
        // Posted so the scroll runs after this method's text and image changes have been handed to
        // the view.
        binding.questionsScroll.post { binding.questionsScroll.fullScroll(View.FOCUS_UP) }
        // On the last question the button reads Finish; only btnStart sets it back to
        // next_question, which the restarted activity gets anyway.
        if (currentIndex == currentExam?.totalQuestionsCount.orZero() - 1) {
            binding.btnNext.setText(R.string.finish)
        }
        // For example, currentIndex 0 with 20 questions shows 1/20.
        binding.toolbar.questionCounter.text =
            "${currentIndex + 1}/${currentExam?.totalQuestionsCount}"

        if (currentExam?.isTimePerQue.orFalse()) {
            // Cancels the previous question's timer first, otherwise its onFinish could still fire
            // and skip the new question.
            countDownTimer?.cancel()
            // Shows the per-question seconds until the first tick arrives; for 600000 ms over 20
            // questions this is 600000 / (20 * 1000) = 30.
            binding.toolbar.timer.text = buildSizedText(
                getString(
                    R.string.seconds_,
                    (currentExam?.totalTimeInMillis.orZeroLong() / (currentExam?.totalQuestionsCount.orZero() * 1000)).toString()
                )
            )
            // Each question gets the total time divided by the question count, e.g. 600000 / 20 =
            // 30000 ms.
            countDownTimer =
                QuestionTimer(
                    currentExam?.totalTimeInMillis.orZeroLong() / currentExam?.totalQuestionsCount.orZero(),
                    tickIntervalMillis.toLong()
                )
            countDownTimer?.start()
        }

        val question: Question = questionList[currentIndex]

        binding.questionText.text = getString(R.string.que_sort_, question.question)
        // These four question types show a picture; contains matches substrings, so any type
        // containing "Sign" qualifies. The drawable is looked up by the name in questionImageUrl,
        // and getIdentifier returns 0 when no drawable has that name.
        if (question.questionType.contains("Sign")
            || question.questionType.contains("S_Description")
            || question.questionType.contains("NS_Reference")
            || question.questionType.contains("NS_Ref_Read")
        ) {
            binding.ivQueSign.visibility = View.VISIBLE
            binding.ivQueSign.setImageResource(
                resources.getIdentifier(question.questionImageUrl, "drawable", packageName)
            )
        } else {
            binding.ivQueSign.visibility = View.GONE
        }
        // The first three options are always read, so each question needs at least three. An
        // option of type "Sign", in any letter case, shows the drawable named by optionImageUrl;
        // any other type shows the option text.
        if (question.optionList[0].optionType.equals("Sign", true).orFalse()) {
            binding.irbOption1.setIRBImage(
                resources.getIdentifier(
                    question.optionList[0].optionImageUrl,
                    "drawable", packageName
                )
            )
        } else {
            binding.irbOption1.setIRBText(question.optionList[0].option)
        }

        if (question.optionList[1].optionType?.equals("Sign", true).orFalse()) {
            binding.irbOption2.setIRBImage(
                resources.getIdentifier(
                    question.optionList[1].optionImageUrl,
                    "drawable", packageName
                )
            )
        } else {
            binding.irbOption2.setIRBText(question.optionList[1].option)
        }

        if (question.optionList[2].optionType.equals("Sign", true).orFalse()) {
            binding.irbOption3.setIRBImage(
                resources.getIdentifier(
                    question.optionList[2].optionImageUrl,
                    "drawable", packageName
                )
            )
        } else {
            binding.irbOption3.setIRBText(question.optionList[2].option)
        }

        // A fourth option is shown only when the list has more than three entries; otherwise the
        // button is hidden, and it stays unchecked because clearOptionSelections runs first.
        if (question.optionList.size.orZero() > 3) {
            binding.irbOption4.visibility = View.VISIBLE
            if (question.optionList[3].optionType?.equals("Sign", true).orFalse()) {
                binding.irbOption4.setIRBImage(
                    resources.getIdentifier(
                        question.optionList[3].optionImageUrl,
                        "drawable", packageName
                    )
                )
            } else {
                binding.irbOption4.setIRBText(question.optionList[3].option)
            }

        } else {
            binding.irbOption4.visibility = View.GONE
        }

        // Reflects the stored bookmark flag, which ivBookmark toggles.
        binding.ivBookmark.setImageResource(
            if (questionList[currentIndex].isBookmarked) R.drawable.ic_bookmark_highlighted
            else R.drawable.ic_bookmark_default
        )
    }

    /**
     * Switches layouts for screenState 1 to 3; any other value changes nothing.
     */
    private fun applyStateLayout() {
        when (screenState) {

            // Restarts instead of resetting views: the new ExamActivity rebuilds the exam,
            // questions, score and ads from the database in onCreate.
            1 -> {
                finish()
                startActivity(Intent(this, ExamActivity::class.java))
            }

            // Question screen: hides the instructions and result, and shows the exam area with the
            // timer and question counter.
            2 -> {
                binding.instructionsScroll.visibility = View.GONE
                binding.layoutResult.visibility = View.GONE
                binding.toolbar.timer.visibility = View.VISIBLE
                binding.layoutExam.visibility = View.VISIBLE
                binding.toolbar.questionCounter.visibility = View.VISIBLE
            }

            // Result screen: removes both banner containers and the toolbar. bringToFront keeps
            // the result buttons above sibling views that may overlap them.
            3 -> {
                binding.toolbar.toolbar.visibility = View.GONE
                binding.layoutBannerAdMob.removeAllViews()
                binding.layoutBannerAdMob.visibility = View.GONE
                binding.layoutBannerFB.removeAllViews()
                binding.layoutBannerFB.visibility = View.GONE
                binding.instructionsScroll.visibility = View.GONE
                binding.toolbar.timer.visibility = View.GONE
                binding.layoutExam.visibility = View.GONE
                binding.toolbar.questionCounter.visibility = View.GONE
                binding.layoutResult.visibility = View.VISIBLE
                binding.layoutButtons.bringToFront()
            }

        }
    }

    /**
     * Requests an interstitial only with consent, without the remove-ads purchase and with a
     * connection. Provider 1 loads a Google ad into interstitialAd asynchronously, provider 2
     * loads the Facebook ad, and any other value loads nothing.
     */
    private fun loadInterstitialAd() {
        if (!googleMobileAdsConsentManager.canRequestAds()) {
            return
        }
        if (!databaseHelper.isPurchased(AppConfig.removeAdsProductId) && connectionDetector.isConnected()) {
            if (sessionManager.getInterstitialAdProvider() == 1) {
                val adRequest = AdRequest.Builder().build()
                InterstitialAd.load(this, sessionManager.getInterstitialAdId(),
                    adRequest, object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        AppLogger.log("Ad was loaded.")
                        interstitialAd = ad
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        AppLogger.log(adError.message)
                        interstitialAd = null
                    }
                })
            } else if (sessionManager.getInterstitialAdProvider() == 2) {
                // onCreate creates facebookInterstitialAd before its first call here, so it is
                // non-null at this point.
                facebookInterstitialAd?.loadAd()
            }
        }
    }

    /**
     * Unlike the interstitial and banner loaders, this does not check connectivity. The ad arrives
     * asynchronously, so an immediate isRewardedReady call will still be false.
     */
    private fun loadRewardedAd() {
        if (!googleMobileAdsConsentManager.canRequestAds() || databaseHelper.isPurchased(AppConfig.removeAdsProductId)) return
        var adRequest = AdRequest.Builder().build()
        RewardedAd.load(this, sessionManager.getRewardedAdUnitId(),
            adRequest, object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    AppLogger.log("TAG" + adError)
                    rewardedAd = null
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    AppLogger.log("TAGAd was loaded.")
                    rewardedAd = ad
                }
            })


    }

    /**
     * Ready means no purchase, a connection at the time of the call, and a loaded ad; the same
     * checks decide whether the try-again dialog shows the ad at once or waits.
     */
    private fun isRewardedReady(): Boolean {
        if (!databaseHelper.isPurchased(AppConfig.removeAdsProductId)
            && connectionDetector.isConnected() && rewardedAd != null
        ) {
            return true
        }
        return false
    }

    /**
     * Shows a Google banner only with consent, without the purchase, with a connection and with
     * banner flag 1 set to 1. When any of the last three fails, both banner containers are hidden;
     * a banner that later fails to load hides its own container.
     */
    private fun loadBannerAd(attempt: Int) {
        if (!googleMobileAdsConsentManager.canRequestAds()) {
            return
        }
        if (!databaseHelper.isPurchased(AppConfig.removeAdsProductId)) {
            if (connectionDetector.isConnected()) {
                if (sessionManager.getBannerAdFlag(1) == 1) {
                    binding.layoutBannerAdMob.visibility = View.VISIBLE
                    val adMobBanner = com.google.android.gms.ads.AdView(this@ExamActivity)
                    adMobBanner.adUnitId = sessionManager.getBannerAdUnitId()
                    adMobBanner.adListener = object : AdListener() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            binding.layoutBannerAdMob.visibility = View.GONE
                        }
                    }
                    // The banner is placed in its container before loadAd is called.
                    AppUtils.addAdView(
                        this@ExamActivity,
                        binding.layoutBannerAdMob,
                        adMobBanner
                    )
                    val adRequest: AdRequest = AdRequest.Builder().build()
                    adMobBanner.loadAd(adRequest)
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

    /**
     * Confirms leaving an exam in progress. Yes finishes the activity without calling finishExam,
     * so no result is stored and no analytics event is logged.
     */
    private fun showStopExamDialog() {
        exitDialog = Dialog(this, R.style.CustomDialogTheme)
        exitDialog!!.setContentView(R.layout.layout_dialog_alert)
        val tvDialogTitle = exitDialog?.findViewById<View>(R.id.tvDialogTitle) as TextView
        val tvDialogMessage: TextView? = exitDialog?.findViewById(R.id.tvDialogMessage)
        val tvDialogPositive: TextView? = exitDialog?.findViewById(R.id.tvDialogPositive)
        val tvDialogNegative: TextView? = exitDialog?.findViewById(R.id.tvDialogNegative)

        tvDialogTitle.setText(R.string.stop_exam_dialog_title)
        tvDialogMessage?.movementMethod = ScrollingMovementMethod()
        tvDialogMessage?.setText(R.string.stop_exam_dialog_message)
        tvDialogPositive?.setText(R.string.yes)
        tvDialogNegative?.setText(R.string.no)
        tvDialogPositive?.setOnClickListener(View.OnClickListener {
            exitDialog?.dismiss()
            finish()
        })
        tvDialogNegative?.setOnClickListener(View.OnClickListener {
            exitDialog?.dismiss()
        })

        // The back key dismisses the dialog, but a touch outside it does not.
        exitDialog?.setCanceledOnTouchOutside(false)
        exitDialog?.setCancelable(true)
        exitDialog?.show()
    }

    /**
     * Shows only the Google interstitial, with this activity as its host; callers run it right
     * after finish().
     */
    private fun showInterstitialAd() {
        if (!googleMobileAdsConsentManager.canRequestAds()) {
            return
        }
        if (!databaseHelper.isPurchased(AppConfig.removeAdsProductId)) {
            if (interstitialAd != null) {
                interstitialAd?.show(this@ExamActivity)

            } else {
                AppLogger.log("The interstitial ad wasn't ready yet.")
            }
        }
    }


    /**
     * Ends the attempt: stops the timer, closes the stop dialog, switches to the result layout and
     * judges the score. The exam passes when rightCount is at least minCorrectCount; with a
     * minimum of 16, 16 right passes and 15 fails. A null exam gives a minimum of 0, so any score
     * passes.
     */
    private fun finishExam() {
        countDownTimer?.cancel()
        // Any exception from dismissing the dialog is logged, so the result screen is still shown.
        try {
            exitDialog?.dismiss()
        } catch (e: Exception) {
            AppLogger.log("Error in cancelling confirmation dialog: " + e.message)
        }

        screenState = 3
        applyStateLayout()

        if (rightCount >= currentExam?.minCorrectCount.orZero()) {
            // Only a pass schedules the rate prompt, one second later; onDestroy drops it if the
            // activity is already gone.
            if (handler != null && finishRunnable != null) {
                handler?.postDelayed(finishRunnable!!, 1000)
            }

            // The translucent flag is cleared and the system-bar flag added because
            // setStatusBarColor only takes effect with that combination.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(
                ContextCompat.getColor(this, R.color.result_status_bar_green_color)
            )
            binding.bubbleView.setBackgroundColor(resources.getColor(R.color.bubble_green_color))

            binding.ivBubble.setImageResource(R.drawable.ic_bubble_green)
            binding.ivCharacter.setImageResource(R.drawable.ic_happy)

            binding.resultTitle.setText(R.string.result_passed_title)
            binding.resultMessage.setText(R.string.result_passed_message)

            // Pass and fail both store the result for languageId and log the same two analytics
            // events; they differ only in "Pass" or "Fail".
            databaseHelper.updateExamResult(languageId, true)

            val resultEvent: String =
                "(" + AppUtils.getLanguageName(languageId) + ") : " + languageId + " >> Pass"
            val attempted = rightCount + wrongCount
            val attemptedEvent =
                "Attempted: $attempted >> Right: $rightCount >> Wrong: $wrongCount"
            fah.logEvent("Exam", "Result", resultEvent)
            fah.logEvent("Exam", "Attempted", attemptedEvent)

        } else {

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(resources.getColor(R.color.result_status_bar_red_color))
            binding.bubbleView.setBackgroundColor(resources.getColor(R.color.bubble_red_color))

            binding.ivBubble.setImageResource(R.drawable.ic_bubble_red)
            binding.ivCharacter.setImageResource(R.drawable.ic_sad)

            binding.resultTitle.setText(R.string.result_failed_title)
            binding.resultMessage.setText(R.string.result_failed_message)

            databaseHelper.updateExamResult(languageId, false)

            val resultEvent: String =
                "(" + AppUtils.getLanguageName(languageId) + ") : " + languageId + " >> Fail"
            val attempted = rightCount + wrongCount
            val attemptedEvent =
                "Attempted: $attempted >> Right: $rightCount >> Wrong: $wrongCount"
            fah.logEvent("Exam", "Result", resultEvent)
            fah.logEvent("Exam", "Attempted", attemptedEvent)

        }
    }

    /**
     * Attaches the full-screen callbacks and shows the rewarded ad. The exam restarts only when
     * the ad is dismissed after the reward callback set rewardEarned; closing the ad early just
     * loads a new one.
     */
    private fun showRewardedAd() {
        if (isRewardedReady()) {
            rewardedAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {
                    // Called when a click is recorded for an ad.
                    AppLogger.log("TAGAd was clicked.")
                }

                // The shown ad is used up, so it is dropped and a new one is requested in both
                // branches.
                override fun onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    AppLogger.log("TAGAd dismissed fullscreen content.")
                    rewardedAd = null
                    if (rewardEarned) {
                        // Sets the try counter back to 1. With a limit of 3, tvTryAgain then
                        // allows a press at count 1 (count becomes 2) and at count 2 (count
                        // becomes 3), and the next press shows the dialog again.
                        sessionManager.setTryAgainCount(1)
                        rewardEarned = false
                        fah.logEvent(
                            "Exam", "Review Exam", "Try Again"
                        )
                        // Setting state 1 makes applyStateLayout finish and restart the activity;
                        // the new rewarded-ad load above is started from the activity that is
                        // finishing.
                        screenState = 1
                        loadRewardedAd()
                        applyStateLayout()
                    } else {
                        loadRewardedAd()
                    }
                }

                // Dropping the ad means the next attempt starts a fresh load; rewardEarned is left
                // unchanged.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when ad fails to show.
                    AppLogger.logError("TAGAd failed to show fullscreen content.")
                    rewardedAd = null
                }

                override fun onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    AppLogger.log("TAGAd recorded an impression.")
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    AppLogger.log("TAGAd showed fullscreen content.")
                }
            }

            // The reward listener only sets the flag; the restart waits for
            // onAdDismissedFullScreenContent, so the ad is closed before the activity restarts.
            rewardedAd!!.show(
                this,
                OnUserEarnedRewardListener { rewardItem ->
                    AppLogger.log("TAGThe user earned the reward.")
                    rewardEarned = true
                })
        } else {
            // If no ad is ready yet, a load starts so a later tap can succeed.
            loadRewardedAd()
            AppLogger.log("TAGThe rewarded ad wasn't ready yet.")
        }
    }

    /**
     * Offered when the try-again limit is used up. The action button shows the rewarded ad at once
     * if ready; otherwise it shows a spinner, waits five seconds on the handler, shows the ad only
     * if it has arrived, and closes the dialog either way.
     */
    private fun showTryAgainDialog() {
        if (!dialogShowing) {
            dialogShowing = true
            val dialog = Dialog(this, R.style.CustomDialogTheme)

            val dialogBinding = LayoutDialogRewardBinding.inflate(
                layoutInflater
            )

            dialog.setContentView(dialogBinding.root)

            dialogBinding.message.setTypeface(
                AppUtils.getFontForLanguage(this@ExamActivity, 3)
            )
            dialogBinding.cancelButton.setTypeface(
                AppUtils.getFontForLanguage(this@ExamActivity, 3)
            )
            dialogBinding.message.movementMethod = ScrollingMovementMethod()
            dialogBinding.actionButton.setOnClickListener(View.OnClickListener {
                // Cleared before any ad or wait starts, so the dialog can be offered again once
                // this one closes.
                dialogShowing = false
                if (isRewardedReady()) {
                    showRewardedAd()
                    dialog.dismiss()
                } else {
                    dialogBinding.actionButton.text = ""
                    dialogBinding.actionButton.isEnabled = false
                    dialogBinding.progressBar.visibility = View.VISIBLE

                    // Give the rewarded ad a few seconds to finish loading
                    handler?.postDelayed({
                        if (isRewardedReady()) {
                            showRewardedAd()
                        }
                        dialog.dismiss()
                    }, 5000)
                }
            })
            // Also covers dismissal by the back key, since the dialog is cancelable.
            dialog.setOnDismissListener { dialogShowing = false }
            dialogBinding.cancelButton.setOnClickListener(View.OnClickListener {
                dialogShowing = false
                dialog.dismiss()
            })

            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(true)
            dialog.show()
        }
    }

    /**
     * Unchecks all four options, including a hidden fourth one, so an answer never carries over to
     * the next question.
     */
    private fun clearOptionSelections() {
        binding.irbOption1.setIRBChecked(false)
        binding.irbOption2.setIRBChecked(false)
        binding.irbOption3.setIRBChecked(false)
        binding.irbOption4.setIRBChecked(false)
    }


    /**
     * During questions, back asks for confirmation; on the instruction or result screen it leaves
     * at once.
     */
    override fun onBackPressed() {
        if (screenState == 2) {
            showStopExamDialog()
            return
        }
        finish()
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1001 triggers the rate-dialog check; all other results just go to the
        // superclass.
        if (requestCode == 1001) {
            rateApp.checkRecentInstall()
        }
    }

    /**
     * Draws the whole text at normal size and its last character at 80%. source must not be empty,
     * because for an empty string the second span would start at -1, which setSpan rejects.
     */
    private fun buildSizedText(source: String): Spannable {
        val spannable: Spannable = SpannableString(source)
        spannable.setSpan(
            RelativeSizeSpan(1f), 0, source.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            RelativeSizeSpan(.8f), source.length - 1, source.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    override fun onClick(view: View) {
        when (view.id) {
            // With an exam loaded, this starts the questions. The whole-exam timer is started here
            // once, while per-question timers start in showQuestion. Without an exam it reloads
            // from the database, builds questions and clicks itself once more; if the exam is
            // still null, nothing happens.
            R.id.btnStart -> {
                if (currentExam != null) {
                    fah.logEvent("Exam", "Gave Exam Instruction", "Start Exam")
                    fah.logEvent("Exam", "Question", (currentIndex + 1).toString())
                    // Whole-exam mode shows the total in seconds, e.g. 600000 / 1000 = 600, and a
                    // single timer covers every question.
                    if (!currentExam?.isTimePerQue.orFalse()) {
                        binding.toolbar.timer.text = buildSizedText(
                            getString(
                                R.string.seconds_,
                                (currentExam?.totalTimeInMillis.orZeroLong() / 1000).toString()
                            )
                        )
                        countDownTimer =
                            QuestionTimer(
                                currentExam?.totalTimeInMillis.orZeroLong(),
                                tickIntervalMillis.toLong()
                            )
                        countDownTimer?.start()
                    }

                    // showQuestion fills the first question before state 2 reveals the exam
                    // layout.
                    binding.btnNext.setText(R.string.next_question)
                    showQuestion()
                    screenState = 2
                    applyStateLayout()

                } else {
                    currentExam = databaseHelper.getExam(languageId)
                    if (currentExam != null) { generateQuestionSet(); binding.btnStart.performClick() }
                }
            }

            // Requires a chosen option, scores it against the current question, then shows the
            // next question or finishes the exam.
            R.id.btnNext -> {
                if (!binding.irbOption1.isChecked && !binding.irbOption2.isChecked && !binding.irbOption3.isChecked && !binding.irbOption4.isChecked) {
                    AppUtils.showShortSnackbar(
                        this,binding.contentLayout,
                        getString(R.string.please_select_one_option),
                        languageId
                    )
                    return
                }
                // Skips scoring once currentIndex has reached the question count, so a late tap
                // can't index past the list.
                if (currentIndex < currentExam?.totalQuestionsCount.orZero()) {

                    // The first checked button wins; its view id is stored on the question
                    // alongside the answer number.
                    val optionId: Int = when {
                        binding.irbOption1.isChecked -> {
                            binding.irbOption1.id
                        }

                        binding.irbOption2.isChecked -> {
                            binding.irbOption2.id
                        }

                        binding.irbOption3.isChecked -> {
                            binding.irbOption3.id
                        }

                        binding.irbOption4.isChecked -> {
                            binding.irbOption4.id
                        }

                        else -> -1
                    }
                    questionList[currentIndex].myAnsButtonId = optionId
                    // myAnsNo is 1 to 4 in button order and is compared with correctAnswerNo;
                    // status 1 means right and 2 means wrong. Exactly one branch counts, because
                    // the option listeners keep at most one button checked.
                    if (binding.irbOption1.isChecked) {
                        questionList[currentIndex].myAnsNo = 1
                        if (questionList[currentIndex].correctAnswerNo == 1) {
                            questionList[currentIndex].status = 1
                            rightCount++
                        } else {
                            questionList[currentIndex].status = 2
                            wrongCount++
                        }
                    } else if (binding.irbOption2.isChecked) {
                        questionList[currentIndex].myAnsNo = 2
                        if (questionList[currentIndex].correctAnswerNo == 2) {
                            questionList[currentIndex].status = 1
                            rightCount++
                        } else {
                            questionList[currentIndex].status = 2
                            wrongCount++
                        }
                    } else if (binding.irbOption3.isChecked) {
                        questionList[currentIndex].myAnsNo = 3
                        if (questionList[currentIndex].correctAnswerNo == 3) {
                            questionList[currentIndex].status = 1
                            rightCount++
                        } else {
                            questionList[currentIndex].status = 2
                            wrongCount++
                        }
                    } else if (binding.irbOption4.isChecked) {
                        questionList[currentIndex].myAnsNo = 4
                        if (questionList[currentIndex].correctAnswerNo == 4) {
                            questionList[currentIndex].status = 1
                            rightCount++
                        } else {
                            questionList[currentIndex].status = 2
                            wrongCount++
                        }
                    }
                }

                // After the last answer the index equals the question count, and the logged
                // question number is one past the last.
                currentIndex++
                fah.logEvent("Exam", "Question", (currentIndex + 1).toString())

                binding.rightCountText.setText(rightCount.toString())
                binding.wrongCountText.setText(wrongCount.toString())

                // While more questions remain, an interstitial is requested if none is ready, so
                // one can be shown on leaving the result screen.
                if (currentIndex < currentExam?.totalQuestionsCount.orZero()) {
                    showQuestion()
                    if (!isInterstitialReady()) {
                        loadInterstitialAd()
                    }

                } else {
                    finishExam()
                }

            }

            // Toggles the flag in memory and writes it to the database at once, so it holds even
            // if the exam is abandoned.
            R.id.ivBookmark -> {
                questionList[currentIndex].isBookmarked = !questionList[currentIndex].isBookmarked
                databaseHelper.updateBookmark(
                    questionList[currentIndex].quesId,
                    questionList[currentIndex].isBookmarked
                )
                binding.ivBookmark.setImageResource(
                    if (questionList[currentIndex].isBookmarked) R.drawable.ic_bookmark_highlighted
                    else R.drawable.ic_bookmark_default
                )
            }

            // Sends only answered questions (status 1 or 2) and timed-out questions (status 3) to
            // the review screen, with both counts, then closes this activity.
            R.id.tvScoreCard -> {
                val currentQuestions: ArrayList<Question> = arrayListOf()
                for (index in questionList.indices) {
                    if (questionList[index].status == 1 || questionList[index].status == 2 || questionList[index].status == 3) {
                        currentQuestions.add(questionList[index])
                    }
                }
                val intent: Intent = Intent(this@ExamActivity, ReviewExamActivity::class.java)
                intent.putParcelableArrayListExtra("quesList", currentQuestions)
                intent.putExtra("rightCount", rightCount)
                intent.putExtra("wrongCount", wrongCount)
                startActivity(intent)
                finish()
                showInterstitialAd()
            }

            // A limit of 0 means unlimited retries. Otherwise a retry is allowed while the count
            // is below the limit: with a limit of 3 and a count of 2, the retry goes ahead and the
            // count becomes 3, and the next press shows the rewarded dialog instead.
            R.id.tvTryAgain -> {
                if (sessionManager.getTryAgainLimit() == 0 || sessionManager.getTryAgainCount() < sessionManager.getTryAgainLimit()) {
                    sessionManager.setTryAgainCount(sessionManager.getTryAgainCount() + 1)
                    loadRewardedAd()
                    fah.logEvent("Exam", "Review Exam", "Try Again")
                    screenState = 1
                    applyStateLayout()
                } else {
                    showTryAgainDialog()
                }
            }

            // Leaves the result screen, then tries to show an interstitial.
            R.id.tvHome -> {
                finish()
                showInterstitialAd()
            }
        }
    }

    /**
     * Resets the score and index and asks the database for totalQuestionsCount questions for
     * languageId. If the query throws, the error is logged and the activity closes instead of
     * showing an empty exam.
     */
    private fun generateQuestionSet(){
        try {
            rightCount = 0
            wrongCount = 0
            currentIndex = 0
            questionList.clear()
            questionList = databaseHelper.getQuestions(languageId, currentExam?.totalQuestionsCount.orZero())
        } catch (e: Exception) {
            AppLogger.log("Error in generateQuestionSet(): " + e.message)
            finish()
        }
    }

    /**
     * Custom timer implementation.
     *
     * @see CountDownTimer
     */
    inner class QuestionTimer(
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Rounds the remaining time up to whole seconds: 4100 ms gives (4100 + 900) / 1000 = 5,
         * and 4099 ms gives 4. The label turns red at 5 seconds or less. Only per-question mode
         * updates the number; whole-exam mode keeps the starting label while the colour still
         * changes.
         */
        override fun onTick(millisRemaining: Long) {
            val seconds = (millisRemaining + 900) / 1000
            if (seconds <= 5) {
                binding.toolbar.timer.setTextColor(
                    ContextCompat.getColor(
                        this@ExamActivity,
                        R.color.appColorRed
                    )
                )
            } else {
                binding.toolbar.timer.setTextColor(
                    ContextCompat.getColor(
                        this@ExamActivity,
                        R.color.toolbar_text_color
                    )
                )
            }
            if (currentExam?.isTimePerQue.orFalse()) {
                binding.toolbar.timer.text = buildSizedText(
                    getString(
                        R.string.seconds_,
                        seconds.toString()
                    )
                )
            }
        }

        /**
         * Counts the question on screen as wrong and marks it status 3. In per-question mode the
         * exam moves on to the next question; in whole-exam mode it ends at once, and questions
         * never reached are not counted.
         */
        override fun onFinish() {
            if (currentIndex < currentExam?.totalQuestionsCount.orZero()) {
                // The bounds check keeps a late timeout from writing past the end of the list.
                questionList[currentIndex].status = 3
            }
            currentIndex++
            wrongCount++

            binding.wrongCountText.text = wrongCount.toString()
            if (currentIndex < currentExam?.totalQuestionsCount.orZero()) {
                if (currentExam?.isTimePerQue.orFalse()) {
                    showQuestion()
                } else {
                    finishExam()
                }
            } else {
                finishExam()
            }
        }
    }

    /**
     * Wires the helpers, the rate runnable and ad consent first, then loads the exam and questions
     * and fills the instruction text; ad loads come last because they need the consent manager and
     * the Facebook interstitial created here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExamBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyInsetsTo(binding.root)
        databaseHelper = DatabaseHelper(this)
        sessionManager = SessionManager(this)
        connectionDetector = ConnectionDetector(this)
        fah = AnalyticsTracker(this)
        rateApp = RateDialog(this)
        handler = Handler()
        // Posted by finishExam one second after a pass: sets the rate count to 5 and then lets
        // rateApp decide whether to show its prompt.
        finishRunnable = Runnable {
            sessionManager.setRateCount(5)
            rateApp.showIfEligible()
        }
        googleMobileAdsConsentManager = ConsentManager.getInstance(this)
        // Only logs each adapter's status when initialization completes; the ad loads later in
        // onCreate do not wait for it.
        MobileAds.initialize(this@ExamActivity) { initializationStatus ->
            val statusMap: Map<String, AdapterStatus> =
                initializationStatus.adapterStatusMap
            for (key in statusMap.keys) {
                val status: AdapterStatus = statusMap[key]!!
                AppLogger.log(
                    "MyApp" + String.format(
                        "Adapter name: %s, Description: %s, Latency: %d",
                        key, status.description, status.latency
                    )
                )
            }
        }
        languageId = SessionManager(this).getLanguageId()
        // The exam must be loaded before generateQuestionSet, which asks for totalQuestionsCount
        // questions.
        currentExam = databaseHelper.getExam(languageId)

        binding.toolbar.timer.setTypeface(AppUtils.getFontForLanguage(this, 5))
        binding.rightCountText.setTypeface(AppUtils.getFontForLanguage(this, 5), Typeface.BOLD)
        binding.wrongCountText.setTypeface(AppUtils.getFontForLanguage(this, 5), Typeface.BOLD)


        setupListeners()

        // Fills in the question count, pass mark and seconds per question. coerceAtLeast(1) keeps
        // the divisor nonzero when there is no exam; for 600000 ms and 20 questions the last value
        // is 600000 / 20000 = 30.
        binding.instructionsMessage.text = getString(
            R.string.instructions_message,
            currentExam?.totalQuestionsCount.toString(),
            currentExam?.minCorrectCount.toString(),
            (currentExam?.totalTimeInMillis.orZeroLong() / (currentExam?.totalQuestionsCount.orZero() * 1000).coerceAtLeast(1)).toString()
        )

        binding.toolbar.toolbar.navigationIcon = resources.getDrawable(R.drawable.ic_left_arrow)
        binding.toolbar.toolbarTitle.setText(getString(R.string.exam))

        generateQuestionSet()

        // Must exist before loadInterstitialAd, which calls loadAd on it when provider 2 is
        // configured.
        facebookInterstitialAd = com.facebook.ads.InterstitialAd(
            this,
            getString(R.string.ad_id_interstitial_fb_exam)
        )
        loadInterstitialAd()
        loadBannerAd(1)
        loadRewardedAd()
    }

    /**
     * Releases both Facebook ad objects when the activity ends.
     */
    override fun onDestroy() {
        // A stopped exam must not time out later and record a result.
        countDownTimer?.cancel()
        if (facebookBannerAd != null) {
            facebookBannerAd?.destroy()
        }
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd?.destroy()
        }
        // Drops a pending rate prompt or rewarded-ad wait so neither runs on a destroyed activity.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Registers the option listeners and the click targets. Each option listener detaches all four
     * listeners before changing the other buttons, so unchecking them cannot re-enter a listener,
     * and reattaches them at the end.
     */
    private fun setupListeners() {


        // The toolbar arrow follows the same rules as the back key, including the stop-exam
        // confirmation.
        binding.toolbar.toolbar.setNavigationOnClickListener { onBackPressed() }

        // Option 1 checked: give it the checked background, reset the other three and uncheck
        // them. Option 1 unchecked: reset only its own background.
        irbCheckChangeListener1 = object : IRBCheckChangeListener {
            @SuppressLint("UseCompatLoadingForDrawables", "UseCompatLoadingForColorStateLists", "NewApi")
            override fun onIRBCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
                // Detached first; otherwise setIRBChecked(false) on the other buttons would run
                // their listeners from inside this one.
                binding.irbOption1.setOnIRBCheckChangeListener(null)
                binding.irbOption2.setOnIRBCheckChangeListener(null)
                binding.irbOption3.setOnIRBCheckChangeListener(null)
                binding.irbOption4.setOnIRBCheckChangeListener(null)
                if (isChecked) {
                    binding.irbOption1.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_checked
                        )
                    )
                    binding.irbOption2.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_unchecked
                        )
                    )
                    binding.irbOption3.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_unchecked
                        )
                    )
                    binding.irbOption4.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_unchecked
                        )
                    )

                    binding.irbOption2.setIRBChecked(false)
                    binding.irbOption3.setIRBChecked(false)
                    binding.irbOption4.setIRBChecked(false)
                } else {
                    binding.irbOption1.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_unchecked
                        )
                    )
                }

                // Reattached in every branch, so after any change all four listeners are live
                // again.
                binding.irbOption1.setOnIRBCheckChangeListener(irbCheckChangeListener1)
                binding.irbOption2.setOnIRBCheckChangeListener(irbCheckChangeListener2)
                binding.irbOption3.setOnIRBCheckChangeListener(irbCheckChangeListener3)
                binding.irbOption4.setOnIRBCheckChangeListener(irbCheckChangeListener4)
            }

        }

        // Same as the option 1 listener, with option 2 as the checked one.
        irbCheckChangeListener2 =object : IRBCheckChangeListener {
            @SuppressLint("UseCompatLoadingForDrawables", "UseCompatLoadingForColorStateLists", "NewApi")
            override fun onIRBCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
                binding.irbOption1.setOnIRBCheckChangeListener(null)
                binding.irbOption2.setOnIRBCheckChangeListener(null)
                binding.irbOption3.setOnIRBCheckChangeListener(null)
                binding.irbOption4.setOnIRBCheckChangeListener(null)
                if (isChecked) {
                    binding.irbOption1.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_unchecked
                        )
                    )
                    binding.irbOption2.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_checked
                        )
                    )
                    binding.irbOption3.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_unchecked
                        )
                    )
                    binding.irbOption4.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_unchecked
                        )
                    )

                    binding.irbOption1.setIRBChecked(false)
                    binding.irbOption3.setIRBChecked(false)
                    binding.irbOption4.setIRBChecked(false)
                } else {
                    binding.irbOption2.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_unchecked
                        )
                    )
                }
                binding.irbOption1.setOnIRBCheckChangeListener(irbCheckChangeListener1)
                binding.irbOption2.setOnIRBCheckChangeListener(irbCheckChangeListener2)
                binding.irbOption3.setOnIRBCheckChangeListener(irbCheckChangeListener3)
                binding.irbOption4.setOnIRBCheckChangeListener(irbCheckChangeListener4)
            }

        }


        // Same as the option 1 listener, with option 3 as the checked one.
        irbCheckChangeListener3 = object : IRBCheckChangeListener {
            @SuppressLint("UseCompatLoadingForDrawables", "UseCompatLoadingForColorStateLists", "NewApi")
            override fun onIRBCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
                binding.irbOption1.setOnIRBCheckChangeListener(null)
                binding.irbOption2.setOnIRBCheckChangeListener(null)
                binding.irbOption3.setOnIRBCheckChangeListener(null)
                binding.irbOption4.setOnIRBCheckChangeListener(null)
                if (isChecked) {
                    binding.irbOption1.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_unchecked
                        )
                    )
                    binding.irbOption2.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_unchecked
                        )
                    )
                    binding.irbOption3.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_checked
                        )
                    )
                    binding.irbOption4.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_unchecked
                        )
                    )

                    binding.irbOption1.setIRBChecked(false)
                    binding.irbOption2.setIRBChecked(false)
                    binding.irbOption4.setIRBChecked(false)
                } else {
                    binding.irbOption3.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(this@ExamActivity, R.drawable.draw_back_rb_unchecked)
                    )
                }
                binding.irbOption1.setOnIRBCheckChangeListener(irbCheckChangeListener1)
                binding.irbOption2.setOnIRBCheckChangeListener(irbCheckChangeListener2)
                binding.irbOption3.setOnIRBCheckChangeListener(irbCheckChangeListener3)
                binding.irbOption4.setOnIRBCheckChangeListener(irbCheckChangeListener4)
            }

        }

        // Same as the option 1 listener, with option 4 as the checked one.
        irbCheckChangeListener4 = object : IRBCheckChangeListener {
            @SuppressLint("UseCompatLoadingForDrawables", "UseCompatLoadingForColorStateLists", "NewApi")
            override fun onIRBCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
                binding.irbOption1.setOnIRBCheckChangeListener(null)
                binding.irbOption2.setOnIRBCheckChangeListener(null)
                binding.irbOption3.setOnIRBCheckChangeListener(null)
                binding.irbOption4.setOnIRBCheckChangeListener(null)
                if (isChecked) {
                    binding.irbOption1.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_unchecked
                        )
                    )
                    binding.irbOption2.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_unchecked
                        )
                    )
                    binding.irbOption3.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_unchecked
                        )
                    )
                    binding.irbOption4.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(this@ExamActivity, R.drawable.draw_back_rb_checked)
                    )

                    binding.irbOption1.setIRBChecked(false)
                    binding.irbOption2.setIRBChecked(false)
                    binding.irbOption3.setIRBChecked(false)
                } else {
                    binding.irbOption4.setIRBBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this@ExamActivity,
                            R.drawable.draw_back_rb_unchecked
                        )
                    )
                }
                binding.irbOption1.setOnIRBCheckChangeListener(irbCheckChangeListener1)
                binding.irbOption2.setOnIRBCheckChangeListener(irbCheckChangeListener2)
                binding.irbOption3.setOnIRBCheckChangeListener(irbCheckChangeListener3)
                binding.irbOption4.setOnIRBCheckChangeListener(irbCheckChangeListener4)
            }

        }
        // Initial registration; after this, each callback keeps all four listeners attached
        // itself.
        binding.irbOption1.setOnIRBCheckChangeListener(irbCheckChangeListener1)
        binding.irbOption2.setOnIRBCheckChangeListener(irbCheckChangeListener2)
        binding.irbOption3.setOnIRBCheckChangeListener(irbCheckChangeListener3)
        binding.irbOption4.setOnIRBCheckChangeListener(irbCheckChangeListener4)
        // These views all go to onClick, which selects its action by the clicked view's id.
        binding.btnStart.setOnClickListener(this)
        binding.ivBookmark.setOnClickListener(this)
        binding.btnNext.setOnClickListener(this)
        binding.homeButton.setOnClickListener(this)
        binding.scoreCardButton.setOnClickListener(this)
        binding.tryAgainButton.setOnClickListener(this)

    }


}
