/*
 * Shows a non-cancellable rate-this-app dialog from HomeActivity or ExamActivity when
 * SessionManager reports it enabled and the stored rate count has reached 5. Every dismissal goes
 * through onDialogDismissed, which resets that count to 0. The rate button records the click time,
 * sends analytics events when online, and opens the app's Play Store page. checkRecentInstall
 * later compares that click time with now and stores whether the user came back within 10 seconds.
 * The remind-later and close buttons only dismiss.
 */
package app.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.screen.activity.ExamActivity;
import com.selvitec.main.screen.activity.HomeActivity;

import app.binding.LayoutDialogRateAppBinding;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

public final class RateDialog implements View.OnClickListener {

    private final SessionManager prefs;
    private final ConnectionDetector connectivity;
    private final AnalyticsTracker analytics;
    private final Activity activity;
    /**
     * Built once in the constructor and reused by every showIfEligible call.
     */
    private Dialog dialog;

    /**
     * getBinding throws while this is still null, so it is set in the constructor before any use.
     */
    public LayoutDialogRateAppBinding binding;


    public RateDialog(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.prefs = new SessionManager(activity);
        this.connectivity = new ConnectionDetector(activity);
        this.dialog = new Dialog(activity, R.style.CustomDialogTheme);
        this.analytics = new AnalyticsTracker(activity);
        this.activity = activity;

        // Inflate dialog layout using ViewBinding
        setBinding(LayoutDialogRateAppBinding.inflate(activity.getLayoutInflater()));
        // setBinding must run before this line, because getBinding throws an
        // UninitializedPropertyAccessException while the field is null.
        dialog.setContentView(this.getBinding().getRoot());
        // With both flags off, neither an outside tap nor a back press closes the dialog; only the
        // three buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);


        // Apply background resource
        getBinding().rateButton
                .setBackgroundResource(R.drawable.draw_dialog_back_action_button_primary);

        // Set click listeners
        getBinding().remindLaterButton
                .setOnClickListener(this);

        getBinding().rateButton
                .setOnClickListener(this);

        getBinding().closeButton
                .setOnClickListener(this);

        // Dismiss listener
        dialog.setOnDismissListener(di -> onDialogDismissed(this, di));

    }

    /**
     * Fires on every dismissal, including the one after the rate button, so the count starts over
     * whichever button was used.
     */
    private static final void onDialogDismissed(RateDialog rateDialog, DialogInterface di) {
        rateDialog.prefs.setRateCount(0);
    }

    /**
     * Gates whether the dialog appears and also picks the analytics category used on rate.
     */
    private final boolean isHomeOrExamActivity() {
        if (this.activity instanceof HomeActivity) {
            return true;
        }
        return this.activity instanceof ExamActivity;
    }

    public final void showIfEligible() {
        AppLogger.INSTANCE.log("Show rate dialog : " + prefs.isRateDialogEnabled());

        AppLogger.INSTANCE.log("rate count : " + prefs.getRateCount());

        AppLogger.INSTANCE.log("Context : " + isHomeOrExamActivity());
        // All three conditions are required. For example, enabled with count 5 in HomeActivity
        // shows the dialog, while count 4, or any other activity, does not. Errors from show are
        // logged, not thrown.
        try {
            // Check if we should show the dialog
            if (prefs.isRateDialogEnabled() && prefs.getRateCount() >= 5 && isHomeOrExamActivity()) {
                dialog.show();
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.log(
                    "error in rate app : " + e);
        }
    }

    public final void checkRecentInstall() {
        // Uses the time saved by the rate button. TimeUnit.convert truncates, so 10,999 ms gives
        // 10 seconds and counts as quick, while 11,000 ms gives 11 and does not.
        long diff = System.currentTimeMillis() - prefs.getRateClickTime();
        long seconds = TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS);

        AppLogger.INSTANCE.log("Difference in second : " + seconds);
        prefs.setReturnedFromStoreQuickly(seconds <= 10);
    }

    @Override
    public final void onClick(View view) {
        // A null view is ignored.
        if (view != null) {
            if (Intrinsics.areEqual(view, this.getBinding().rateButton)) {
                // Dismiss if showing
                if (dialog.isShowing()) {
                    // Dismissing triggers onDialogDismissed, so the rate count is reset before the
                    // store opens.
                    dialog.dismiss();
                }

                // Recorded before the connectivity check, so an offline tap still updates the
                // click time.
                prefs.setRateClickTime(System.currentTimeMillis());
                try {
                    if (connectivity
                            .isConnected()) {

                        // Sends two events with the same category and action, one carrying the
                        // user name and one the device's ANDROID_ID. Activities of any other type
                        // send none but still open the store.
                        if (this.activity instanceof HomeActivity) {
                            analytics.logEvent("Home",
                                    "Rate App", AppUtils
                                            .nullToEmpty(prefs
                                                    .getUserName()));

                            analytics.logEvent("Home",
                                    "Rate App", Settings.Secure
                                            .getString(this.activity
                                                    .getContentResolver(), Settings.Secure.ANDROID_ID));

                        } else if (this.activity instanceof ExamActivity) {
                            analytics.logEvent("Exam",
                                    "Rate App", AppUtils
                                            .nullToEmpty(prefs.getUserName()));

                            analytics.logEvent("Exam",
                                    "Rate App", Settings.Secure
                                            .getString(this.activity.getContentResolver(),
                                                    Settings.Secure.ANDROID_ID));

                        }
                        // Redirect user to Google Play Store
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri
                                .parse("market://details?id=" + this.activity
                                        .getApplicationContext().getPackageName()));

                        // The result reaches the activity's onActivityResult under request code
                        // 1001.
                        this.activity.startActivityForResult(intent, 1001);
                    } else {
                        // When offline, only this snackbar appears and the store is not opened.
                        AppUtils.INSTANCE
                                .showLongSnackbar(this.activity,
                                        this.activity.findViewById(android.R.id.content),
                                        this.activity.getString(R.string.no_internet_message),
                                        prefs
                                                .getLanguageId());

                    }
                } catch (Exception e) {
                    // Covers failures in both the analytics calls and the store launch.
                    AppUtils.INSTANCE.showLongSnackbar(
                            this.activity,
                            this.activity.findViewById(android.R.id.content),
                            this.activity.getString(R.string.play_store_error),
                            prefs.getLanguageId());

                }
            } else if (Intrinsics.areEqual(view, getBinding().remindLaterButton)) {
                // Dismiss if showing
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else {
                // Views other than the three buttons fall through with no effect.
                if (Intrinsics.areEqual(view, getBinding().closeButton)) {
                    // Dismiss if showing
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Reads the field once, then throws if it has not been set yet.
     */
    public final LayoutDialogRateAppBinding getBinding() {
        LayoutDialogRateAppBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        return binding;
    }

    public final void setBinding(LayoutDialogRateAppBinding binding) {
        // A null binding is rejected here, so the field never returns to null once set.
        Intrinsics.checkNotNullParameter(binding, "<set-?>");
        this.binding = binding;
    }
}
