/*
 * Handles the server's reply to a school enquiry that SchoolEnquiryActivity.submitEnquiry sends,
 * on the activity's behalf. Each outcome first dismisses the progress dialog that the activity
 * opened. A reply with "res" equal to "true" saves the contact details into the session and clears
 * the enquiry-specific fields. It also records an analytics event and shows a success snackbar.
 * Any other reply, a missing body or a transport failure shows an error snackbar and writes a log
 * line. It reads and writes the activity's binding and session directly, so it must only run while
 * the activity's views and fields exist.
 */
package com.selvitec.main.screen.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvitec.gujarat.gujarati.R;

import app.support.AnalyticsTracker;
import app.support.AppLogger;
import app.support.AppUtils;
import app.support.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both fields are fixed when submitEnquiry constructs the callback: the same dialog it showed, and
 * the activity whose form this callback reads and resets.
 */
public final class EnquirySubmitCallback implements Callback<JsonElement> {
    final ProgressDialog progressDialog;
    final SchoolEnquiryActivity enquiryActivity;

    EnquirySubmitCallback(ProgressDialog dialog, SchoolEnquiryActivity activity) {
        this.progressDialog = dialog;
        this.enquiryActivity = activity;
    }

    /**
     * Retrofit calls this when the request could not be completed or its reply could not be
     * converted, so no response body exists here.
     */
    @Override
    public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // The UI work sits in a try so that an exception from dismissing or from the snackbar only
        // prints a stack trace, and the error log line below is still written.
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AppUtils appUtils = AppUtils.INSTANCE;
            SchoolEnquiryActivity activity = enquiryActivity;
            RelativeLayout root = enquiryActivity.getBinding().layoutRootView;
            Intrinsics.checkNotNullExpressionValue(root, "layoutRootView");
            String string = enquiryActivity.getString(R.string.error_occurred);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            String message = string;
            appUtils.showLongSnackbar(activity, root, message, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged outside the try, so every failure leaves a log entry even when the snackbar could
        // not be shown.
        AppLogger.INSTANCE.log("Error: " + t.getMessage());
    }

    /**
     * Three outcomes come out of this method: success, a body the server marks as not successful,
     * or no body at all.
     */
    @Override
    public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Dismissing before any branch means every path, including the early returns, leaves the
        // non-cancelable dialog closed.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        String message = null;
        // Retrofit gives a null body for responses with a non-success status, so those fall
        // through to the generic error at the end of the method.
        if (response.body() != null) {
            AppLogger appLogger = AppLogger.INSTANCE;
            String className = SchoolEnquiryActivity.class.getSimpleName();
            Object body = response.body();
            Intrinsics.checkNotNull(body);
            appLogger.log(className + ": " + "" + body);
            Object body1 = response.body();
            Intrinsics.checkNotNull(body1);

            // The body must be a JSON object with a "res" member, and it is compared to "true"
            // ignoring case, so "TRUE" or "True" also count as success. Any other value takes the
            // error branch below.
            if (StringsKt.equals(
                    ((JsonElement) body1).getAsJsonObject().get("res").getAsString(), "true", true)) {
                SessionManager sessionManager = SchoolEnquiryActivity.getSessionManager(enquiryActivity);
                if (sessionManager == null) {
                    // Kotlin's Intrinsics helper always throws here, so the null assignment after
                    // it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
                    sessionManager = null;
                }
                // Name, email and phone go into the session so that onCreate prefills them next
                // time. Unlike clearForm, this branch leaves those three fields filled in.
                sessionManager.setUserName(enquiryActivity.getBinding().edtContactPerson.getText().toString().trim());
                SessionManager sessionManager2 = SchoolEnquiryActivity.getSessionManager(enquiryActivity);
                if (sessionManager2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
                    sessionManager2 = null;
                }
                sessionManager2.setUserEmail(enquiryActivity.getBinding().edtEmail.getText().toString().trim());
                SessionManager sessionManager3 = SchoolEnquiryActivity.getSessionManager(enquiryActivity);
                if (sessionManager3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
                    sessionManager3 = null;
                }
                sessionManager3.setUserPhone(enquiryActivity.getBinding().edtMobile.getText().toString().trim());
                // Only the fields tied to one particular school are emptied, so the user can send
                // another enquiry with the same contact details.
                enquiryActivity.getBinding().edtCity.setText("");
                enquiryActivity.getBinding().edtSchoolName.setText("");
                enquiryActivity.getBinding().edtAddress.setText("");
                enquiryActivity.getBinding().edtMessage.setText("");
                enquiryActivity.getBinding().chkOwner.setChecked(false);
                // Focus returns to the city field and the scroll view jumps to the top, ready for
                // a new entry.
                enquiryActivity.getBinding().edtCity.requestFocus();
                enquiryActivity.getBinding().scrollView.fullScroll(View.FOCUS_UP);
                AnalyticsTracker analyticsTracker = SchoolEnquiryActivity.getAnalyticsTracker(enquiryActivity);
                if (analyticsTracker == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fah");
                    analyticsTracker = null;
                }
                analyticsTracker.logEvent("Enquiry Form", "School Enquiry", "Send");
                AppUtils appUtils = AppUtils.INSTANCE;
                SchoolEnquiryActivity activity = enquiryActivity;
                RelativeLayout root = enquiryActivity.getBinding().layoutRootView;
                Intrinsics.checkNotNullExpressionValue(root, "layoutRootView");
                String string = enquiryActivity.getString(R.string.succ_school_enquiry);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                String message2 = string;
                appUtils.showSuccessSnackbar(activity, root, message2, 3);
                return;
            }
            // Error branch: the server answered with a body whose "res" is not "true".
            JsonElement body2 = response.body();
            JsonObject bodyObject = body2 != null ? body2.getAsJsonObject() : null;
            String errorMessage;
            // The server's "message" text is shown only when the member exists, is not JSON null
            // and is not empty. For example, {"res":"false","message":"Already sent"} shows
            // "Already sent", while a missing, null or empty "message" shows the error_occurred
            // string.
            if (AppUtils.isTrue(bodyObject != null ? Boolean.valueOf(bodyObject.has("message")) : null)) {
                JsonElement messageElement = bodyObject.get("message");
                if (!AppUtils.isTrue(messageElement != null ? Boolean.valueOf(messageElement.isJsonNull()) : null)) {
                    message = messageElement != null ? messageElement.getAsString() : null;
                    errorMessage = AppUtils.nullToEmpty(message).length() > 0 ?
                            response.body().getAsJsonObject().get("message").getAsString() :
                            enquiryActivity.getString(R.string.error_occurred);
                } else {
                    errorMessage = enquiryActivity.getString(R.string.error_occurred);
                }
            } else {
                errorMessage = enquiryActivity.getString(R.string.error_occurred);
            }
            AppUtils appUtils = AppUtils.INSTANCE;
            SchoolEnquiryActivity activity = enquiryActivity;
            RelativeLayout root = enquiryActivity.getBinding().layoutRootView;
            Intrinsics.checkNotNullExpressionValue(root, "layoutRootView");
            appUtils.showLongSnackbar(activity, root, errorMessage, 3);
            // The log line only says the server declined; the server's message text itself goes
            // only to the snackbar.
            appLogger.log("Response false");
            return;
        }
        // Reached only when the body is null.
        AppUtils appUtils = AppUtils.INSTANCE;
        SchoolEnquiryActivity activity = enquiryActivity;
        RelativeLayout root = enquiryActivity.getBinding().layoutRootView;
        Intrinsics.checkNotNullExpressionValue(root, "layoutRootView");
        String string = enquiryActivity.getString(R.string.error_occurred);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        String message3 = string;
        appUtils.showLongSnackbar(activity, root, message3, 3);
        AppLogger.INSTANCE.log("Error: response null");
    }
}
