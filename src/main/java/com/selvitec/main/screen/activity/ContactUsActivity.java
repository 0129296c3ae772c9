/*
 * Drives the contact screen: a form for name, email, phone, city and message, plus shortcuts that
 * open a social page and compose an email, with a banner ad below. onCreate builds the binding and
 * helper objects, fills the form from values that ContactFormCallback saved after an earlier
 * successful send, and then starts the first banner load. Tapping send validates the form, checks
 * connectivity and posts the fields together with device and session data through Retrofit,
 * leaving the result to ContactFormCallback. The banner is shown only when consent allows ad
 * requests, the remove-ads product is not purchased, the device is online and the session's banner
 * flag is 1.
 */
package com.selvitec.main.screen.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.selvitec.gujarat.gujarati.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.support.AppUtils;
import app.support.AppConfig;
import app.support.AnalyticsTracker;
import app.support.ConnectionDetector;
import app.support.ConsentManager;
import app.support.AppLogger;
import app.support.SessionManager;
import database.DatabaseHelper;
import app.binding.ContactUsBinding;
import app.masterdetail.ApiService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every manager field below is assigned only in onCreate, and each read goes through a check that
 * throws UninitializedPropertyAccessException if it is still null, so any method that uses them
 * must run after onCreate.
 */
public final class ContactUsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The banner that is currently attached. loadBannerAd destroys the previous one before
     * replacing it, and onDestroy destroys the last one.
     */
    private AdView adView;
    private ConnectionDetector connectionDetector;
    private DatabaseHelper databaseHelper;
    public ContactUsBinding binding;
    private SessionManager sessionManager;
    private AnalyticsTracker analyticsHelper;
    private ConsentManager googleMobileAdsConsentManager;

    // Accessors used by the form callback and the banner ad listener
    public static final AnalyticsTracker getAnalyticsHelper(ContactUsActivity activity) {
        return activity.analyticsHelper;
    }

    public static final SessionManager getSessionManager(ContactUsActivity activity) {
        return activity.sessionManager;
    }

    /**
     * Runs the full gate check in loadBannerAd again with the given attempt.
     */
    public static final void reloadBannerAd(ContactUsActivity activity, int attempt) {
        activity.loadBannerAd(attempt);
    }

    private final void setupListeners() {
        // The toolbar's back arrow behaves the same as the system back action.
        getBinding().toolbar.toolbar.setNavigationOnClickListener(view -> navigateBack(this, view));
        getBinding().btnReset.setOnClickListener(this);
        getBinding().btnSend.setOnClickListener(this);
        getBinding().ivFacebook.setOnClickListener(this);
        getBinding().ivMail.setOnClickListener(this);
    }

    private static final void navigateBack(ContactUsActivity activity, View view) {
        activity.onBackPressed();
    }

    /**
     * Checks name, email, city and message in that order, setting an error on each failing field
     * so that all problems show at once. Phone is never checked. The early return for an empty
     * message cannot skip another check because message is checked last; for example, an empty
     * name with an empty message sets both errors and returns false.
     */
    private final boolean validateForm() {
        boolean isValid = true;
        if (Intrinsics.areEqual(getBinding().edtName.getText().toString().trim(), "")) {
            getBinding().edtName.setError(getString(R.string.name_is_required));
            isValid = false;
        }
        String emailText = getBinding().edtEmail.getText().toString().trim();
        // An empty email gets the "required" error; a non-empty one that fails
        // AppUtils.isValidEmail gets the "invalid" error instead, never both.
        if (!Intrinsics.areEqual(emailText, "")) {
            if (!AppUtils.INSTANCE.isValidEmail(getBinding().edtEmail.getText().toString().trim())) {
                getBinding().edtEmail.setError(getString(R.string.invalid_email));
                isValid = false;
            }
        } else {
            getBinding().edtEmail.setError(getString(R.string.email_is_required));
            isValid = false;
        }
        String cityText = getBinding().edtCity.getText().toString().trim();
        if (Intrinsics.areEqual(cityText, "")) {
            getBinding().edtCity.setError(getString(R.string.city_is_required));
            isValid = false;
        }
        String messageText = getBinding().edtMessage.getText().toString().trim();
        if (Intrinsics.areEqual(messageText, "")) {
            getBinding().edtMessage.setError(getString(R.string.message_is_required));
            return false;
        }
        return isValid;
    }

    /**
     * Clears only the fields on screen. Values saved in SessionManager are left alone, so onCreate
     * fills them in again the next time the screen opens.
     */
    private final void clearForm() {
        getBinding().edtName.setText("");
        getBinding().edtEmail.setText("");
        getBinding().edtPhoneNo.setText("");
        getBinding().edtCity.setText("");
        getBinding().edtMessage.setText("");
    }

    /**
     * The phone field has no error to clear because validateForm never sets one.
     */
    private final void clearErrors() {
        getBinding().edtName.setError(null);
        getBinding().edtEmail.setError(null);
        getBinding().edtCity.setError(null);
        getBinding().edtMessage.setError(null);
    }

    /**
     * Shows a blocking progress dialog, builds the request fields and enqueues the call. The
     * method returns at once, and ContactFormCallback later dismisses the dialog and handles the
     * reply.
     */
    private final void submitForm() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getText(R.string.please_wait_));
        dialog.setCanceledOnTouchOutside(false);
        // With both cancel paths turned off, the user cannot dismiss the dialog; only
        // ContactFormCallback closes it.
        dialog.setCancelable(false);
        dialog.show();
        // Every value is a String. Text fields are trimmed, so a phone field that holds only
        // spaces is sent as "".
        Map params = new HashMap();
        params.put("apikey", "YOUR_API_KEY");
        params.put("appid", AppConfig.INSTANCE.getAppId());
        params.put("name", getBinding().edtName.getText().toString().trim());
        params.put("email", getBinding().edtEmail.getText().toString().trim());
        params.put("message", getBinding().edtMessage.getText().toString().trim());
        params.put("city", getBinding().edtCity.getText().toString().trim());
        params.put("mobile", getBinding().edtPhoneNo.getText().toString().trim());
        // The device's ANDROID_ID.
        params.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // Produces text such as "Manufacturer: X, Model: Y, Product: Z, OS: 33", where the last
        // part is the platform API level as an integer.
        params.put("deviceInfo", "Manufacturer: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Product: " + Build.PRODUCT + ", OS: " + Build.VERSION.SDK_INT);
        params.put("version", AppUtils.INSTANCE.getAppVersionName(this));
        SessionManager sessionManager2 = this.sessionManager;
        SessionManager sessionManager3 = null;
        if (sessionManager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
            sessionManager2 = null;
        }
        // State and language ids are read from the session as numbers and sent as decimal strings;
        // for example, 7 becomes "7".
        params.put("stateId", String.valueOf(sessionManager2.getStateId()));
        params.put("country", "india");
        SessionManager sessionManager4 = this.sessionManager;
        if (sessionManager4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
        } else {
            sessionManager3 = sessionManager4;
        }
        params.put("languageId", String.valueOf(sessionManager3.getLanguageId()));
        // A new Retrofit instance with a Gson converter is built on each submission, using the
        // base URL from AppConfig.
        ApiService api = new Retrofit.Builder().baseUrl(AppConfig.INSTANCE.getBaseUrl()).addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
        AppUtils.INSTANCE.logParams("contact_master", params);
        // enqueue runs the request asynchronously and passes this activity to the callback so that
        // it can reach the binding and the session.
        api.submitContact(params).enqueue(new ContactFormCallback(dialog, this));
    }

    /**
     * Called from the MobileAds.initialize completion listener. It writes one log line per
     * adapter, with "MyApp" joined directly to the text, for example "MyAppAdapter name: A,
     * Description: Ready, Latency: 12". checkNotNull throws if the map holds a null status for a
     * key.
     */
    private static final void logAdapterStatuses(InitializationStatus initializationStatus) {
        Intrinsics.checkNotNullParameter(initializationStatus, "initializationStatus");
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        Intrinsics.checkNotNullExpressionValue(statusMap, "getAdapterStatusMap(...)");
        for (String adapterClass : statusMap.keySet()) {
            AdapterStatus status = statusMap.get(adapterClass);
            AppLogger logger = AppLogger.INSTANCE;
            Intrinsics.checkNotNull(status);
            Object[] objArr = {adapterClass, status.getDescription(), Integer.valueOf(status.getLatency())};
            String format = String.format("Adapter name: %s, Description: %s, Latency: %d", Arrays.copyOf(objArr, objArr.length));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            logger.log("MyApp".concat(format));
        }
    }

    /**
     * The font is looked up per widget, all for the same language id. Both buttons are also bold.
     */
    private final void applyTypeface(int currentLanguageId) {
        getBinding().toolbar.tvTitle.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, currentLanguageId));
        getBinding().tilName.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, currentLanguageId));
        getBinding().tilEmail.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, currentLanguageId));
        getBinding().tilPhoneNo.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, currentLanguageId));
        getBinding().tilCity.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, currentLanguageId));
        getBinding().tilMessage.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, currentLanguageId));
        getBinding().edtName.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, currentLanguageId));
        getBinding().edtEmail.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, currentLanguageId));
        getBinding().edtPhoneNo.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, currentLanguageId));
        getBinding().edtCity.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, currentLanguageId));
        getBinding().edtMessage.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, currentLanguageId));
        getBinding().btnReset.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, currentLanguageId), Typeface.BOLD);
        getBinding().btnSend.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, currentLanguageId), Typeface.BOLD);
        getBinding().tvOr.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, currentLanguageId));
    }

    /**
     * Applies the banner gates in order: consent, the remove-ads purchase, connectivity and the
     * session banner flag. Only when all four pass does it build a new AdView, attach it and
     * request an ad. Otherwise it hides both banner layouts.
     */
    private final void loadBannerAd(int attempt) {
        ConsentManager consentManager = this.googleMobileAdsConsentManager;
        SessionManager sessionManager2 = null;
        if (consentManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("googleMobileAdsConsentManager");
            consentManager = null;
        }
        // When consent does not allow ad requests, nothing is changed, and both banner layouts
        // keep whatever visibility they already had.
        if (consentManager.canRequestAds()) {
            DatabaseHelper databaseHelper2 = this.databaseHelper;
            if (databaseHelper2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("databaseHelper");
                databaseHelper2 = null;
            }
            // A purchased remove-ads product hides both banner layouts, even when the device is
            // online.
            if (!databaseHelper2.isPurchased(AppConfig.INSTANCE.getRemoveAdsProductId())) {
                ConnectionDetector connectionDetector4 = this.connectionDetector;
                if (connectionDetector4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("connectionDetector");
                    connectionDetector4 = null;
                }
                if (connectionDetector4.isConnected()) {
                    SessionManager sessionManager3 = this.sessionManager;
                    if (sessionManager3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
                        sessionManager3 = null;
                    }
                    if (sessionManager3.getBannerAdFlag(1) == 1) {
                        getBinding().layoutBannerAdMob.setVisibility(View.VISIBLE);
                        com.google.android.gms.ads.AdView adView3 = new com.google.android.gms.ads.AdView(this);
                        // The previous banner is destroyed before the field is replaced, so
                        // repeated calls through reloadBannerAd keep at most one live AdView.
                        if (this.adView != null) this.adView.destroy();
                        this.adView = adView3;
                        SessionManager sessionManager4 = this.sessionManager;
                        if (sessionManager4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
                        } else {
                            sessionManager2 = sessionManager4;
                        }
                        adView3.setAdUnitId(sessionManager2.getBannerAdUnitId());
                        // The listener receives the same attempt this call was given.
                        adView3.setAdListener(new BannerAdListener(attempt, this));
                        RelativeLayout layoutBannerAdMob = getBinding().layoutBannerAdMob;
                        Intrinsics.checkNotNullExpressionValue(layoutBannerAdMob, "layoutBannerAdMob");
                        AppUtils.addAdView(this, layoutBannerAdMob, adView3);
                        // loadAd returns immediately, and its outcome arrives later at the
                        // BannerAdListener attached above.
                        adView3.loadAd(new AdRequest.Builder().build());
                        return;
                    }
                    // The flag is not 1, so both banner layouts are hidden even though consent,
                    // the purchase and the network all allowed an ad.
                    getBinding().layoutBannerAdMob.setVisibility(View.GONE);
                    getBinding().layoutBannerFB.setVisibility(View.GONE);
                    return;
                }
                // Offline, both banner layouts are hidden.
                getBinding().layoutBannerAdMob.setVisibility(View.GONE);
                getBinding().layoutBannerFB.setVisibility(View.GONE);
                return;
            }
            getBinding().layoutBannerAdMob.setVisibility(View.GONE);
            getBinding().layoutBannerFB.setVisibility(View.GONE);
        }
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onCreate has run setBinding; it
     * never returns null.
     */
    public final ContactUsBinding getBinding() {
        ContactUsBinding contactUsBinding = this.binding;
        if (contactUsBinding != null) {
            return contactUsBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    /**
     * Rejects a null binding through the Kotlin parameter check.
     */
    public final void setBinding(ContactUsBinding contactUsBinding) {
        Intrinsics.checkNotNullParameter(contactUsBinding, "<set-?>");
        this.binding = contactUsBinding;
    }

    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        ConnectionDetector connectionDetector2 = null;
        // Dispatches on the clicked view's id. Ids that are not listed fall through to the default
        // case and are ignored.
        switch (view.getId()) {
            case R.id.btnReset:
                clearErrors();
                clearForm();
                // Reset clears the errors before the text and then puts focus back on the first
                // field.
                getBinding().edtName.requestFocus();
                return;
            case R.id.btnSend:
                AppUtils.INSTANCE.hideKeyboard(this, view);
                // A failed validation returns without any message, because validateForm has
                // already set the field errors.
                if (validateForm()) {
                    ConnectionDetector connectionDetector3 = this.connectionDetector;
                    if (connectionDetector3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("connectionDetector");
                    } else {
                        connectionDetector2 = connectionDetector3;
                    }
                    if (connectionDetector2.isConnected()) {
                        AppUtils.INSTANCE.hideKeyboard(this, view);
                        submitForm();
                        // Errors are cleared right after the request is queued, while the fields
                        // stay filled until ContactFormCallback clears the message on success.
                        clearErrors();
                        return;
                    }
                    AppUtils appUtils = AppUtils.INSTANCE;
                    RelativeLayout relativeLayout = getBinding().layoutRootView;
                    Intrinsics.checkNotNullExpressionValue(relativeLayout, "layoutRootView");
                    String string = getString(R.string.network_error_message);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    appUtils.showLongSnackbar(this, relativeLayout, string, 3);
                    return;
                }
                return;
            case R.id.ivFacebook:
                try {
                    AnalyticsTracker analyticsTracker = this.analyticsHelper;
                    if (analyticsTracker == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fah");
                        analyticsTracker = null;
                    }
                    // The analytics event is logged before the connectivity check, so it is
                    // counted even when the device is offline.
                    analyticsTracker.logEvent("Contact Us", "Facebook", "Send");
                    ConnectionDetector connectionDetector4 = this.connectionDetector;
                    if (connectionDetector4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("connectionDetector");
                    } else {
                        connectionDetector2 = connectionDetector4;
                    }
                    if (connectionDetector2.isConnected()) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/quizapp")));
                        return;
                    }
                    AppUtils appUtils2 = AppUtils.INSTANCE;
                    RelativeLayout relativeLayout2 = getBinding().layoutRootView;
                    Intrinsics.checkNotNullExpressionValue(relativeLayout2, "layoutRootView");
                    String string2 = getString(R.string.network_error_message);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                    appUtils2.showLongSnackbar(this, relativeLayout2, string2, 3);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils appUtils3 = AppUtils.INSTANCE;
                    RelativeLayout relativeLayout3 = getBinding().layoutRootView;
                    Intrinsics.checkNotNullExpressionValue(relativeLayout3, "layoutRootView");
                    String string3 = getString(R.string.error_occurred);
                    Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                    appUtils3.showLongSnackbar(this, relativeLayout3, string3, 3);
                    return;
                }
            case R.id.ivMail:
                try {
                    AnalyticsTracker analyticsTracker2 = this.analyticsHelper;
                    if (analyticsTracker2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fah");
                        analyticsTracker2 = null;
                    }
                    analyticsTracker2.logEvent("Contact Us", "Email", "Send");
                    // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps,
                    // while EXTRA_EMAIL supplies the recipient.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@quizapp.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_email_subject));
                    String stateName = getString(R.string.state_name);
                    AppUtils instance = AppUtils.INSTANCE;
                    SessionManager sessionManager2 = this.sessionManager;
                    if (sessionManager2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
                        sessionManager2 = null;
                    }
                    String languageName = instance.getLanguageName(sessionManager2.getLanguageId());
                    // The body text is filled from a string resource with two arguments: the state
                    // name resource and the name that AppUtils gives for the session's language
                    // id.
                    emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.contact_email_default_text, new Object[]{stateName, languageName}));
                    startActivity(emailIntent);
                    return;
                } catch (Exception e2) {
                    AppUtils appUtils4 = AppUtils.INSTANCE;
                    RelativeLayout relativeLayout4 = getBinding().layoutRootView;
                    Intrinsics.checkNotNullExpressionValue(relativeLayout4, "layoutRootView");
                    String string4 = getString(R.string.error_occurred);
                    Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                    appUtils4.showLongSnackbar(this, relativeLayout4, string4, 3);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBinding(ContactUsBinding.inflate(getLayoutInflater()));
        setContentView(getBinding().getRoot());
        RelativeLayout relativeLayout = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "getRoot(...)");
        applyInsetsTo(relativeLayout);
        this.databaseHelper = new DatabaseHelper(this);
        this.sessionManager = new SessionManager(this);
        this.connectionDetector = new ConnectionDetector(this);
        this.googleMobileAdsConsentManager = ConsentManager.Companion.getInstance(this);
        // Initialization completes asynchronously; its listener only logs adapter statuses and is
        // not needed before loadBannerAd runs below.
        MobileAds.initialize(this, status -> logAdapterStatuses(status));
        this.analyticsHelper = new AnalyticsTracker(this);
        // The language id passed here is a fixed value rather than the one from
        // sessionManager.getLanguageId(), so these fonts do not follow the session's language.
        applyTypeface(5);
        setupListeners();
        getBinding().toolbar.toolbar.setNavigationIcon(R.drawable.ic_back);
        getBinding().toolbar.tvTitle.setText(getString(R.string.contact_us_title));
        // Prefills the form with the values that ContactFormCallback saved after the last
        // successful send; the message field is not restored.
        TextView editText = getBinding().edtName;
        SessionManager sessionManager2 = this.sessionManager;
        if (sessionManager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
            sessionManager2 = null;
        }
        editText.setText(sessionManager2.getUserName());
        TextView editText2 = getBinding().edtEmail;
        SessionManager sessionManager3 = this.sessionManager;
        if (sessionManager3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
            sessionManager3 = null;
        }
        editText2.setText(sessionManager3.getUserEmail());
        TextView editText3 = getBinding().edtPhoneNo;
        SessionManager sessionManager4 = this.sessionManager;
        if (sessionManager4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
            sessionManager4 = null;
        }
        editText3.setText(sessionManager4.getUserPhone());
        TextView editText4 = getBinding().edtCity;
        SessionManager sessionManager5 = this.sessionManager;
        if (sessionManager5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
            sessionManager5 = null;
        }
        editText4.setText(sessionManager5.getUserCity());
        getBinding().edtName.requestFocus();
        // The first banner load starts with attempt 1, and later reloads arrive through
        // reloadBannerAd.
        loadBannerAd(1);
    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed before super.onDestroy; adView is null when no banner was ever
        // built.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }
}
