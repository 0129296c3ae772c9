/*
 * Runs the settings and help screen. Its rows open web pages, dialogs, other apps or a share
 * sheet, a language picker relaunches the screen, and a remove-ads row sells a one-time in-app
 * product. Billing runs in this order: connectBillingClient, then onBillingSetupFinished, which
 * queries the product and caches its price, then launchPurchaseFlow, then onPurchasesUpdated,
 * which verifies and acknowledges before onRemoveAdsPurchased writes the purchase to the database.
 * That stored flag is the state every ad loader and the show path check, so ads stop once it is
 * set. Interstitials follow a SessionManager counter: a load starts one step before the frequency
 * and a show happens at it, resetting the counter.
 */
package com.selvitec.main.screen.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.selvitec.gujarat.gujarati.R
import com.selvitec.main.RTOApp
import com.selvitec.main.adapter.LanguageAdapter
import com.selvitec.main.model.Language

import database.DatabaseHelper

import app.binding.SettingsBinding

import app.support.AnalyticsTracker
import app.support.AppConfig
import app.support.AppLogger
import app.support.AppUtils
import app.support.ConnectionDetector
import app.support.ConsentManager
import app.support.PurchaseVerifier
import app.support.SessionManager

import java.util.ArrayList

/**
 * Acts as its own click listener, purchase listener, billing connection listener and language row
 * listener, so every callback below works on this one instance's fields. Billing results, ad
 * callbacks and UI clicks can therefore interleave on the same flags, such as needsBillingRetry
 * and interstitialAd.
 */
class SettingsActivity : BaseActivity(), View.OnClickListener, PurchasesUpdatedListener, BillingClientStateListener, LanguageAdapter.LanguageClickListener {

    /**
     * Holds the purchased flag and cached formatted prices per product id. onCreate reads it so
     * the price text and ad state are correct before any billing connection exists.
     */
    private lateinit var databaseHelper: DatabaseHelper
    private lateinit var sessionManager: SessionManager
    private lateinit var connectionDetector: ConnectionDetector
    /**
     * Built lazily by connectBillingClient and then reused for every later connection. It stays
     * null until the first connect, which happens either after the delayed start in onCreate or on
     * a remove-ads tap.
     */
    private var billingClient: BillingClient? = null
    /**
     * Set when remove ads is tapped while the client is missing or not ready.
     * onBillingSetupFinished then relaunches the flow for selectedProductId once product details
     * are cached. A launch attempted with a ready client clears it again.
     */
    private var needsBillingRetry = false
    /**
     * Set only by onRemoveAdsPurchased. onBackPressed reads it to restart HomeActivity in a fresh
     * task instead of doing a normal back.
     */
    private var purchaseCompleted = false
    /**
     * Assigned only when billing setup returns OK. The query callback compares the returned
     * details count with its size, which is one product here.
     */
    private lateinit var productList: List<QueryProductDetailsParams.Product>
    /**
     * Product details from the last query whose count matched. The list is replaced as a whole on
     * each such query, and launchPurchaseFlow searches it by product id.
     */
    private var purchaseList: ArrayList<ProductDetails> = ArrayList()

    private var bannerAdView: AdView? = null
    /**
     * Null until a load succeeds, and set back to null after the ad is dismissed or fails to show.
     * A non-null value therefore means an ad is ready to display, which shouldShowAds relies on.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Created in onCreate only for users who haven't bought remove ads. It is released in
     * onDestroy.
     */
    private var fbInterstitialAd: com.facebook.ads.InterstitialAd? = null

    /**
     * Analytics tracker. Category, action and label strings are passed straight through from the
     * settings rows and dialogs.
     */
    private lateinit var fah: AnalyticsTracker

    private var languageDialog: Dialog? = null
    /**
     * Read once in onCreate and used for snackbar fonts, analytics labels and the l query
     * parameter. A new choice therefore takes effect only through the relaunch in onLanguageClick.
     */
    private var languageId: Int = 0

    // Recreate Flag
    private var recreateFlag: Boolean = false


    lateinit var binding: SettingsBinding
    private lateinit var googleMobileAdsConsentManager: ConsentManager
    private val productIds: MutableList<String> = ArrayList<String>()
    private var pendingProducts: ArrayList<ProductDetails?> = ArrayList()
    /**
     * Guards showLanguageDialog against opening a second dialog on repeated taps. The close icon
     * and onLanguageClick clear it.
     */
    private var languageDialogShowing: Boolean = false
    /**
     * Remembered so that a purchase tapped before billing was ready can be relaunched from
     * onBillingSetupFinished with the same id.
     */
    private var selectedProductId: String? = ""


    /**
     * Order matters here: the helpers are created first because the purchase check, the cached
     * price, the recreate flag and the ad loaders below all read databaseHelper, sessionManager or
     * connectionDetector. Billing and ad work starts only for users without the remove-ads
     * purchase.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyInsetsTo(binding.root)

        databaseHelper = DatabaseHelper(this)
        sessionManager = SessionManager(this)
        connectionDetector = ConnectionDetector(this)
        googleMobileAdsConsentManager = ConsentManager.getInstance(this)
        // Initialization runs asynchronously. The callback only logs each adapter's name,
        // description and latency, and the banner and interstitial loads later in onCreate don't
        // wait for it.
        MobileAds.initialize(this) { initializationStatus: InitializationStatus ->
            // Get a map of the status of each adapter.
            val statusMap = initializationStatus.getAdapterStatusMap()
            AppLogger.logDebug("statusMap $statusMap")

            // Loop through the map and log each adapter's name and description.
            for (adapterClass in statusMap.keys) {
                val status = statusMap.get(adapterClass) as AdapterStatus

                val format = String.format(
                    "Adapter name: %s, Description: %s, Latency: %d",
                    adapterClass, status.getDescription(), status.getLatency()
                )
                AppLogger.logInfo("AdMoB$format")
            }
        }
        fah = AnalyticsTracker(this)

        setupClickListeners()

        binding.toolbar.toolbar.setNavigationIcon(resources.getDrawable(R.drawable.ic_back))
        binding.toolbar.tvTitle.text = getString(R.string.settings_and_help)

        languageId = sessionManager.languageId

        binding.languageText.setText(databaseHelper.getLanguageName(languageId))
        // A saved bundle takes precedence over the launch intent, so the flag survives recreation
        // through onSaveInstanceState. The intent extra is the one onLanguageClick sets to true
        // when it relaunches this screen. Without either key the flag stays false.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("recreate")) recreateFlag =
                savedInstanceState.getBoolean("recreate", true)
        } else if (intent.hasExtra("recreate")) recreateFlag =
            intent.getBooleanExtra("recreate", true)


        productIds.add(AppConfig.removeAdsProductId)

        // Shows the last cached price at once. An empty string means no successful query has saved
        // a price yet, and the row then keeps its layout text until updateRemoveAdsPrice runs.
        if (databaseHelper.getProductPrice(AppConfig.removeAdsProductId).isNotEmpty()) {
            binding.removeAdsText.text =
                getString(
                    R.string.remove_ads_price,
                    databaseHelper.getProductPrice(AppConfig.removeAdsProductId)
                )
        }

        // Check if the remove ads is already purchased
        if (databaseHelper.isPurchased(AppConfig.removeAdsProductId)) {
            // Buyers see neither the purchase row nor either banner container. No billing
            // connection, interstitial or banner load starts in this branch.
            binding.layoutRemoveAds.visibility = View.GONE


            binding.layoutBannerAdMob.visibility = View.GONE
            binding.bannerFbLayout.visibility = View.GONE


        } else {
            binding.layoutRemoveAds.visibility = View.VISIBLE
            if (connectionDetector.isConnected) {
                // The connection is postponed by 3000 ms and is only scheduled if the device is
                // online when the screen is created. A remove-ads tap before then connects
                // immediately through launchPurchaseFlow.
                Handler(Looper.getMainLooper()).postDelayed({
                    connectBillingClient()
                }, 3000L)
            }

            fbInterstitialAd =
                com.facebook.ads.InterstitialAd(
                    this,
                    getString(R.string.ad_id_interstitial_fb_settings)
                )

            // Preloads when the counter is one short of the frequency. For example, frequency 3
            // and counter 2 gives 2 >= 2, so a load starts. A frequency of 0 disables the check.
            if (sessionManager.interstitialFrequency != 0) if (sessionManager.adCounter >= sessionManager.interstitialFrequency - 1) loadInterstitialAd()

            // Attempt number 1 is passed through to the banner listener.
            loadBannerAd(1)
            loadInterstitialAd()
        }

        binding.toolbar.versionText.visibility = View.VISIBLE
        binding.toolbar.versionText.typeface = AppUtils.getFontForLanguage(
            this, 5
        )
        binding.toolbar.versionText.text = "v" + AppUtils.getAppVersionName(this)

        binding.removeAdsText.setTypeface(
            AppUtils.getFontForLanguage(this, 5),
            Typeface.BOLD
        )

        binding.mathMasterText.typeface =
            AppUtils.getFontForLanguage(this, 5)
        binding.aToZConverterText.typeface =
            AppUtils.getFontForLanguage(this, 5)
    }

    /**
     * Builds a fresh picker dialog each time it opens. The adapter receives this activity as its
     * click listener, so a row tap lands in onLanguageClick. A touch outside doesn't close the
     * dialog, but back does, since it is cancelable.
     */
    private fun showLanguageDialog() {
        if (!languageDialogShowing) {
            languageDialogShowing = true
            languageDialog = Dialog(this, R.style.CustomDialogTheme)

            languageDialog!!.setContentView(R.layout.layout_dialog_lang_selector)

            val tvTitle = languageDialog?.findViewById<TextView>(R.id.tvTitle)

            val lvList = languageDialog?.findViewById<ListView>(R.id.lvList)

            val ivClose = languageDialog?.findViewById<View>(R.id.ivClose)

            ivClose?.setOnClickListener {
                languageDialogShowing = false
                languageDialog?.dismiss()
            }

            // LanguageAdapter gets the activity twice: once as context and once as the
            // LanguageClickListener.
            lvList?.adapter = LanguageAdapter(this, this)

            languageDialog?.setCanceledOnTouchOutside(false)
            languageDialog?.setCancelable(true)
            languageDialog?.show()
        }
    }

    /**
     * Explains the driving school listing. The positive button closes the dialog and fires the
     * enquiry row's click, so the user goes through the same onClick branch that opens
     * SchoolEnquiryActivity.
     */
    private fun showDrivingSchoolDialog() {
        val dialog = Dialog(this, R.style.CustomDialogTheme)

        dialog.setContentView(R.layout.layout_dialog_driving_school)

        dialog.findViewById<TextView>(R.id.tvDialogTitle).setText(R.string.add_driving_school)

        val tvDialogMessage = dialog.findViewById<TextView>(R.id.tvDialogMessage)
        val tvDialogPositive = dialog.findViewById<TextView>(R.id.tvDialogPositive)
        val ivClose = dialog.findViewById<ImageView>(R.id.ivClose)

        // The message scrolls inside its own view, so long text stays readable within the dialog.
        tvDialogMessage.movementMethod = ScrollingMovementMethod()
        tvDialogMessage.setText(R.string.add_driving_school_info)
        tvDialogPositive.text = getString(R.string.add_driving_school)
        tvDialogPositive.setBackgroundResource(R.drawable.draw_dialog_back_action_button_primary)

        tvDialogPositive.setOnClickListener { view: View? ->
            dialog.dismiss()
            // performClick dispatches to the row's listener, which is this activity's onClick with
            // the layoutSchoolEnquiry id.
            binding.schoolEnquiryLayout.performClick()
        }

        ivClose.setOnClickListener { view: View? ->
            dialog.dismiss()
        }

        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        dialog.show()
    }

    /**
     * Routes every row to onClick, which tells them apart by view id. The toolbar arrow goes
     * through onBackPressed so the recreate and purchase rules apply there as well.
     */
    private fun setupClickListeners() {
        binding.toolbar.toolbar.setNavigationOnClickListener { onBackPressed() }
        binding.layoutRemoveAds.setOnClickListener(this)
        binding.languageLayout.setOnClickListener(this)
        binding.formLayout.setOnClickListener(this)
        binding.processLayout.setOnClickListener(this)
        binding.rtoListLayout.setOnClickListener(this)
        binding.contactUsLayout.setOnClickListener(this)
        binding.schoolEnquiryLayout.setOnClickListener(this)
        binding.schoolEnquiryInfo.setOnClickListener(this)
        binding.disclaimerLayout.setOnClickListener(this)
        binding.privacyPolicyLayout.setOnClickListener(this)
        binding.termsLayout.setOnClickListener(this)
        binding.mathMasterLayout.setOnClickListener(this)
        binding.aToZConverterLayout.setOnClickListener(this)
        binding.moreRtoAppLayout.setOnClickListener(this)
        binding.shareAppLayout.setOnClickListener(this)
        binding.rateAppLayout.setOnClickListener(this)
    }

    /**
     * True only for a user without the purchase who already has a loaded interstitial. The
     * frequency and counter are checked later inside showInterstitialAd, so true here doesn't
     * guarantee an ad is shown.
     */
    private fun shouldShowAds(): Boolean {
        return !databaseHelper.isPurchased(AppConfig.removeAdsProductId) && (interstitialAd != null)
    }

    /**
     * Stores the product as bought, which every ad loader checks from then on, and marks the
     * session so back goes home. The view hide is posted to the main looper with a 300 ms delay,
     * so it runs on the UI thread even when a billing callback is the caller. Only the remove-ads
     * id hides the row and banners. fromRestore selects which success message appears.
     */
    private fun onRemoveAdsPurchased(productId: String?, fromRestore: Boolean) {
        purchaseCompleted = true
        databaseHelper.savePurchase(productId, true)

        if (productId == AppConfig.removeAdsProductId) {
            Handler(Looper.getMainLooper()).postDelayed({
                binding.layoutRemoveAds.visibility = View.GONE

                binding.layoutBannerAdMob.visibility = View.GONE
                binding.bannerFbLayout.visibility = View.GONE
            }, 300L)
        }

        if (fromRestore) {
            AppUtils.showSuccessSnackbar(
                this, binding.layoutRootView,
                getString(R.string.restore_success_purchase_remove_ads_message),
                languageId
            )
        } else {
            AppUtils.showSuccessSnackbar(
                this, binding.layoutRootView,
                getString(R.string.success_purchase_remove_ads_message),
                languageId
            )
        }
    }

    /**
     * Starts the Play purchase screen for productId using its cached details. The outcome arrives
     * in onPurchasesUpdated, not here. If the client is missing or not ready, the method flags a
     * retry and connects, and onBillingSetupFinished calls back once details are cached. With a
     * ready client but no matching details, nothing launches and the retry flag still clears.
     */
    private fun launchPurchaseFlow(productId: String?) {
        selectedProductId = productId
        val billingClient = billingClient
        if (billingClient != null && AppUtils.isTrue(billingClient.isReady)) {
            var purchase: ProductDetails? = null
            // The last entry with a matching id wins. purchaseList holds at most one product here,
            // because the query only fills it when the single requested product comes back.
            for (p in purchaseList) {
                if (p.productId == productId) purchase = p
            }
            Gson().toJson(purchase)
            if (purchase != null) {
                // oneTimePurchaseOfferDetails is null for a product without a one-time offer, and
                // the !! would then throw out of this method before the flow starts.
                Gson().toJson(purchase.oneTimePurchaseOfferDetails!!.formattedPrice)
                val productDetailsParamsList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(purchase).build()
                )

                val params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()
                // launchBillingFlow returns as soon as the flow is requested. The purchase result
                // comes later through the listener set in connectBillingClient.
                val launchResult = billingClient.launchBillingFlow(this, params)
                launchResult.responseCode
                launchResult.debugMessage
            }
            needsBillingRetry = false
        } else {
            needsBillingRetry = true
            connectBillingClient()
        }
    }

    /**
     * Builds the client once, with pending purchases enabled and this activity as the purchase
     * listener. It then starts a connection on every call. The connection result arrives in
     * onBillingSetupFinished or onBillingServiceDisconnected.
     */
    private fun connectBillingClient() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this@SettingsActivity)
                .build()
        }
        if (billingClient != null) billingClient!!.startConnection(this)
    }

    /**
     * Only an OK setup goes on to query product details. Any other response code ends here without
     * a retry, and a pending retry flag stays set until a later setup succeeds.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            productList = listOf(
                QueryProductDetailsParams.Product.newBuilder().setProductId(AppConfig.removeAdsProductId)
                    .setProductType("inapp").build()
            )

            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build()
            // Details arrive asynchronously. Prices and purchaseList are updated only when the
            // response is OK and every requested product came back. A null, partial or empty list
            // leaves both unchanged and skips the pending retry.
            billingClient!!.queryProductDetailsAsync(queryProductDetailsParams) { billingResult1, productDetailsList ->
                billingResult1.responseCode
                billingResult1.debugMessage
                Gson().toJson(productDetailsList)

                if (billingResult1.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (productDetailsList != null) {
                        val list = productDetailsList.size
                        if (list == productList.size) {
                            val totalCount = productList.size
                            try {
                                // Maps each product id to the store's formatted price string.
                                // Saving it lets the next onCreate show the price before any
                                // connection is made.
                                val prices: MutableMap<String?, String?> =
                                    HashMap<String?, String?>()

                                purchaseList = ArrayList<ProductDetails>()

                                for (purchase in productDetailsList) {
                                    purchaseList.add(purchase)
                                    purchase.oneTimePurchaseOfferDetails!!.formattedPrice
                                    prices[purchase.productId] = purchase.oneTimePurchaseOfferDetails!!.formattedPrice
                                }
                                databaseHelper.saveProductPrices(prices)


                                if (databaseHelper.getProductPrice(AppConfig.removeAdsProductId)
                                        .isNotEmpty()
                                ) {
                                    // Posted with runOnUiThread so the view is touched only on the
                                    // main thread, whichever thread delivered this callback.
                                    runOnUiThread {
                                        updateRemoveAdsPrice()
                                    }
                                }


                                // Completes a tap that arrived before the client was ready.
                                // purchaseList is already filled at this point, so the lookup in
                                // launchPurchaseFlow can find the product.
                                if (needsBillingRetry) launchPurchaseFlow(selectedProductId)
                            } catch (e: Exception) {
                                // A throw inside the loop, for example from missing one-time offer
                                // details hitting !!, is only printed. In that case the prices
                                // aren't saved and the retry isn't attempted.
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the price back from the database rather than from the query result, so it shows
     * whatever saveProductPrices stored.
     */
    private fun updateRemoveAdsPrice() {
        binding.removeAdsText.text = getString(
            R.string.remove_ads_price,
            databaseHelper.getProductPrice(AppConfig.removeAdsProductId)
        )
    }

    /**
     * Handles the result of a launched flow. On OK, each purchase listing the remove-ads id is
     * examined. A PURCHASED, unacknowledged purchase must pass signature verification before it is
     * acknowledged, and only an OK acknowledgement unlocks. On ITEM_ALREADY_OWNED, owned purchases
     * are queried and handled similarly. A user cancel stays silent, and any other code shows the
     * generic error snackbar.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase?>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases != null && !purchases.isEmpty()) {
                for (purchase in purchases) {
                    // Within a purchase, only the first matching id is handled, because of the
                    // break below. A PURCHASED purchase that is already acknowledged passes
                    // through this branch with no action.
                    for (productId in purchase!!.skus) {
                        if (productId == AppConfig.removeAdsProductId) {
                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                if (!purchase.isAcknowledged) {
                                    try {
                                        // Verification uses the app's public key with the
                                        // purchase's raw JSON and signature. A false result and a
                                        // thrown exception both show the invalid purchase snackbar
                                        // and leave the database untouched.
                                        val verificationResult = PurchaseVerifier.verifyPurchase(
                                            AppConfig.publicKey,
                                            purchase.originalJson, purchase.signature
                                        )
                                        if (verificationResult) {
                                            val acknowledgePurchaseParams: AcknowledgePurchaseParams? =
                                                AcknowledgePurchaseParams.newBuilder()
                                                    .setPurchaseToken(purchase.purchaseToken)
                                                    .build()
                                            if (billingClient != null) {
                                                // Unlocking waits for the acknowledgement callback,
                                                // so the purchase is written as bought only after
                                                // the acknowledge call reports OK.
                                                billingClient!!.acknowledgePurchase(
                                                    acknowledgePurchaseParams!!
                                                ) { billingResult1: BillingResult ->
                                                    if (billingResult1.responseCode
                                                        == BillingClient.BillingResponseCode.OK
                                                    ) onRemoveAdsPurchased(
                                                        AppConfig.removeAdsProductId,
                                                        false
                                                    )
                                                }
                                            }
                                        } else AppUtils.showLongSnackbar(
                                            this,
                                            binding.layoutRootView,
                                            getString(R.string.invalid_purchase),
                                            languageId
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        AppUtils.showLongSnackbar(
                                            this,
                                            binding.layoutRootView,
                                            getString(R.string.invalid_purchase),
                                            languageId
                                        )
                                    }
                                }
                            } else {
                                // Any state other than PURCHASED, such as pending, gets an
                                // indefinite snackbar that stays until dismissed, for example with
                                // OK. Nothing is stored, so the ad state doesn't change.
                                val snackBarPendingMessages = Snackbar.make(
                                    binding.layoutRootView, getString(
                                        R.string.pending_purchase_remove_ads_message
                                    ), Snackbar.LENGTH_INDEFINITE
                                )
                                snackBarPendingMessages.view.setBackgroundColor(
                                    resources.getColor(
                                        R.color.snackbar_background_color
                                    )
                                )
                                val snackBarText =
                                    snackBarPendingMessages.view.findViewById<TextView>(
                                        R.id.snackbar_text
                                    )
                                // The font follows languageId so the pending message renders in
                                // the chosen language's typeface.
                                snackBarText.typeface =
                                    AppUtils.getFontForLanguage(
                                        this,
                                        languageId
                                    )
                                snackBarText.setTextColor(
                                    resources.getColor(
                                        R.color.snackbar_text_color
                                    )
                                )
                                snackBarText.setMaxLines(3)
                                snackBarPendingMessages
                                    .setActionTextColor(
                                        resources
                                            .getColor(R.color.snackbar_text_color)
                                    )
                                snackBarPendingMessages.setAction(
                                    getString(R.string.ok)
                                ) { }
                                snackBarPendingMessages.show()
                            }
                            // Leaves the product-id loop once the remove-ads id is handled, so a
                            // purchase listing that id more than once is processed a single time.
                            break
                        }
                    }
                }
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The earlier purchase is looked up in Play's owned in-app list rather than taken from
            // the purchases argument. The result code of this query is ignored, and the list is
            // walked as returned.
            billingClient!!.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType("inapp").build()
            ) { _: BillingResult, list: MutableList<Purchase> ->
                list.size
                for (purchase in list) {
                    for (productId in purchase.products) {
                        if (productId == AppConfig.removeAdsProductId) {
                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                // In this branch, an already acknowledged purchase is the one that
                                // unlocks, through the else at the end. An unacknowledged purchase
                                // is verified and acknowledged, and its acknowledgement callback
                                // only reads the response code.
                                if (!purchase.isAcknowledged) {
                                    try {
                                        val verificationResult = PurchaseVerifier.verifyPurchase(
                                            AppConfig.publicKey,
                                            purchase.originalJson, purchase.signature
                                        )
                                        if (verificationResult) {
                                            val acknowledgePurchaseParams: AcknowledgePurchaseParams =
                                                AcknowledgePurchaseParams.newBuilder()
                                                    .setPurchaseToken(purchase.purchaseToken)
                                                    .build()
                                            billingClient!!.acknowledgePurchase(
                                                acknowledgePurchaseParams
                                            ) { billingResult1: BillingResult ->
                                                billingResult1.responseCode
                                            }
                                        } else AppUtils.showLongSnackbar(
                                            this,
                                            binding.layoutRootView,
                                            getString(R.string.invalid_purchase),
                                            sessionManager.languageId
                                        )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        AppUtils.showLongSnackbar(
                                            this,
                                            binding.layoutRootView,
                                            getString(R.string.invalid_purchase),
                                            sessionManager.languageId
                                        )
                                    }
                                } else onRemoveAdsPurchased(AppConfig.removeAdsProductId, false)
                            } else {
                                // Same pending snackbar as the OK branch, except that no language
                                // font is applied to its text.
                                val snackBarPendingMessages =
                                    Snackbar.make(
                                        binding.layoutRootView, getString(
                                            R.string.pending_purchase_remove_ads_message
                                        ), Snackbar.LENGTH_INDEFINITE
                                    )

                                snackBarPendingMessages.view.setBackgroundColor(
                                    resources.getColor(
                                        R.color.snackbar_background_color
                                    )
                                )
                                val snackBarText =
                                    snackBarPendingMessages.view.findViewById<TextView>(
                                        R.id.snackbar_text
                                    )
                                snackBarText.setTextColor(
                                    resources.getColor(
                                        R.color.snackbar_text_color
                                    )
                                )
                                snackBarText.setMaxLines(3)
                                snackBarPendingMessages
                                    .setActionTextColor(
                                        resources
                                            .getColor(R.color.snackbar_text_color)
                                    )
                                snackBarPendingMessages.setAction(
                                    getString(R.string.ok)
                                ) { }
                                snackBarPendingMessages.show()
                            }
                            break
                        }
                    }
                }
            }
        } else if (billingResult.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) AppUtils.showLongSnackbar(
            this,
            binding.layoutRootView,
            getString(R.string.error_occurred),
            languageId
        )
    }

    /**
     * Loads only with ad consent, without the purchase and while online. On success, the callback
     * stores the ad for showInterstitialAd. On failure, it clears the field and logs the error's
     * domain, code and message.
     */
    private fun loadInterstitialAd() {
        if (googleMobileAdsConsentManager.canRequestAds() && (!databaseHelper.isPurchased(AppConfig.removeAdsProductId)) && connectionDetector.isConnected) {
            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(
                this,
                sessionManager.interstitialAdId,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        AppLogger.logInfo("InterstitialAd Ad was loaded.")
                        // The qualified this is needed because the callback parameter has the same
                        // name as the field.
                        this@SettingsActivity.interstitialAd = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        this@SettingsActivity.interstitialAd = null
                        val error = "domain: " + loadAdError.domain + ", code: " + loadAdError.code +
                                ", message: " + loadAdError.message
                        AppLogger.logInfo("InterstitialAd$error")
                    }
                })
        }
    }

    /**
     * attempt is passed through to BannerAdListener unchanged. Only banner flag 1 builds an
     * AdMob banner. Without consent nothing changes, not even the hiding done for a purchase.
     */
    private fun loadBannerAd(attempt: Int) {
        // Banner flag 1 is read from SessionManager. With any other value, the container keeps
        // whatever visibility it already has.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            if (!databaseHelper.isPurchased(AppConfig.removeAdsProductId)) {
                if (connectionDetector.isConnected) {
                    if (sessionManager.getBannerAdFlag(1) == 1) {
                        // The container is made visible before the request finishes, and
                        // AppUtils.addAdView places the new AdView in it. bannerAdView keeps the
                        // view so onDestroy can release it.
                        binding.layoutBannerAdMob.visibility = View.VISIBLE
                        val adView = com.google.android.gms.ads.AdView(this)
                        bannerAdView = adView
                        adView.setAdUnitId(sessionManager.getBannerAdUnitId())
                        adView.setAdListener(BannerAdListener(attempt, this))
                        AppUtils.addAdView(this, binding.layoutBannerAdMob, adView)
                        val adRequest = AdRequest.Builder().build()
                        // The request is only asked whether this device is a test device, and the
                        // answer is logged. The same request is then loaded.
                        val isTestDevice = adRequest.isTestDevice(this)
                        AppLogger.logDebug("isTestDevice :$isTestDevice")
                        adView.loadAd(adRequest)
                    }
                }
            } else {
                // With consent but an existing purchase, both banner containers are hidden,
                // matching onCreate's purchased branch.
                binding.layoutBannerAdMob.visibility = View.GONE
                binding.bannerFbLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Shows an ad only when every gate holds: consent, no purchase, a nonzero frequency, a counter
     * at or above it, a connection and a loaded ad. For example, with frequency 3, a counter of 3
     * shows an ad and resets it to 0, while a counter of 2 does nothing. The reset happens before
     * showing, so a failed show still starts a new cycle.
     */
    private fun showInterstitialAd() {
        if (googleMobileAdsConsentManager.canRequestAds() && (!databaseHelper.isPurchased(AppConfig.removeAdsProductId)) && sessionManager.interstitialFrequency != 0 && sessionManager.adCounter >= sessionManager.interstitialFrequency && connectionDetector.isConnected && interstitialAd != null) {
            sessionManager.adCounter = 0
            if (interstitialAd != null) {
                // Dismissal clears the used ad and loads the next one. A failed show only clears
                // it, so loading resumes from onClick once the counter again reaches one below the
                // frequency.
                interstitialAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        AppLogger.logInfo("Ad was dismissed.")
                        interstitialAd = null
                        loadInterstitialAd()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        AppLogger.logInfo("Ad failed to show.")
                        interstitialAd = null
                    }

                    override fun onAdShowedFullScreenContent() {
                        AppLogger.logInfo("Ad showed fullscreen content.")
                    }
                })
            }
            if (interstitialAd != null) {
                interstitialAd!!.show(this)
            }
        }
    }

    /**
     * Single-button dialog. The negative button is hidden, the message scrolls within its view,
     * and the positive button, an outside touch or back all close it. Every opening is logged to
     * analytics.
     */
    private fun showDisclaimerDialog() {
        fah.logEvent("Settings", "Disclaimer", "View")
        val dialog = Dialog(this, R.style.CustomDialogTheme)
        dialog.setContentView(R.layout.layout_dialog_disclaimer)
        (dialog.findViewById<View>(R.id.tvDialogTitle) as TextView).setText(
            R.string.disclaimer
        )
        val tvDialogMessage =
            dialog.findViewById<TextView>(R.id.tvDialogMessage)
        val tvDialogPositive =
            dialog.findViewById<TextView>(R.id.tvDialogPositive)
        val tvDialogNegative = dialog.findViewById<View>(R.id.tvDialogNegative)

        tvDialogNegative.visibility = View.GONE

        tvDialogMessage.movementMethod = ScrollingMovementMethod()
        tvDialogMessage.setText(R.string.disclaimer_message)
        tvDialogPositive.setText(R.string.close)

        tvDialogPositive.setOnClickListener { dialog.dismiss() }

        dialog.setCanceledOnTouchOutside(true)

        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * Reconnects at once on every disconnect and reuses the same client. No delay or retry limit
     * applies, and a successful reconnect queries details again.
     */
    override fun onBillingServiceDisconnected() {
        connectBillingClient()
    }

    /**
     * Saves the chosen language and relaunches this screen so that everything reading languageId
     * uses it. The session is also reset to practice mode 1 with type All, and showCount is zeroed
     * only when the id actually changed. The current intent gets recreate=true, is returned as the
     * result, and is started again after finish, so back on the new instance only finishes.
     */
    override fun onLanguageClick(position: Int, languageList: ArrayList<Language>) {
        // The showing flag is cleared here because a row tap closes the dialog without passing
        // through the close icon handler.
        if (languageDialog != null && AppUtils.isTrue(languageDialog!!.isShowing)) languageDialogShowing =
            false

        if (languageDialog != null) languageDialog!!.dismiss()

        val previousLanguageId = sessionManager.languageId

        sessionManager.setLanguageCode(RTOApp.getAppLanguage())
        sessionManager.languageId = languageList[position].languageId
        sessionManager.isLanguageChanged = false
        sessionManager.practiceMode = 1
        sessionManager.practiceType = PracticeActivity.PracticeType.All

        // For example, switching from id 1 to id 2 zeroes showCount, while picking the current
        // language again keeps it.
        if (previousLanguageId != languageList[position].languageId) sessionManager.showCount = 0

        val label =
            AppUtils.getLanguageName(languageList[position].languageId) + " : " +
                    languageList[position].languageId

        fah.logEvent("Settings", "Language", label)

        // intent is this activity's own launch intent, so the relaunch keeps the original extras
        // and adds the new flag.
        val returnIntent = intent
        returnIntent.putExtra("recreate", true)
        setResult(RESULT_OK, returnIntent)
        finish()
        startActivity(returnIntent)
    }

    /**
     * The order of checks matters. A relaunched screen simply finishes, and this takes precedence
     * even after a purchase. Otherwise, a completed purchase opens HomeActivity as a new task with
     * the old task cleared, dropping screens opened earlier. In every other case the default back
     * behavior runs.
     */
    override fun onBackPressed() {
        if (recreateFlag) {
            finish()
            return
        }
        if (purchaseCompleted) {
            val intent = Intent(applicationContext, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
            return
        }
        super.onBackPressed()
    }

    /**
     * Dispatches by view id. Forms, process and RTO list raise the ad counter and may show or
     * preload an interstitial. Privacy, terms, contact, school and the other-app rows leave ads
     * alone. Rows that need the network show the no-internet snackbar when offline.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.layoutRemoveAds -> {
                AppUtils.animateClick(this, binding.layoutRemoveAds)
                // A purchase is only attempted while online. launchPurchaseFlow connects the
                // client itself if it isn't ready yet.
                if (connectionDetector.isConnected) launchPurchaseFlow(
                    AppConfig.removeAdsProductId
                )
                else AppUtils.showLongSnackbar(
                    this,
                    binding.layoutRootView,
                    getString(R.string.no_internet_message),
                    languageId
                )
            }

            R.id.layoutLanguage -> {
                AppUtils.animateClick(this, binding.languageLayout)
                showLanguageDialog()
            }

            R.id.layoutForm -> {
                // The counter is raised before the connection check, so offline taps still count
                // toward the next interstitial.
                sessionManager.adCounter = sessionManager.adCounter + 1
                fah.logEvent(
                    "Settings", "Forms", AppUtils.getLanguageName(languageId)
                            + " : " + languageId
                )
                if (connectionDetector.isConnected) {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("title", getString(R.string.forms))
                    // The query carries the state id, the language id as l, the app
                    // version, the app id and the package name.
                    val finalUrl =
                        "https://www.app-site.example/forms?type=Android&s=" +
                                sessionManager.getStateId() +
                                "&l=" + languageId + "&version=" +
                                AppUtils.getAppVersionName(this) + "&appid=" +
                                RTOApp.getAppId() + "&packageid=" +
                                applicationContext.packageName
                    intent.putExtra("url", finalUrl)
                    // screenId differs per page in this when: 1 forms, 2 process, 3 RTO list, 4
                    // privacy policy, 5 terms.
                    intent.putExtra("screenId", 1)
                    startActivity(intent)
                    AppLogger.logInfo(
                        "URL Form : https://www.app-site.example/forms?type=Android&s=" +
                                sessionManager.getStateId() + "&l=" + languageId +
                                "&version=" + AppUtils.getAppVersionName(this) + "&appid=" +
                                RTOApp.getAppId()
                    )
                    // With a loaded ad, showInterstitialAd decides based on the counter. Without
                    // one, a load starts when the counter is one below the frequency; for example,
                    // frequency 4 and counter 3 gives 3 >= 3, and the next tap, at 4, can show.
                    if (shouldShowAds()) {
                        showInterstitialAd()
                    } else if (sessionManager.interstitialFrequency != 0) {
                        if (sessionManager.adCounter >= sessionManager.interstitialFrequency - 1) loadInterstitialAd()
                    }
                } else AppUtils.showLongSnackbar(
                    this,
                    binding.layoutRootView,
                    getString(R.string.no_internet_message),
                    languageId
                )
            }

            // Same flow as forms, with screenId 2 and a query carrying the same parameters.
            R.id.layoutProcess -> {
                sessionManager.adCounter = sessionManager.adCounter + 1
                fah.logEvent(
                    "Settings", "Licence Process", AppUtils.getLanguageName(languageId)
                            + " : " + languageId
                )

                if (connectionDetector.isConnected) {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra(
                        "title",
                        getString(R.string.process_of_driving_licence)
                    )
                    val finalUrl = "https://www.app-site.example/process?type=Android&s=" +
                            sessionManager.getStateId() + "&l=" + languageId + "&version=" +
                            AppUtils.getAppVersionName(this) + "&appid=" +
                            RTOApp.getAppId() + "&packageid=" +
                            applicationContext.packageName
                    intent.putExtra("url", finalUrl)
                    intent.putExtra("screenId", 2)

                    startActivity(intent)
                    if (shouldShowAds()) {
                        showInterstitialAd()
                    } else if (sessionManager.interstitialFrequency != 0) {
                        if (sessionManager.adCounter >= sessionManager.interstitialFrequency - 1) loadInterstitialAd()
                    }
                } else AppUtils.showLongSnackbar(
                    this,
                    binding.layoutRootView,
                    getString(R.string.no_internet_message),
                    languageId
                )
            }

            // Same counter, page and ad steps as forms, with screenId 3.
            R.id.layoutRTOList -> {
                sessionManager.adCounter = sessionManager.adCounter + 1
                fah.logEvent(
                    "Settings", "RTO List", AppUtils.getLanguageName(languageId)
                            + " : " + languageId
                )
                if (connectionDetector.isConnected) {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("title", getString(R.string.rto_offices))
                    val finalUrl = "https://www.app-site.example/rtolist?type=Android&s=" +
                            sessionManager.getStateId() + "&l=" + languageId + "&version=" +
                            AppUtils.getAppVersionName(this) + "&appid=" +
                            RTOApp.getAppId() + "&packageid=" +
                            applicationContext.packageName
                    intent.putExtra("url", finalUrl)
                    intent.putExtra("screenId", 3)
                    startActivity(intent)
                    if (shouldShowAds()) {
                        showInterstitialAd()
                    } else if (sessionManager.interstitialFrequency != 0) {
                        if (sessionManager.adCounter >= sessionManager.interstitialFrequency - 1) loadInterstitialAd()
                    }
                } else AppUtils.showLongSnackbar(
                    this,
                    binding.layoutRootView,
                    getString(R.string.no_internet_message),
                    languageId
                )
            }

            // Opens without a connection check and doesn't touch the ad counter.
            R.id.layoutContactUs -> {
                val callingIntent =
                    Intent(this@SettingsActivity, ContactUsActivity::class.java)
                startActivity(callingIntent)
            }

            R.id.ivSchoolEnquiryInfo -> {
                AppUtils.animateClick(this, binding.schoolEnquiryInfo)
                showDrivingSchoolDialog()
            }

            // Also reached from the driving school dialog's positive button through performClick.
            R.id.layoutSchoolEnquiry -> {
                val enquiryIntent =
                    Intent(this@SettingsActivity, SchoolEnquiryActivity::class.java)
                startActivity(enquiryIntent)
            }

            R.id.layoutDisclaimer -> {
                AppUtils.animateClick(this, binding.disclaimerLayout)
                showDisclaimerDialog()
            }

            // Doesn't count toward interstitials. Its URL also carries the app's other name as the
            // app parameter, alongside the usual ones.
            R.id.layoutPrivacyPolicy -> {
                fah.logEvent(
                    "Settings", "Privacy Policy",
                    AppUtils.getLanguageName(languageId) + " : " + languageId
                )
                if (connectionDetector.isConnected) {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("title", getString(R.string.privacy_policy))
                    val finalUrl = "https://www.app-site.example/privacy-policy?type=Android&s=" +
                            sessionManager.getStateId() + "&l=" + languageId + "&version=" +
                            AppUtils.getAppVersionName(this) + "&appid=" +
                            RTOApp.getAppId() + "&app=" +
                            getString(R.string.app_other_name) + "&packageid=" +
                            applicationContext.packageName
                    intent.putExtra("url", finalUrl)
                    intent.putExtra("screenId", 4)
                    startActivity(intent)
                } else AppUtils.showLongSnackbar(
                    this,
                    binding.layoutRootView,
                    getString(R.string.no_internet_message),
                    languageId
                )
            }

            // Same as the privacy policy branch, with screenId 5.
            R.id.layoutTermsAndConditions -> {
                fah.logEvent(
                    "Settings", "Terms and Conditions", AppUtils.getLanguageName(languageId)
                            + " : " + languageId
                )

                if (connectionDetector.isConnected) {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("title", getString(R.string.terms_and_conditions))
                    val finalUrl = "https://www.app-site.example/terms-conditions?type=Android&s=" +
                            sessionManager.getStateId() + "&l=" + languageId + "&version=" +
                            AppUtils.getAppVersionName(this) + "&appid=" +
                            RTOApp.getAppId() + "&app=" +
                            getString(R.string.app_other_name) + "&packageid=" +
                            applicationContext.packageName
                    intent.putExtra("url", finalUrl)
                    intent.putExtra("screenId", 5)
                    startActivity(intent)
                } else AppUtils.showLongSnackbar(
                    this,
                    binding.layoutRootView,
                    getString(R.string.no_internet_message),
                    languageId
                )
            }

            // Opens the app through its launch intent if it is installed, and otherwise its store
            // page through a market URI when online. An exception, such as no activity being able
            // to handle that URI, shows the store error snackbar.
            R.id.layoutMathMaster -> {
                try {
                    val appPackageName = "com.mathmaster"
                    val mathMasterIntent: Intent? =
                        packageManager
                            .getLaunchIntentForPackage(appPackageName)
                    if (mathMasterIntent != null) {
                        fah.logEvent("Other Apps", "Math Master", "Redirected to App")
                        mathMasterIntent
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(mathMasterIntent)
                    } else if (connectionDetector.isConnected) {
                        fah.logEvent("Other Apps", "Math Master", "Redirected to Play Store")
                        val viewIntent =
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName)
                            )
                        startActivity(viewIntent)
                    } else AppUtils.showLongSnackbar(
                        this,
                        binding.layoutRootView,
                        getString(R.string.no_internet_message),
                        languageId
                    )
                } catch (e: Exception) {
                    AppUtils.showLongSnackbar(
                        this,
                        binding.layoutRootView,
                        getString(R.string.play_store_error),
                        languageId
                    )
                }
            }

            // Same installed-or-store logic as the previous row, for a different package.
            R.id.layoutAToZConverter -> {
                try {
                    val appPackageName = "com.atoz.unitconverter"
                    val aToZConverterIntent: Intent? =
                        packageManager
                            .getLaunchIntentForPackage(appPackageName)
                    if (aToZConverterIntent != null) {
                        fah.logEvent("Other Apps", "A to Z Converter", "Redirected to App")
                        aToZConverterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(aToZConverterIntent)
                    } else if (connectionDetector.isConnected) {
                        fah.logEvent(
                            "Other Apps",
                            "A to Z Converter",
                            "Redirected to Play Store"
                        )
                        val viewIntent =
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName)
                            )
                        startActivity(viewIntent)
                    } else AppUtils.showLongSnackbar(
                        this,
                        binding.layoutRootView,
                        getString(R.string.no_internet_message),
                        languageId
                    )
                } catch (e: Exception) {
                    AppUtils.showLongSnackbar(
                        this,
                        binding.layoutRootView,
                        getString(R.string.play_store_error),
                        languageId
                    )
                }
            }

            // Same installed-or-store logic again, logged under its own analytics label.
            R.id.layoutMoreRTOApp -> {
                try {
                    val appPackageName = "com.pavansgroup.selvitec"
                    val selviTecIntent: Intent? =
                        packageManager
                            .getLaunchIntentForPackage(appPackageName)
                    if (selviTecIntent != null) {
                        fah.logEvent("Other Apps", "RTO Exam", "Redirected to App")
                        selviTecIntent
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(selviTecIntent)
                    } else if (connectionDetector.isConnected) {
                        fah.logEvent("Other Apps", "RTO Exam", "Redirected to Play Store")
                        val viewIntent =
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName)
                            )
                        startActivity(viewIntent)
                    } else AppUtils.showLongSnackbar(
                        this,
                        binding.layoutRootView,
                        getString(R.string.no_internet_message),
                        languageId
                    )
                } catch (e: Exception) {
                    AppUtils.showLongSnackbar(
                        this,
                        binding.layoutRootView,
                        getString(R.string.play_store_error),
                        languageId
                    )
                }
            }

            // Shares plain text made of the formatted share message plus a store link built from
            // this package name, through a chooser. No connection check is made here.
            R.id.layoutShareApp -> {
                AppUtils.animateClick(this, binding.shareAppLayout)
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
                startActivity(
                    Intent.createChooser(
                        shareIntent,
                        getString(R.string.share_rto_exam)
                    )
                )
            }

            // The connection is checked before opening this app's own store page. A failed start
            // shows the store error snackbar.
            R.id.layoutRateApp -> try {
                if (connectionDetector.isConnected) {
                    fah.logEvent("share", "Rate App", "Send")
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + applicationContext.packageName)
                        )
                    )
                } else AppUtils.showLongSnackbar(
                    this,
                    binding.layoutRootView,
                    getString(R.string.no_internet_message),
                    languageId
                )
            } catch (e: Exception) {
                AppUtils.showLongSnackbar(
                    this,
                    binding.layoutRootView,
                    getString(R.string.play_store_error),
                    languageId
                )
            }
        }
    }

    /**
     * Ends the billing connection only for a ready client, and only when Play services report
     * SUCCESS. It then destroys the banner view and the com.facebook.ads interstitial before
     * calling super.
     */
    override fun onDestroy() {
        val gms = GoogleApiAvailability.getInstance()
        if (billingClient != null && AppUtils.isTrue(billingClient!!.isReady)) {
            if (gms.isGooglePlayServicesAvailable(
                    applicationContext
                ) == ConnectionResult.SUCCESS
            ) billingClient!!.endConnection()
        }
        if (bannerAdView != null) bannerAdView!!.destroy()

        if (fbInterstitialAd != null) fbInterstitialAd!!.destroy()

        super.onDestroy()
    }

    /**
     * Saves the flag so that a recreated instance reads it in onCreate before falling back to the
     * intent extra.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("recreate", recreateFlag)
        super.onSaveInstanceState(outState)
    }
}
