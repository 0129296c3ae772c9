/*
 * Runs a form screen where the user picks a state, types a city, name, contact details and a
 * message, and sends them to a server as one enquiry. onCreate builds the view binding and
 * helpers, pre-fills the contact fields from the session and starts a banner ad. Tapping the state
 * field opens SelectionActivity for a result, which replaces stateId and the shown state name.
 * Send validates the fields, checks connectivity and then submitEnquiry queues a Retrofit call
 * whose outcome EnquiryCallback handles. At most one banner AdView is held in bannerAdView; it is
 * destroyed on replacement and in onDestroy.
 */
package com.selvitec.main.screen.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.gson.JsonElement;
import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.model.SelectionModel;

import app.masterdetail.ApiService;
import app.binding.CityEnquiryBinding;
import database.DatabaseHelper;
import app.support.AnalyticsTracker;
import app.support.AppConfig;
import app.support.AppLogger;
import app.support.AppUtils;
import app.support.ConnectionDetector;
import app.support.ConsentManager;
import app.support.SessionManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class CityEnquiryActivity extends BaseActivity implements View.OnClickListener {

    public CityEnquiryBinding binding;
    /**
     * Ties the picker launch in onClick to the result check in onActivityResult, so both must use
     * this same value.
     */
    private final int REQUEST_CODE = 401;
    private ConnectionDetector connectionDetector;
    /**
     * Starts from the session in onCreate, is replaced only by a picker result, and is sent as a
     * string in submitEnquiry.
     */
    private int stateId;
    private AdView bannerAdView;
    private SessionManager sessionManager;
    private AnalyticsTracker analyticsHelper;
    private DatabaseHelper databaseHelper;
    private ConsentManager consentManager;

    // Accessors used by the enquiry callback and the banner ad listener.
    public static AnalyticsTracker getAnalyticsHelper(CityEnquiryActivity activity) {
        return activity.analyticsHelper;
    }

    public static SessionManager getSessionManager(CityEnquiryActivity activity) {
        return activity.sessionManager;
    }

    /**
     * Passes attempt through unchanged; each call builds a fresh AdView and destroys the previous
     * one.
     */
    public static void reloadBannerAd(CityEnquiryActivity activity, int attempt) {
        activity.loadBannerAd(attempt);
    }

    public final CityEnquiryBinding getBinding() {
        return binding;
    }

    public final void setBinding(CityEnquiryBinding binding) {
        this.binding = binding;
    }

    private void setupListeners() {
        getBinding().toolbarBinding.toolbar.setNavigationOnClickListener(view -> onBackPressed());
        getBinding().stateEdit.setOnClickListener(this);
        getBinding().resetButton.setOnClickListener(this);
        getBinding().sendButton.setOnClickListener(this);
    }

    /**
     * Checks state, city and name one after another without stopping, so every missing required
     * field shows its error at once. The contact checks return at once instead, skipping the later
     * checks. For example, empty city plus empty e-mail and mobile marks city and both contact
     * fields and returns false. Mobile format and the message field are never checked.
     */
    private boolean validateInput() {
        boolean valid = true;

        String state = getBinding().stateEdit.getText().toString().trim();
        if (state.equals("")) {
            valid = false;
            getBinding().stateEdit.setError(getString(R.string.state_is_required));
        }

        String city = getBinding().cityEdit.getText().toString().trim();
        if (city.equals("")) {
            valid = false;
            getBinding().cityEdit.setError(getString(R.string.city_is_required));
        }

        String name = getBinding().nameEdit.getText().toString().trim();
        if (name.equals("")) {
            valid = false;
            getBinding().nameEdit.setError(getString(R.string.name_is_required));
        }

        String email = getBinding().emailEdit.getText().toString().trim();
        String mobile = getBinding().mobileEdit.getText().toString().trim();

        // Either an e-mail address or a mobile number is required
        if (email.equals("") && mobile.equals("")) {
            getBinding().emailEdit.setError(getString(R.string.email_or_mobile_is_required));
            getBinding().mobileEdit.setError(getString(R.string.email_or_mobile_is_required));
            // Returning here skips the e-mail format check, which only runs when e-mail has text.
            return false;
        }

        if (!email.equals("") && !AppUtils.INSTANCE.isValidEmail(getBinding().emailEdit.getText().toString().trim())) {
            getBinding().emailEdit.setError(getString(R.string.invalid_email));
            return false;
        }


        return valid;

    }

    /**
     * Shows a modal dialog that neither touch-outside nor back can cancel, so the form cannot be
     * resent while the call is pending; EnquiryCallback dismisses it. Field values are read now,
     * when the request is built.
     */
    private void submitEnquiry() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getText(R.string.please_wait_));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("apikey", "YOUR_API_KEY");
        @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        params.put("deviceId", androidId);
        params.put("deviceType", "Android");
        params.put("gcmToken", sessionManager.getFcmToken());
        params.put("version", AppUtils.INSTANCE.getAppVersionName(this));
        // Concatenating with an empty string turns the int version code into the String the map
        // needs, as for stateId below.
        params.put("internalVersion", "" + AppUtils.INSTANCE.getAppVersionCode(this));
        params.put("appid", AppConfig.INSTANCE.getAppId());
        params.put("userId", sessionManager.getUserId());
        params.put("stateId", "" + stateId);
        params.put("city", getBinding().cityEdit.getText().toString().trim());
        params.put("name", getBinding().nameEdit.getText().toString().trim());
        params.put("email", getBinding().emailEdit.getText().toString().trim());
        params.put("mobile", getBinding().mobileEdit.getText().toString().trim());
        params.put("message", getBinding().messageEdit.getText().toString().trim());
        params.put("languageId", String.valueOf(sessionManager.getLanguageId()));
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        int os = Build.VERSION.SDK_INT;

        // Builds one summary string, for example "Manufacturer: X, Model: Y, Product: Z, OS: 33".
        params.put("deviceInfo", "Manufacturer: " + manufacturer + ", Model: " + model
                + ", Product: " + product + ", OS: " + os);

        Context context = getApplicationContext();
        // Falls back to an empty string so packageid never goes into the map as null.
        String packageName = context != null ? context.getPackageName() : null;
        params.put("packageid", packageName != null ? packageName : "");

        AppUtils.INSTANCE.logParams(CityEnquiryActivity.class.getSimpleName(), params);

        // A new Retrofit instance is built for each send, using the configured base URL and Gson
        // to parse the body into a JsonElement.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.INSTANCE.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiService apiService = retrofit.create(ApiService.class);

        Call<JsonElement> call = apiService.sendCityEnquiry(params);

        // Runs asynchronously; the callback holds the dialog and this activity to update the UI
        // when the call ends.
        call.enqueue(new EnquiryCallback(dialog, this));
    }

    /**
     * Leaves the state field and stateId as they are, so a reset keeps the chosen state.
     */
    private void clearFields() {
        getBinding().cityEdit.setText("");
        getBinding().nameEdit.setText("");
        getBinding().emailEdit.setText("");
        getBinding().mobileEdit.setText("");
        getBinding().messageEdit.setText("");

    }

    private void clearErrors() {
        getBinding().stateEdit.setError(null);
        getBinding().cityEdit.setError(null);
        getBinding().nameEdit.setError(null);
        getBinding().emailEdit.setError(null);
        getBinding().mobileEdit.setError(null);
    }

    /**
     * Looks up the font for languageId separately for each view; the two buttons also get a bold
     * style.
     */
    private void applyTypeface(int languageId) {

        getBinding().toolbarBinding.tvTitle.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, languageId));
        getBinding().stateLayout.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, languageId));
        getBinding().cityLayout.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, languageId));
        getBinding().nameLayout.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, languageId));
        getBinding().emailLayout.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, languageId));
        getBinding().mobileLayout.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, languageId));
        getBinding().messageLayout.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, languageId));

        getBinding().stateEdit.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, languageId));
        getBinding().cityEdit.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, languageId));
        getBinding().nameEdit.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, languageId));
        getBinding().emailEdit.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, languageId));
        getBinding().mobileEdit.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, languageId));
        getBinding().messageEdit.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, languageId));

        getBinding().resetButton.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, languageId), Typeface.BOLD);
        getBinding().sendButton.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, languageId), Typeface.BOLD);

    }

    /**
     * Does nothing when consent does not allow ads. Otherwise a banner is shown only when the
     * remove-ads product is not purchased, the device is connected and the session banner flag is
     * 1; if not, both banner containers are hidden.
     */
    private void loadBannerAd(int attempt) {
        if (consentManager.canRequestAds()) {

            if (!databaseHelper.isPurchased(AppConfig.INSTANCE.getRemoveAdsProductId()) && connectionDetector.isConnected() && sessionManager.getBannerAdFlag(1) == 1) {
                getBinding().bannerAdMobLayout.setVisibility(View.VISIBLE);
                final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
                // Destroys the previous banner before replacing the reference, so only one AdView
                // stays alive.
                if (bannerAdView != null) bannerAdView.destroy();
                bannerAdView = adView;
                adView.setAdUnitId(sessionManager.getBannerAdUnitId());
                // attempt is passed to the listener, which can call reloadBannerAd with it.
                adView.setAdListener(new BannerAdListener(attempt, CityEnquiryActivity.this));

                AppUtils.addAdView(this, getBinding().bannerAdMobLayout, adView);
                adView.loadAd(new AdRequest.Builder().build());
            } else {
                getBinding().bannerAdMobLayout.setVisibility(View.GONE);
                getBinding().bannerFbLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; setupListeners registers this handler only for the state field
        // and the reset and send buttons.
        switch (view.getId()) {
            case R.id.edtState:
                {
                    Intent intent = new Intent(this, SelectionActivity.class);
                    intent.putExtra("selectionType", SelectionActivity.companion.getStateType());
                    intent.putExtra("returnState", true);
                    // The picked state comes back through onActivityResult under REQUEST_CODE.
                    startActivityForResult(intent, REQUEST_CODE);
                }
                break;
            case R.id.btnReset:
                {
                    clearErrors();
                    // Errors are cleared along with the text, and focus goes back to the city
                    // field.
                    clearFields();
                    getBinding().cityEdit.requestFocus();
                }
                break;
            case R.id.btnSend:
                {
                    AppUtils.INSTANCE.hideKeyboard(this, view);
                    // Clears old errors first so only problems from this validation are shown.
                    clearErrors();
                    boolean valid = validateInput();
                    if (valid) {
                        // When offline, only a snackbar appears; nothing is sent and the typed
                        // values stay.
                        if (connectionDetector.isConnected()) {
                            AppUtils.INSTANCE.hideKeyboard(this, view);
                            clearErrors();
                            submitEnquiry();
                        } else
                            AppUtils.INSTANCE.showLongSnackbar(this, getBinding().rootLayout, getString(R.string.network_error_message), 3);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result without "selectionModel",
        // leaves the current state unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null && data.hasExtra("selectionModel")) {
            SelectionModel model = data.getParcelableExtra("selectionModel");
            // orZero and nullToEmpty are applied to a missing model or to its missing id or name.
            stateId = AppUtils.orZero(model != null ? model.getId() : null);
            getBinding().stateEdit.setText(AppUtils.nullToEmpty(model != null ? model.getName() : null));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must be set before anything else here, because applyTypeface, setupListeners
        // and the field setup all read it through getBinding.
        setBinding(CityEnquiryBinding.inflate(getLayoutInflater()));
        setContentView(binding.getRoot());
        applyInsetsTo(binding.getRoot());

        databaseHelper = new DatabaseHelper(this);
        sessionManager = new SessionManager(this);
        connectionDetector = new ConnectionDetector(this);
        consentManager = ConsentManager.Companion.getInstance(this);
        // The initialization callback only logs each adapter's description and latency;
        // loadBannerAd below does not wait for it.
        MobileAds.initialize(this, initializationStatus -> {
            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
            for (String adapterKey : statusMap.keySet()) {
                AdapterStatus status = statusMap.get(adapterKey);
                AppLogger.INSTANCE.log("MyApp" +
                        String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterKey, status.getDescription(), status.getLatency()
                        ));
            }
        });
        analyticsHelper = new AnalyticsTracker(this);

        applyTypeface(5);

        setupListeners();

        getBinding().toolbarBinding.toolbar.setNavigationIcon(R.drawable.ic_back);
        getBinding().toolbarBinding.tvTitle.setText(getString(R.string.city_enquiry_title));

        // The state text comes from a string resource, not from stateId; name, e-mail and phone
        // come from the session, which EnquiryCallback updates after a successful send.
        stateId = sessionManager.getStateId();
        getBinding().stateEdit.setText(getString(R.string.state_name));
        getBinding().nameEdit.setText(sessionManager.getUserName());
        getBinding().emailEdit.setText(sessionManager.getUserEmail());
        getBinding().mobileEdit.setText(sessionManager.getUserPhone());
        getBinding().cityEdit.requestFocus();

        // Starts the banner with attempt 1.
        loadBannerAd(1);
    }

    @Override
    protected void onDestroy() {
        // Releases the current banner before the activity is torn down.
        if (bannerAdView != null) {

            bannerAdView.destroy();
        }
        super.onDestroy();
    }

}
