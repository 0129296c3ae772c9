/*
 * Shows a web page inside this screen, with a toolbar title and an optional banner ad. onCreate
 * takes url, title and screenId from the saved state, or else from the launching intent. It
 * configures and loads the WebView only when a connection is detected, and sends phone, mail,
 * outside and download links to other apps through intents. screenId then chooses which session
 * flag and position decide whether showBannerAd builds an AdView, which onDestroy later destroys.
 * onSaveInstanceState writes the same three keys that onCreate reads, and onBackPressed steps back
 * through the WebView history before closing the screen.
 */
package com.selvitec.main.screen.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import app.binding.WebViewBinding
import app.support.AppUtils
import app.support.AppConfig
import app.support.AppLogger
import app.support.ConnectionDetector
import app.support.ConsentManager
import app.support.SessionManager
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.selvitec.gujarat.gujarati.R
import database.DatabaseHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.URLDecoder

class WebViewActivity : BaseActivity() {
    private lateinit var databaseHelper: DatabaseHelper
    private lateinit var sessionManager: SessionManager
    private lateinit var connectionDetector: ConnectionDetector
    private var adView: AdView? = null
    /**
     * Stays an empty string when neither the saved state nor the intent has a "title" key, and can
     * become null if the stored value was null.
     */
    private var title: String? = ""
    lateinit var binding: WebViewBinding
    /**
     * Only navigation inside the WebView changes the shown page; this field keeps the first
     * address, so a recreated screen reloads that first page.
     */
    private var url: String? = ""

    /**
     * The default of 0 matches no branch of the screen switch below, so no banner is requested for
     * it.
     */
    private var screenId = 0

    //  ADMOB
    private lateinit var googleMobileAdsConsentManager: ConsentManager

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //  INITIALIZE VIEW BINDING
        binding = WebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //  FIX FOR SYSTEM INSET
        applyInsetsTo(binding.root)

        //  INITIALIZE SQLITE DATABASE HELPER
        databaseHelper = DatabaseHelper(this)
        
        //  INITIALIZE SESSION MANAGER
        sessionManager = SessionManager(this)

        // INITIALIZE CONNECTION DETECTOR
        connectionDetector = ConnectionDetector(this)

        // INITIALIZE GOOGLE ADMOB CONSENT MANAGER
        googleMobileAdsConsentManager = ConsentManager.getInstance(this)
        
        //  INITIALIZE MOBILE ADs AND CALLBACK
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        // MobileAds initialization is started from an IO-dispatched coroutine, and its callback
        // only logs each adapter's name, description and latency.
        coroutineScope.launch {
            MobileAds.initialize(this@WebViewActivity) { initializationStatus: InitializationStatus ->
                val statusMap = initializationStatus.adapterStatusMap
                for (adapterClass in statusMap.keys) {
                    val status = statusMap[adapterClass]
                    AppLogger.log(
                        "MyApp" + String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass,
                            status!!.description,
                            status.latency
                        )
                    )
                }
            }
        }
        
        //  SET ACTIONBAR AND IMAGE BUTTON ON LAYOUT
        binding.toolbar.toolbar.setNavigationIcon(
            ContextCompat.getDrawable(this, R.drawable.outline_arrow_back_ios_24)
        )
        // The toolbar arrow finishes the activity at once and skips the history walk done in
        // onBackPressed.
        binding.toolbar.toolbar.setNavigationOnClickListener {
            finish()
        }

        //  GET DATA FROM ACTIVITY SAVED INSTANCE STATE
        if (savedInstanceState != null) {
            // Saved state takes priority over the intent, so a recreated screen gets back the url,
            // title and screenId stored by onSaveInstanceState.
            if (savedInstanceState.containsKey("url")) {
                this.url = savedInstanceState.getString("url")
            }
            if (savedInstanceState.containsKey("title")) {
                this.title = savedInstanceState.getString("title")
            }
            if (savedInstanceState.containsKey("screenId")) {
                this.screenId = savedInstanceState.getInt("screenId")
            }
        } else {
            if (intent.hasExtra("url")) {
                this.url = intent.getStringExtra("url")
            }
            if (intent.hasExtra("title")) {
                this.title = intent.getStringExtra("title")
            }
            if (intent.hasExtra("screenId")) {
                // A missing or non-int extra falls back to 0, the value for which no ad is shown.
                this.screenId = intent.getIntExtra("screenId", 0)
            }
        }

        //  SET TITLE
        binding.toolbar.tvTitle.text = this.title

        // When offline, none of the WebView settings, the client or the download listener is set
        // and nothing is loaded; the screen only shows a snackbar.
        if (connectionDetector.isConnected()) {
            //  ENABLE JAVASCRIPT IN WEBVIEW
            binding.webView.settings.javaScriptEnabled = true

            //  ALLOW ZOOM OPTION IN WEBVIEW
            binding.webView.settings.builtInZoomControls = true
            // Pinch zoom stays on while the on-screen zoom buttons are hidden.
            binding.webView.settings.displayZoomControls = false
            binding.webView.settings.loadWithOverviewMode = true
            binding.webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            binding.webView.isScrollbarFadingEnabled = false
            // Together with loadWithOverviewMode, the wide viewport lets a page laid out for a
            // desktop width be shown zoomed out to fit the screen.
            binding.webView.settings.useWideViewPort = true

            //  LOAD URL
            this.url?.let {
                // A null url loads nothing, but an empty string is still passed to loadUrl.
                binding.webView.loadUrl(it)
            }

            //  WEBVIEW LISTENER
            binding.webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // The progress bar is hidden when each page finishes and shown again when the
                    // next one starts.
                    binding.loadingProgressBar.visibility = View.GONE
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    binding.loadingProgressBar.visibility = View.VISIBLE
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // A failed page load replaces the page with about:blank; the back handling below
                    // treats that page as the start and closes the screen, so both must use the
                    // same string.
                    if (request?.isForMainFrame == true) view?.loadUrl("about:blank")
                }

                // Returning true keeps the WebView from loading the link itself. For example,
                // "tel:123" opens the dialer and the WebView stays on the current page.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    if (AppUtils.isTrue(url?.startsWith("tel:"))) {
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                        startActivity(intent)
                        return true
                    }

                    if (AppUtils.isTrue(url?.startsWith("mailto:"))) {
                        val emailIntent = Intent(Intent.ACTION_SENDTO)
                        emailIntent.data = Uri.parse("mailto:")
                        // "mailto:" is 7 characters, so this keeps only the percent-encoded
                        // recipient part, up to any "?subject=..." query, which is decoded before
                        // being passed as EXTRA_EMAIL.
                        val addresses = url?.substring(7)?.substringBefore('?')
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(URLDecoder.decode(addresses)))
                        startActivity(Intent.createChooser(emailIntent, resources.getString(R.string.email)))
                        return true
                    }

                    // Only links under the app's own site prefix stay in the WebView, because the
                    // default returns false. Every other address, including plain web pages, is
                    // handed to an outside viewer, and true is returned even when no app can open
                    // it and the exception is only printed.
                    if (AppUtils.isTrue(url?.startsWith("https://www.learner-app.example/"))) {
                        return super.shouldOverrideUrlLoading(view, url)
                    } else {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return true
                    }
                }
            }

            //  DOWNLOAD FILE IN BROWSER
            binding.webView.setDownloadListener { downloadUrl, _, _, _, _ ->
                val downloadIntent = Intent(Intent.ACTION_VIEW)
                // Only the URL is passed on; the user agent, content disposition, mime type and
                // length are ignored and the chosen app does the download.
                downloadIntent.data = Uri.parse(downloadUrl)
                try {
                    startActivity(downloadIntent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        } else {
            // The progress bar is hidden because no page load will ever finish to hide it.
            binding.loadingProgressBar.visibility = View.GONE

            //  SHOW SNACKBAR
            AppUtils.showLongSnackbar(
                this,
                binding.mainLayout,
                getString(R.string.no_internet_message),
                SessionManager(this).getLanguageId()
            )
        }

        //  GET SCREEN AD FLAG AND POSITION THEN SHOW BANNER AD
        var bannerPosition = 1
        var isAdShow = false
        when (screenId) {
            1 -> {
                if (sessionManager.getBannerAdFlag(1) == 1) {
                    isAdShow = true
                }
                bannerPosition = sessionManager.getScreen1Position()
            }

            2 -> {
                if (sessionManager.getBannerAdFlag(2) == 1) {
                    isAdShow = true
                }
                bannerPosition = sessionManager.getScreen2Position()
            }

            3 -> {
                if (sessionManager.getBannerAdFlag(3) == 1) {
                    isAdShow = true
                }
                bannerPosition = sessionManager.getScreen3Position()
            }
        }

        if (isAdShow) {
            // The second argument is the attempt passed on to BannerAdListener.
            this.showBannerAd(bannerPosition, 1)
        } else {
            binding.layoutBannerAdMob.visibility = View.GONE
            binding.bannerFbLayout.visibility = View.GONE
        }
    }

    /**
     * METHOD TO SHOW BANNER AD
     */
    private fun showBannerAd(bannerPosition: Int, attempt: Int) {
        //  CHECK GOOGLE ADMOB ADS CAN BE LOADED
        if (!googleMobileAdsConsentManager.canRequestAds()) {
            return
        }

        //  CHECK APPLICATION AD-FREE FEATURE ENABLED
        val isAppPurchased = databaseHelper.isPurchased(AppConfig.removeAdsProductId)

        //  CHECK APPLICATION PREMIUM KEY AVAILABLE IF NOT THEN SHOW ADS
        if (!isAppPurchased) {
            // CHECK INTERNET CONNECTION
            if (connectionDetector.isConnected()) {
                binding.layoutBannerAdMob.visibility = View.VISIBLE
                // Each call creates a new AdView and keeps it in the field so that onDestroy can
                // release it; a second call would replace the stored reference.
                val adView = com.google.android.gms.ads.AdView(this)
                this.adView = adView
                adView.adUnitId = sessionManager.getBannerAdUnitId()
                // The listener gets the attempt and the banner position so that it can handle
                // the loaded or failed banner.
                adView.adListener = BannerAdListener(attempt, this, bannerPosition)
                // The view is added to the container before loadAd is called, so the container is
                // already visible when the request starts.
                AppUtils.addAdView(this, binding.layoutBannerAdMob, adView)
                val adRequest: AdRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
            } else {
                // Both layouts are also hidden when the connection dropped after onCreate's own
                // check.
                binding.layoutBannerAdMob.visibility = View.GONE
                binding.bannerFbLayout.visibility = View.GONE
            }
        } else {

            //  SET BANNER AD TO GONE
            binding.layoutBannerAdMob.visibility = View.GONE
            binding.bannerFbLayout.visibility = View.GONE
        }
    }

    /**
     * ONDESTROY
     */
    override fun onDestroy() {
        // The ad view is destroyed before super.onDestroy so it is released while the activity is
        // still being torn down.
        if (adView != null) {
            if (adView != null) {
                adView?.destroy()
            }
        }
        super.onDestroy()
    }

    /**
     * ONSAVEINSTANCESTATE
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match those read in onCreate, or a recreated screen would lose its page,
        // title and ad settings.
        outState.putString("url", this.url)
        outState.putString("title", this.title)
        outState.putInt("screenId", this.screenId)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {

        try {
            // With history, back normally goes to the previous page. After a main-frame error has
            // loaded about:blank, back closes the screen instead of returning to the failed page.
            // Without history the default back behaviour closes the activity.
            if (binding.webView.canGoBack()) {
                if (binding.webView.url == "about:blank") {
                    super.onBackPressed()//default back press if at start page
                } else {
                    binding.webView.goBack()
                }
            } else {
                super.onBackPressed()//default back press if no back page exists in WebView
            }
        } catch (e: Exception) {
            AppLogger.log("Error in webVew")
            super.onBackPressed()
        }
    }
}
