/*
 * Shows a form for sending a school enquiry, then validates it and posts it to the server through
 * Retrofit. onCreate builds the views, helpers and analytics tracker and prefills the contact
 * fields from the session. It also starts the first banner ad load. Tapping the city field opens
 * SelectionActivity, whose result comes back through onActivityResult. Tapping Send clears old
 * errors and validates, then checks connectivity before submitEnquiry builds the parameter map and
 * enqueues the call. EnquirySubmitCallback then handles the reply, reaching this activity's
 * private session and tracker through the static accessors. Ad loading is gated on consent,
 * purchase state, connectivity and a session flag, and only one AdView is kept alive at a time.
 */
package com.selvitec.main.screen.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.gson.JsonElement;
import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.model.SelectionModel;

import app.binding.ActivitySchoolEnquiryBinding;
import app.masterdetail.ApiService;
import app.support.AnalyticsTracker;
import app.support.AppConfig;
import app.support.AppLogger;
import app.support.AppUtils;
import app.support.ConnectionDetector;
import app.support.ConsentManager;
import app.support.SessionManager;

import database.DatabaseHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class SchoolEnquiryActivity extends BaseActivity implements View.OnClickListener {
    public ActivitySchoolEnquiryBinding binding;
    private SessionManager sessionManager;
    private ConnectionDetector connectionDetector;
    /**
     * Created in onCreate and read by EnquirySubmitCallback through getAnalyticsTracker to log the
     * success event.
     */
    private AnalyticsTracker fah;
    private ConsentManager googleMobileAdsConsentManager;
    private AdView adView;
    /**
     * Starts as the state id stored in the session and is replaced when a state selection returns.
     * It is sent as the "stateId" parameter.
     */
    private int stateId;
    /**
     * The two request codes tell onActivityResult whether a returning selection is a state or a
     * city.
     */
    private final int stateRequestCode = 401;
    private final int cityRequestCode = 402;
    private DatabaseHelper databaseHelper;

    /**
     * These static accessors expose private fields to EnquirySubmitCallback. Both return null
     * until onCreate has assigned the fields.
     */
    public static final AnalyticsTracker getAnalyticsTracker(SchoolEnquiryActivity activity) {
        return activity.fah;
    }

    public static final SessionManager getSessionManager(SchoolEnquiryActivity activity) {
        return activity.sessionManager;
    }

    /**
     * Lets BannerAdListener call loadBannerAd again, passing the next attempt.
     */
    public static final void reloadBannerAd(SchoolEnquiryActivity activity, int attempt) {
        activity.loadBannerAd(attempt);
    }

    private void setupListeners() {
        binding.layoutToolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });

        // The city field acts as a button that opens the picker in onClick, so its text normally
        // comes from the selection result rather than from typing.
        binding.edtCity.setOnClickListener(this);
        binding.btnReset.setOnClickListener(this);
        binding.btnSend.setOnClickListener(this);
    }

    /**
     * Returns true only when state, city, school name, address, contact person and mobile are all
     * non-blank after trimming. The email must also be either blank or valid.
     */
    private boolean validateForm() {
        // Each failing field gets its own error, so the user sees all problems at once rather than
        // one per tap.
        boolean valid = true;
        if (binding.edtState.getText().toString().trim().isEmpty()) {
            binding.edtState.setError(getString(R.string.state_is_required));
            valid = false;
        }
        if (binding.edtCity.getText().toString().trim().isEmpty()) {
            binding.edtCity.setError(getString(R.string.city_is_required));
            valid = false;
        }
        if (binding.edtSchoolName.getText().toString().trim().isEmpty()) {
            binding.edtSchoolName.setError(getString(R.string.driving_school_name_is_required));
            valid = false;
        }
        if (binding.edtAddress.getText().toString().trim().isEmpty()) {
            binding.edtAddress.setError(getString(R.string.address_is_required));
            valid = false;
        }
        if (binding.edtContactPerson.getText().toString().trim().isEmpty()) {
            binding.edtContactPerson.setError(getString(R.string.contact_person_is_required));
            valid = false;
        }

        // Validate email if provided
        if (!binding.edtEmail.getText().toString().trim().isEmpty()
                && !AppUtils.INSTANCE.isValidEmail(binding.edtEmail.getText().toString().trim())) {
            binding.edtEmail.setError(getString(R.string.invalid_email));
            valid = false;
        }

        // Returns false at once, but every earlier field has already been checked and marked, so
        // no error is lost.
        if (binding.edtMobile.getText().toString().trim().isEmpty()) {
            binding.edtMobile.setError(getString(R.string.mobile_is_required));
            return false;
        }

        return valid;
    }

    /**
     * The state field is left untouched, so the chosen state and stateId survive a reset.
     */
    private void clearForm() {
        binding.edtCity.setText("");
        binding.edtSchoolName.setText("");
        binding.edtAddress.setText("");
        binding.edtContactPerson.setText("");
        binding.edtEmail.setText("");
        binding.edtMobile.setText("");
        binding.edtMessage.setText("");
        binding.chkOwner.setChecked(false);


    }

    /**
     * Called before each validation, so only the current failures remain marked.
     */
    private void clearErrors() {
        binding.edtState.setError(null);
        binding.edtAddress.setError(null);
        binding.edtCity.setError(null);
        binding.edtSchoolName.setError(null);
        binding.edtContactPerson.setError(null);
        binding.edtEmail.setError(null);
        binding.edtMobile.setError(null);
    }

    /**
     * Shows a blocking dialog, builds the request map from device, session and form values, and
     * enqueues the call. The dialog is closed only by EnquirySubmitCallback.
     */
    private void submitEnquiry() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getText(R.string.please_wait_));
        // The dialog cannot be cancelled by tapping outside or pressing Back, so a second
        // submission cannot start while one is pending.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, String> params = new HashMap();

        params.put("apikey", "YOUR_API_KEY");

        // The ANDROID_ID secure setting identifies the device in the request.
        params.put("deviceId", Settings.Secure.getString(SchoolEnquiryActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("deviceType", "Android");
        params.put("gcmToken", String.valueOf(this.sessionManager.getFcmToken()));

        params.put("version", AppUtils.INSTANCE.getAppVersionName(this));
        params.put("internalVersion", "" + AppUtils.INSTANCE.getAppVersionCode(this));

        params.put("appid", AppConfig.INSTANCE.getAppId());
        params.put("userId", String.valueOf(this.sessionManager.getUserId()));
        // Sends the stateId field, which reflects the last state selection or the session default.
        params.put("stateId", "" + this.stateId);

        params.put("city", binding.edtCity.getText().toString().trim());
        params.put("schoolName", binding.edtSchoolName.getText().toString().trim());
        params.put("address", binding.edtAddress.getText().toString().trim());
        params.put("name", binding.edtContactPerson.getText().toString().trim());
        params.put("email", binding.edtEmail.getText().toString().trim());
        params.put("mobile", binding.edtMobile.getText().toString().trim());
        params.put("message", binding.edtMessage.getText().toString().trim());
        // The owner checkbox is encoded as "1" or "0".
        params.put("isOwner", binding.chkOwner.isChecked() ? "1" : "0");
        params.put("languageId", String.valueOf(this.sessionManager.getLanguageId()));
        // Builds one readable line of device details. For example, SDK_INT 33 ends the string with
        // "OS: 33".
        params.put("deviceInfo", "Manufacturer: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", " + "Product: " + Build.PRODUCT + ", OS: " + Build.VERSION.SDK_INT);
        Context applicationContext = getApplicationContext();
        // Falls back to an empty package id when there is no application context, so the map never
        // holds null for this key.
        String packageName = applicationContext != null ? applicationContext.getPackageName() : null;
        params.put("packageid", (packageName != null ? packageName : ""));

        AppUtils.INSTANCE.logParams(SchoolEnquiryActivity.class.getSimpleName(), params);

        // A new Retrofit client is built for each submission, using the configured base URL and
        // Gson to turn the reply into a JsonElement.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.INSTANCE.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        Call<JsonElement> call = apiService.sendEnquiry(params);
        // enqueue runs the call off the main thread, and Retrofit on Android delivers the callback
        // on the main thread, where it can touch the views.
        call.enqueue(new EnquirySubmitCallback(progressDialog, this));
    }

    /**
     * Applies the font that AppUtils picks for the given language id to the title, labels, inputs
     * and checkbox, and to both buttons in bold.
     */
    private void applyTypeface(int appLanguageId) {
        binding.layoutToolbar.tvTitle.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));

        binding.lblState.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));
        binding.lblCity.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));

        binding.lblSchoolName.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));
        binding.lblAddress.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));

        binding.lblContactPerson.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));
        binding.lblEmail.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));
        binding.lblMobile.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));
        binding.lblMessage.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));

        binding.edtState.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));
        binding.edtCity.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));
        binding.edtSchoolName.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));
        binding.edtAddress.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));
        binding.edtContactPerson.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));
        binding.edtEmail.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));
        binding.edtMobile.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));
        binding.edtMessage.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));
        binding.chkOwner.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId));
        binding.btnReset.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId), Typeface.BOLD);
        binding.btnSend.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, appLanguageId), Typeface.BOLD);
    }

    /**
     * Writes one log line per mediation adapter once MobileAds has finished initialising. For
     * example, "MyAppAdapter name: X, Description: Ready, Latency: 12".
     */
    private static void logAdapterStatuses(@NonNull InitializationStatus initializationStatus) {
        Intrinsics.checkNotNullParameter(initializationStatus, "initializationStatus");
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        Intrinsics.checkNotNullExpressionValue(statusMap, "getAdapterStatusMap(...)");
        for (String adapterClass : statusMap.keySet()) {
            AdapterStatus status = statusMap.get(adapterClass);
            AppLogger appLogger = AppLogger.INSTANCE;
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            // The assert is needed because the status comes from a map lookup that the compiler
            // cannot prove non-null.
            Intrinsics.checkNotNull(status);
            String format = String.format(
                    "Adapter name: %s, Description: %s, Latency: %d",
                Arrays.copyOf(new Object[]{adapterClass, status.getDescription(), Integer.valueOf(status.getLatency())}, 3));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            appLogger.log("MyApp" + format);
        }
    }

    /**
     * Runs the gates in order: consent, then the ad-removal purchase, then connectivity, then the
     * session's banner flag. Each failure after the consent check hides both ad layouts.
     */
    private void loadBannerAd(final int attempt) {
        // Without consent the method returns with the ad layouts left as they were; it does not
        // hide them.
        if (!googleMobileAdsConsentManager.canRequestAds()) {
            return;
        }
        if (databaseHelper.isPurchased(AppConfig.INSTANCE.getRemoveAdsProductId())) {
            binding.layoutBannerAdMob.setVisibility(View.GONE);
            binding.layoutAdSpace.setVisibility(View.GONE);
            return;
        }
        if (!connectionDetector.isConnected()) {
            binding.layoutBannerAdMob.setVisibility(View.GONE);
            binding.layoutAdSpace.setVisibility(View.GONE);
            return;
        }
        // Banners are shown only when the session flag read with argument 1 equals 1.
        if (sessionManager.getBannerAdFlag(1) != 1) {
            binding.layoutBannerAdMob.setVisibility(View.GONE);
            binding.layoutAdSpace.setVisibility(View.GONE);
            return;
        }
        binding.layoutBannerAdMob.setVisibility(View.VISIBLE);
        com.google.android.gms.ads.AdView bannerAd = new com.google.android.gms.ads.AdView(this);
        // Destroys the previous AdView before replacing it, so a reload through reloadBannerAd
        // keeps only one live ad view.
        if (adView != null) adView.destroy();
        adView = bannerAd;
        bannerAd.setAdUnitId(sessionManager.getBannerAdUnitId());
        // attempt is only handed to the listener; this method never reads it.
        bannerAd.setAdListener(new BannerAdListener(attempt, this));
        RelativeLayout adViewMainLayout = binding.layoutBannerAdMob;
        Intrinsics.checkNotNullExpressionValue(adViewMainLayout, "layoutBannerAdMob");
        // The new view is attached to the layout before loadAd, so the ad appears in place when it
        // arrives.
        AppUtils.addAdView(this, adViewMainLayout, bannerAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    /**
     * Throws UninitializedPropertyAccessException through Kotlin's Intrinsics when the binding has
     * not been set yet. The null return after it is never reached.
     */
    public final ActivitySchoolEnquiryBinding getBinding() {
        ActivitySchoolEnquiryBinding activitySchoolEnquiryBinding = this.binding;
        if (activitySchoolEnquiryBinding != null) {
            return activitySchoolEnquiryBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    public final void setBinding(@NonNull ActivitySchoolEnquiryBinding activitySchoolEnquiryBinding) {
        Intrinsics.checkNotNullParameter(activitySchoolEnquiryBinding, "<set-?>");
        this.binding = activitySchoolEnquiryBinding;
    }

    /**
     * Ignores results with unknown request codes, cancelled results, null data or data without a
     * "selectionModel" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != this.stateRequestCode) {
            // A city result only fills in the city text; stateId is not changed.
            if (requestCode == this.cityRequestCode && resultCode == RESULT_OK && data != null) {
                String cityName = null;
                if (data.hasExtra("selectionModel")) {
                    SelectionModel selectionModel = data.getParcelableExtra("selectionModel");
                    getBinding().edtCity.setText(selectionModel != null ? selectionModel.getName() : cityName);
                    return;
                }
                return;
            }
            return;
        }
        String name = null;
        if (resultCode == RESULT_OK && data != null) {
            if (data.hasExtra("selectionModel")) {
                SelectionModel selectionModel = data.getParcelableExtra("selectionModel");
                // A state result updates both stateId, which falls to 0 when the parcel is null,
                // and the state text, so the value sent matches the label shown.
                this.stateId = AppUtils.orZero(selectionModel != null ? Integer.valueOf(selectionModel.getId()) : null);
                getBinding().edtState.setText(selectionModel != null ? selectionModel.getName() : name);
                return;
            }
            return;
        }
    }

    /**
     * Handles the city field and both buttons, as wired in setupListeners.
     */
    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        switch (view.getId()) {
            // Opens SelectionActivity in city mode, passing the state id stored in the session as
            // the parent, and expects a result tagged with cityRequestCode.
            case R.id.edtCity:
                Intent intent = new Intent(this, SelectionActivity.class);
                intent.putExtra("selectionType", SelectionActivity.companion.getCityType());
                SessionManager session = this.sessionManager;
                if (session != null) {
                    intent.putExtra("parentId", session.getStateId());
                    this.startActivityForResult(intent, cityRequestCode);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
                }
                break;
            // Reset clears errors before the fields, then moves focus to city, the first editable
            // field.
            case R.id.btnReset:
                clearErrors();
                clearForm();
                binding.edtCity.requestFocus();
                break;
            case R.id.btnSend:
                AppUtils.INSTANCE.hideKeyboard(this, view);
                clearErrors();
                // An invalid form does nothing more here; the field errors set by validateForm are
                // the only feedback.
                if (!validateForm()) {
                } else {
                    ConnectionDetector detector = this.connectionDetector;
                    if (detector == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("connectionDetector");
                        detector = null;
                    }

                    // The request is sent only when there is a connection; otherwise a network
                    // error snackbar is shown and nothing is sent.
                    if (detector.isConnected()) {
                        AppUtils.INSTANCE.hideKeyboard(this, view);
                        clearErrors();
                        submitEnquiry();
                    } else {
                        AppUtils appUtils = AppUtils.INSTANCE;
                        RelativeLayout root = getBinding().layoutRootView;
                        Intrinsics.checkNotNullExpressionValue(root, "layoutRootView");
                        String string = getString(R.string.network_error_message);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        appUtils.showLongSnackbar(this, root, string, 3);
                    }
                }
                break;
        }


    }

    /**
     * Sets up the views and helpers, applies fonts and listeners, prefills the form and starts the
     * first banner load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be set before any getBinding call, because getBinding throws while it
        // is unset.
        this.binding = ActivitySchoolEnquiryBinding.inflate(this.getLayoutInflater());
        setContentView(this.getBinding().getRoot());
        RelativeLayout root = this.getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        this.applyInsetsTo(root);

        this.databaseHelper = new DatabaseHelper(this);
        this.sessionManager = new SessionManager(this);
        this.connectionDetector = new ConnectionDetector(this);
        // The helpers are created before loadBannerAd, which reads the consent manager, database,
        // connection detector and session.
        this.googleMobileAdsConsentManager = ConsentManager.Companion.getInstance(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public final void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                SchoolEnquiryActivity.logAdapterStatuses(initializationStatus);
            }
        });


        // Created before any submission, so a success reply can always log its event.
        this.fah = new AnalyticsTracker(this);


        // The fonts are chosen with a fixed language id of 5, not a value read from the session.
        this.applyTypeface(5);

        this.setupListeners();

        getBinding().layoutToolbar.toolbar.setNavigationIcon(R.drawable.ic_back);
        this.getBinding().layoutToolbar.tvTitle.setText(this.getString(R.string.school_enquiry_title));

        SessionManager sessionForState = this.sessionManager;
        if (sessionForState == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
            sessionForState = null;
        }

        // The stateId field starts from the session's stored state, but the state field shows the
        // fixed state_name string rather than a name looked up from that id.
        this.stateId = sessionForState.getStateId();

        getBinding().edtState.setText(this.getString(R.string.state_name));

        TextView contactView = this.getBinding().edtContactPerson;
        SessionManager sessionForName = this.sessionManager;
        if (sessionForName == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
            sessionForName = null;
        }

        // Contact details saved by a previous successful enquiry are loaded back into the form.
        contactView.setText(sessionForName.getUserName());
        TextView emailView = this.getBinding().edtEmail;
        SessionManager sessionForEmail = this.sessionManager;
        if (sessionForEmail == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
            sessionForEmail = null;
        }

        emailView.setText(sessionForEmail.getUserEmail());
        TextView mobileView = this.getBinding().edtMobile;
        SessionManager sessionForMobile = this.sessionManager;
        if (sessionForMobile == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
            sessionForMobile = null;
        }

        mobileView.setText(sessionForMobile.getUserPhone());

        // The first load is attempt 1.
        loadBannerAd(1);

    }


    /**
     * Releases the banner's AdView before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
