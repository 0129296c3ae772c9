package com.selvitec.main.screen.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.binding.ActivityHomeBinding
import app.binding.LayoutDialogAlertBinding
import app.support.AnalyticsTracker
import app.support.AppUpdater
import app.support.AppUtils
import app.support.RateDialog
import app.support.SessionManager
import com.google.android.play.core.install.model.AppUpdateType
import com.selvitec.gujarat.gujarati.R

/**
 * Start screen. Each item plays a circular reveal from where it was tapped and then opens its
 * screen: exam, practice, question bank, driving schools, or Settings & Help for more info. The
 * toolbar opens Settings (for a result, since a language change there needs Home rebuilt) and
 * shares the app.
 */
class HomeActivity : BaseActivity(), View.OnClickListener {
    lateinit var binding: ActivityHomeBinding
    private lateinit var sessionManager: SessionManager
    private lateinit var fah: AnalyticsTracker
    private lateinit var rateApp: RateDialog
    private lateinit var appUpdater: AppUpdater

    /**
     * Set while a reveal runs, so a second tap cannot start a second screen.
     */
    private var revealRunning = false

    companion object {
        /**
         * RateDialog starts the store with 1001; Settings gets its own code.
         */
        private const val rateRequestCode = 1001
        private const val settingsRequestCode = 1002
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyInsetsTo(binding.root)

        sessionManager = SessionManager(this)
        fah = AnalyticsTracker(this)
        rateApp = RateDialog(this)
        appUpdater = AppUpdater(this, AppUpdateType.FLEXIBLE)

        setupItems()
        setupListeners()

        // Each visit counts towards the rate prompt, which shows once the count reaches 5.
        sessionManager.setRateCount(sessionManager.getRateCount() + 1)
        rateApp.showIfEligible()

        if (sessionManager.getShowCount() < 2) {
            showTooltipAnimation()
        }

        // Only a fresh start shows the push message, not a recreate after a language change.
        if (savedInstanceState == null) {
            showPushMessage()
        }
    }

    private fun setupItems() {
        binding.toolbar.toolbarTitle.text = getString(R.string.app_name)

        binding.examLayout.title.text = getString(R.string.exam)
        binding.examLayout.description.text = getString(R.string.exam_description)
        binding.practiceLayout.title.text = getString(R.string.practice)
        binding.practiceLayout.description.text = getString(R.string.practice_description)
        binding.questionBankLayout.title.text = getString(R.string.question_bank)
        binding.questionBankLayout.description.text = getString(R.string.question_bank_description)
        binding.schoolsLayout.title.text = getString(R.string.driving_schools)
        binding.schoolsLayout.description.text = getString(R.string.driving_schools_description)
        binding.moreInfoLayout.title.text = getString(R.string.more_info)
        binding.moreInfoLayout.description.text = getString(R.string.more_info_description)
        // The last item has no separator below it.
        binding.moreInfoLayout.separator.visibility = View.GONE
    }

    private fun setupListeners() {
        binding.toolbar.settingButton.setOnClickListener(this)
        binding.toolbar.shareButton.setOnClickListener(this)
        binding.examLayout.container.setOnClickListener(this)
        binding.practiceLayout.container.setOnClickListener(this)
        binding.questionBankLayout.container.setOnClickListener(this)
        binding.schoolsLayout.container.setOnClickListener(this)
        binding.moreInfoLayout.container.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v) {
            binding.toolbar.settingButton -> {
                binding.ttLayout.clearAnimation()
                binding.ttLayout.visibility = View.GONE
                startActivityForResult(Intent(this, SettingsActivity::class.java), settingsRequestCode)
            }

            binding.toolbar.shareButton -> shareApp()
            binding.examLayout.container ->
                openWithReveal(v) { startActivity(Intent(this, ExamActivity::class.java)) }

            binding.practiceLayout.container ->
                openWithReveal(v) { startActivity(Intent(this, PracticeActivity::class.java)) }

            binding.questionBankLayout.container ->
                openWithReveal(v) { startActivity(Intent(this, QuestionBankActivity::class.java)) }

            binding.schoolsLayout.container ->
                openWithReveal(v) { startActivity(Intent(this, SchoolListActivity::class.java)) }

            // Settings & Help holds the app's info pages.
            binding.moreInfoLayout.container -> openWithReveal(v) {
                startActivityForResult(Intent(this, SettingsActivity::class.java), settingsRequestCode)
            }
        }
    }

    /**
     * Plays the reveal from the centre of the tapped item, then starts the screen.
     */
    private fun openWithReveal(item: View, startScreen: () -> Unit) {
        if (revealRunning) {
            return
        }
        revealRunning = true
        val centre = AppUtils.treatGlobalPositionAsCentreAt(binding.contentLayout, item)
        binding.revealView.reveal(
            centre.x, centre.y, ContextCompat.getColor(this, R.color.colorPrimary)
        ) {
            revealRunning = false
            startScreen()
        }
    }

    /**
     * Same chooser and text as the share row in SettingsActivity.
     */
    private fun shareApp() {
        fah.logEvent("share", "Share App", "Send")
        val shareIntent = Intent()
        shareIntent.setAction(Intent.ACTION_SEND)
        shareIntent.setType("text/plain")
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            getString(R.string.share_app_message, getString(R.string.app_other_name))
                    + "\nhttps://play.google.com/store/apps/details?id=" +
                    applicationContext.packageName
        )
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_rto_exam)))
    }

    private fun showTooltipAnimation() {
        AppUtils.showTooltipAnimation(binding.ttLayout)
        sessionManager.setShowCount(sessionManager.getShowCount() + 1)
    }

    /**
     * Shows the text of a push message that FCMMessagingService handed over in the "message" extra.
     * Its "sqlQuery" was already run by the service when the message arrived.
     */
    private fun showPushMessage() {
        val message = intent.getStringExtra("message")
        if (message.isNullOrEmpty()) {
            return
        }
        val dialogBinding = LayoutDialogAlertBinding.inflate(layoutInflater)
        val dialog = Dialog(this, R.style.CustomDialogTheme)
        dialog.setContentView(dialogBinding.root)
        dialogBinding.title.text = getString(R.string.app_name)
        dialogBinding.message.movementMethod = ScrollingMovementMethod()
        dialogBinding.message.text = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY)
        dialogBinding.positiveButton.background =
            ContextCompat.getDrawable(this, R.drawable.draw_back_btn_primary)
        dialogBinding.positiveButton.setText(R.string.ok)
        dialogBinding.negativeButton.visibility = View.GONE
        dialogBinding.positiveButton.setOnClickListener { dialog.dismiss() }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)
        if (!isFinishing) {
            dialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == rateRequestCode) {
            rateApp.checkRecentInstall()
        } else if (requestCode == settingsRequestCode && resultCode == RESULT_OK) {
            // Settings returns RESULT_OK after a language change. Rebuilding applies the locale.
            recreate()
        }
    }

    override fun onResume() {
        super.onResume()
        // Back from a screen: clear the circle that covered Home.
        binding.revealView.hide()
        revealRunning = false
        appUpdater.resumeUpdate()
    }

    override fun onDestroy() {
        appUpdater.unregisterListener()
        super.onDestroy()
    }
}
