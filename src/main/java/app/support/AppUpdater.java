/*
 * Asks Google Play for update info when constructed and, if the update qualifies, starts the Play
 * in-app update flow inside the given activity. The constructor creates the AppUpdateManager,
 * registers an install-state listener and attaches a success handler to the info request. That
 * handler goes through forwardInfoResult to startUpdateFlow, which gates on isUpdateAllowed.
 * Whenever the install listener or a resumeUpdate check sees DOWNLOADED, an indefinite snackbar
 * offers RESTART, which completes the install and resets the stored update state. The listener
 * stays registered until unregisterListener is called.
 */
package app.support;

import android.app.Activity;
import android.content.IntentSender;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.selvitec.gujarat.gujarati.R;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.play.core.install.InstallStateUpdatedListener;

import kotlin.Unit;

public final class AppUpdater {
    private AppUpdateManager appUpdateManager;
    /**
     * Holds the one info request made in the constructor. requestUpdateInfo attaches its handler
     * to this task.
     */
    private Task appUpdateInfoTask;
    private final Activity activity;
    /**
     * Starts at the int default 0, which is AppUpdateType.FLEXIBLE.
     */
    private int updateType;
    private final SessionManager prefs;
    private final ConnectionDetector connectivity;
    private final AnalyticsTracker analytics;
    /**
     * Kept in a field so that unregisterListener can pass back the same instance that was
     * registered. A new lambda would not match it.
     */
    private final InstallStateUpdatedListener installStateListener =
            state -> onInstallStateChanged(AppUpdater.this, state);

    public AppUpdater(Activity activity, int updateType) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.prefs = new SessionManager(activity);
        this.connectivity = new ConnectionDetector(activity);
        this.analytics = new AnalyticsTracker(activity);
        this.activity = activity;
        // Only IMMEDIATE is kept. Any other value leaves updateType at FLEXIBLE, and isUpdateAllowed
        // then also requires the minimum-version check.
        if (updateType == AppUpdateType.IMMEDIATE) {
            this.updateType = AppUpdateType.IMMEDIATE;
        }
        // The manager must exist before the info task and the listener. requestUpdateInfo reads
        // appUpdateInfoTask, so it runs last.
        appUpdateManager = AppUpdateManagerFactory.create(activity);
        appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateManager.registerListener(installStateListener);
        requestUpdateInfo();

    }

    private final void requestUpdateInfo() {
        Function1 handler =
                info -> startUpdateFlow(AppUpdater.this, (AppUpdateInfo) info);
        // Only a success listener is attached, so a failed info request produces no callback and
        // no log line.
        appUpdateInfoTask.addOnSuccessListener(result -> forwardInfoResult(handler, result));

    }


    private static final Unit startUpdateFlow(AppUpdater updater, AppUpdateInfo appUpdateInfo) {
        // Throws NullPointerException if the task delivers a null info.
        Intrinsics.checkNotNull(appUpdateInfo);

        if (updater.isUpdateAllowed(appUpdateInfo)) {
            try {
                // 777 is the request code of the update flow
                updater.appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo, updater.updateType,
                        updater.activity,
                        777);
            } catch (IntentSender.SendIntentException e) {
                // A failed launch is only logged, and the two status logs below still run.
                AppLogger.INSTANCE.log(
                        "AppUpdater" + " : Error in app update : " + e);

            }
            // These logs are written only for an update that passed isUpdateAllowed, whether or
            // not the flow started.
            AppLogger.INSTANCE.log("AppUpdater" + " : Update availability: " + appUpdateInfo.updateAvailability());
            AppLogger.INSTANCE.log(
                    "AppUpdater" + " : Update Type allowed: " + appUpdateInfo
                            .isUpdateTypeAllowed(updater.updateType));

        }
        return Unit.INSTANCE;
    }

    /**
     * For example, with FLEXIBLE, an available update that allows FLEXIBLE still returns false if
     * toVersionNumber yields 40 and the stored minimum is 42. With IMMEDIATE the version number is
     * never compared.
     */
    private final boolean isUpdateAllowed(AppUpdateInfo appUpdateInfo) {

        // Both branches need the update to be available and the update type to be allowed. FLEXIBLE
        // also requires the offered version, converted by toVersionNumber, to be at least the
        // stored minimum update version.
        return (updateType == AppUpdateType.FLEXIBLE && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && AppUtils
                .toVersionNumber(appUpdateInfo.availableVersionCode()) >= prefs.getMinUpdateVersion() &&
                appUpdateInfo
                        .isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) || (updateType != AppUpdateType.FLEXIBLE && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo
                .isUpdateTypeAllowed(updateType));
    }

    /**
     * Adapts the task's untyped result to the handler. The cast to AppUpdateInfo happens inside
     * the handler lambda.
     */
    private static final void forwardInfoResult(Function1 handler, Object result) {
        handler.invoke(result);
    }


    /**
     * LENGTH_INDEFINITE keeps the snackbar up until it is acted on or dismissed. It attaches to
     * android.R.id.content, so the activity's content view must already be set.
     */
    private final void showRestartSnackbar() {
        Snackbar snackbar =
                Snackbar.make(activity.findViewById(android.R.id.content),
                        "Update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("RESTART", view -> {
            // completeUpdate installs the downloaded update and restarts the app. The stored
            // update state is then reset to 0.
            appUpdateManager.completeUpdate();
            prefs.setUpdateState(0);
        });

        snackbar.setActionTextColor(ContextCompat.getColor(activity,
                R.color.colorPrimary));
        View snackbarView =
                snackbar.getView();

        snackbarView.setBackgroundColor(ContextCompat
                .getColor(activity, R.color.appColorBlack));

        snackbar.show();
    }


    private static final void onInstallStateChanged(AppUpdater updater,
                                                    InstallState state) {
        Intrinsics.checkNotNullParameter(state, "state");

        // Every status other than DOWNLOADED is ignored here.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            updater.showRestartSnackbar();

        }
    }

    public final void unregisterListener() {
        try {
            // Any exception, for example on a second call, is only logged.
            appUpdateManager.unregisterListener(installStateListener);

        } catch (Exception e) {
            AppLogger.INSTANCE.log("AppUpdater" + " : Error in Destroy: " + e);

        }
    }

    public final void resumeUpdate() {
        try {
            // Unlike the constructor, this asks for fresh info on every call, so a download that
            // finished while the activity was away still gets the restart prompt.
            Task task = appUpdateManager.getAppUpdateInfo();

            Function1 handler =
                    info -> handleUpdateStatus(AppUpdater.this, (AppUpdateInfo) info);
            task.addOnSuccessListener(result -> forwardResumeResult(handler, result));

        } catch (Exception e) {
            AppLogger.INSTANCE.log(
                    "AppUpdater" + " : Error in Resume: " + e);

        }
    }

    private static final Unit handleUpdateStatus(AppUpdater updater, AppUpdateInfo appUpdateInfo) {
        // Each call that finds DOWNLOADED shows another snackbar, as the install listener does.
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            updater.showRestartSnackbar();
        }
        AppLogger.INSTANCE.log("AppUpdater" + " : Update Status: " + appUpdateInfo.installStatus());
        return Unit.INSTANCE;
    }

    /**
     * Same adapter as forwardInfoResult, used for the resume path.
     */
    private static final void forwardResumeResult(
            Function1 handler, Object result) {
        handler.invoke(result);
    }
}
