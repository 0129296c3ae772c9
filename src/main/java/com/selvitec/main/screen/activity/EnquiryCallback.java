/*
 * Handles the result of the city enquiry request and updates the sending activity. Both outcomes
 * first dismiss the progress dialog. When the JSON body has "res" equal to "true", the contact
 * fields are saved to the session, city and message are cleared, an analytics event is logged and
 * a success snackbar is shown. Otherwise it shows the server's message or a generic error.
 */
package com.selvitec.main.screen.activity;

import android.app.ProgressDialog;

import com.google.gson.JsonElement;
import com.selvitec.gujarat.gujarati.R;

import app.support.AnalyticsTracker;
import app.support.AppLogger;
import app.support.AppUtils;
import app.support.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the raw Callback type, so the response body is cast to JsonElement wherever it is
 * read.
 */
public final class EnquiryCallback implements Callback {
    final CityEnquiryActivity activity;
    final ProgressDialog dialog;

    EnquiryCallback(final ProgressDialog dialog, final CityEnquiryActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // The try block catches exceptions thrown by the dialog and snackbar calls; the failure is
        // still logged after it.
        try {
            if (dialog.isShowing()) { dialog.dismiss(); }
            AppUtils.INSTANCE.showLongSnackbar(activity, activity.getBinding().rootLayout, activity.getString(R.string.error_occurred), 3);
        } catch (Exception e) { e.printStackTrace(); }
        AppLogger.INSTANCE.log("Error: " + t.getMessage());

    }

    @Override
    public void onResponse(Call call, Response response) {
        if (dialog.isShowing()) { dialog.dismiss(); }
        if (response.body() != null) {
            AppLogger.INSTANCE.log(CityEnquiryActivity.class.getSimpleName() + ": " + response.body());
            // Expects the body to be a JSON object with a "res" field; the comparison ignores
            // case, so "TRUE" also counts as success.
            if ("true".equalsIgnoreCase(((JsonElement)response.body()).getAsJsonObject().get("res").getAsString())) {
                SessionManager session = CityEnquiryActivity.getSessionManager(activity);
                // Saves what the fields hold now, when the response arrives, which may differ from
                // what was sent.
                session.setUserName(activity.getBinding().nameEdit.getText().toString().trim());
                session.setUserEmail(activity.getBinding().emailEdit.getText().toString().trim());
                session.setUserPhone(activity.getBinding().mobileEdit.getText().toString().trim());
                // Name, e-mail, mobile and state stay filled for the next enquiry.
                activity.getBinding().cityEdit.setText("");
                activity.getBinding().messageEdit.setText("");
                activity.getBinding().cityEdit.requestFocus();

                AnalyticsTracker fah = CityEnquiryActivity.getAnalyticsHelper(activity);
                fah.logEvent("Enquiry Form", "City Enquiry", "Send");
                AppUtils.INSTANCE.showSuccessSnackbar(activity, activity.getBinding().rootLayout, activity.getString(R.string.succ_city_enquiry), 3);
            } else {
                // Show the server's message when it is present and not empty
                String message;
                // Falls back to the generic error when "message" is missing, JSON null or empty.
                // For example, {"res":"false","message":""} shows the generic text, while
                // {"res":"false","message":"Duplicate"} shows "Duplicate".
                if (!AppUtils.isTrue(((JsonElement)response.body()) != null ? ((JsonElement)response.body()).getAsJsonObject().has("message") : null)
                        || AppUtils.isTrue(((JsonElement)response.body()) != null ? ((JsonElement)response.body()).getAsJsonObject().get("message").isJsonNull() : null)
                        || !(AppUtils.isTrue(((JsonElement)response.body()) != null ? ((JsonElement)response.body()).getAsJsonObject().get("message").getAsString() != null ? ((JsonElement)response.body()).getAsJsonObject().get("message").getAsString().length() > 0 : null : null))) {
                    message = activity.getString(R.string.error_occurred);
                } else {
                    message = AppUtils.nullToEmpty(
                            ((JsonElement)response.body()) != null
                                    ? ((JsonElement)response.body()).getAsJsonObject().get("message").getAsString()
                                    : null
                    );
                }

                AppUtils.INSTANCE.showLongSnackbar(activity, activity.getBinding().rootLayout, message, 3);
                AppLogger.INSTANCE.log("Response false");
            }
        } else {
            // Retrofit leaves body null for unsuccessful HTTP responses, so those end here with
            // the generic error.
            AppUtils.INSTANCE.showLongSnackbar(activity, activity.getBinding().rootLayout, activity.getString(R.string.error_occurred), 3);
            AppLogger.INSTANCE.log("Error: response null");
        }

    }
}
