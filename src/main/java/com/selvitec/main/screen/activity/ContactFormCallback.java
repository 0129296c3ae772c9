/*
 * Handles the asynchronous result of the contact form submission that ContactUsActivity.submitForm
 * enqueues. Every outcome first closes the progress dialog, which was made non-cancelable, so this
 * callback is the only thing that closes it. A transport failure or an empty body shows a generic
 * error snackbar and writes a log line. A JSON body whose "res" field equals "true" saves the
 * entered name, email, phone and city into the activity's SessionManager, clears the message
 * field, records an analytics event and shows the server's "content" text as a success snackbar;
 * any other "res" shows that text as a plain snackbar.
 */
package com.selvitec.main.screen.activity;

import android.app.ProgressDialog;
import android.widget.RelativeLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.google.gson.JsonElement;
import com.selvitec.gujarat.gujarati.R;

import app.support.AppLogger;
import app.support.AppUtils;
import app.support.AnalyticsTracker;
import app.support.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the raw Callback type, so response.body() is typed as Object, which is why each read
 * below casts it to JsonElement.
 */
public final class ContactFormCallback implements Callback {
    final ProgressDialog dialog;
    final ContactUsActivity activity;

    ContactFormCallback(ProgressDialog dialog, ContactUsActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // The snackbar work sits inside a try so that an exception while reaching the views or
        // resources cannot stop the log line after the block from running.
        try {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            AppUtils appUtils = AppUtils.INSTANCE;
            ContactUsActivity contactUsActivity = this.activity;
            RelativeLayout relativeLayout = contactUsActivity.getBinding().layoutRootView;
            Intrinsics.checkNotNullExpressionValue(relativeLayout, "layoutRootView");
            String string = this.activity.getString(R.string.error_occurred);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            appUtils.showLongSnackbar(contactUsActivity, relativeLayout, string, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged on every failure, whether or not the snackbar above could be shown.
        AppLogger.INSTANCE.log("Error: " + t.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // Dismissed before the body is inspected, so the dialog is already closed on every branch,
        // including when reading the JSON below throws.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // Retrofit's body() is null for a non-2xx status as well as for an empty converted body,
        // and both cases end here with the same generic error.
        if (response.body() == null) {
            AppUtils appUtils = AppUtils.INSTANCE;
            ContactUsActivity contactUsActivity = this.activity;
            RelativeLayout relativeLayout = contactUsActivity.getBinding().layoutRootView;
            Intrinsics.checkNotNullExpressionValue(relativeLayout, "layoutRootView");
            String string2 = this.activity.getString(R.string.error_occurred);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            appUtils.showLongSnackbar(contactUsActivity, relativeLayout, string2, 3);
            AppLogger.INSTANCE.log("Error: response null");
        } else if (StringsKt.equals(((JsonElement) response.body()).getAsJsonObject().get("res").getAsString(), "true", true)) {
            // Each null check calls a Kotlin helper that throws
            // UninitializedPropertyAccessException, so the null assignment after it never runs.
            // The trimmed values are stored so that ContactUsActivity.onCreate fills these fields
            // in again the next time the screen opens.
            SessionManager sessionManager = ContactUsActivity.getSessionManager(this.activity);
            if (sessionManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
                sessionManager = null;
            }
            sessionManager.setUserName(this.activity.getBinding().edtName.getText().toString().trim());
            SessionManager sessionManager2 = ContactUsActivity.getSessionManager(this.activity);
            if (sessionManager2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
                sessionManager2 = null;
            }
            sessionManager2.setUserEmail(this.activity.getBinding().edtEmail.getText().toString().trim());
            SessionManager sessionManager3 = ContactUsActivity.getSessionManager(this.activity);
            if (sessionManager3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
                sessionManager3 = null;
            }
            sessionManager3.setUserPhone(this.activity.getBinding().edtPhoneNo.getText().toString().trim());
            SessionManager sessionManager4 = ContactUsActivity.getSessionManager(this.activity);
            if (sessionManager4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
                sessionManager4 = null;
            }
            sessionManager4.setUserCity(this.activity.getBinding().edtCity.getText().toString().trim());
            // Only the message is cleared. Name, email, phone and city stay in their fields,
            // matching what was just saved to the session.
            this.activity.getBinding().edtMessage.setText("");
            AnalyticsTracker fah = ContactUsActivity.getAnalyticsHelper(this.activity);
            if (fah == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fah");
                fah = null;
            }
            // This analytics event is logged only on the success branch, not for a failed or
            // rejected submission.
            fah.logEvent("Contact Us", "Contact Form", "Send");
            AppUtils appUtils2 = AppUtils.INSTANCE;
            ContactUsActivity contactUsActivity2 = this.activity;
            RelativeLayout relativeLayout2 = contactUsActivity2.getBinding().layoutRootView;
            Intrinsics.checkNotNullExpressionValue(relativeLayout2, "layoutRootView");
            // The success text comes from the server's "content" field rather than from a local
            // string resource.
            String content = ((JsonElement) response.body()).getAsJsonObject().get("content").getAsString();
            Intrinsics.checkNotNullExpressionValue(content, "getAsString(...)");
            appUtils2.showSuccessSnackbar(contactUsActivity2, relativeLayout2, content, 3);
        } else {
            AppUtils appUtils3 = AppUtils.INSTANCE;
            ContactUsActivity contactUsActivity3 = this.activity;
            RelativeLayout relativeLayout3 = contactUsActivity3.getBinding().layoutRootView;
            Intrinsics.checkNotNullExpressionValue(relativeLayout3, "layoutRootView");
            // A rejected submission still shows the server's own "content" text, but as a long
            // snackbar instead of a success snackbar, and it also writes a log line.
            String content = ((JsonElement) response.body()).getAsJsonObject().get("content").getAsString();
            Intrinsics.checkNotNullExpressionValue(content, "getAsString(...)");
            appUtils3.showLongSnackbar(contactUsActivity3, relativeLayout3, content, 3);
            AppLogger.INSTANCE.log("Response false");
        }
    }

}
