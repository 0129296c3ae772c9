/*
 * Shows an animated splash and waits for the database to report that setup is complete. Four
 * seconds after that report it opens the disclaimer or the home screen, depending on the session,
 * and closes itself. The DatabaseHelper is built with this activity as its listener, so onComplete
 * drives navigation, and onDestroy cancels any navigation still pending. Tapping the developer
 * area logs an event and opens a web page.
 */
package com.selvitec.main.screen.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import com.selvitec.gujarat.gujarati.R;

import app.binding.SplashBinding;

import database.DatabaseHelper;

import app.support.AnalyticsTracker;
import app.support.AppLogger;
import app.support.AppUtils;
import app.support.SessionManager;

public final class SplashActivity extends BaseActivity implements DatabaseHelper.DatabaseListener {

    public SplashBinding binding;

    private DatabaseHelper databaseHelper;
    private SessionManager sessionManager;
    /**
     * Created on the main thread, so the delayed navigation also runs there.
     */
    private final Handler handler = new Handler();

    private AnalyticsTracker analytics;

    public final SplashBinding getBinding() {
        SplashBinding splashBinding = this.binding;
        if (splashBinding != null) {
            return splashBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    public final void setBinding(SplashBinding splashBinding) {
        Intrinsics.checkNotNullParameter(splashBinding, "<set-?>");
        this.binding = splashBinding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBinding(SplashBinding.inflate(getLayoutInflater()));
        setContentView(getBinding().getRoot());
        RelativeLayout splashRoot = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(splashRoot, "getRoot(...)");
        applyInsetsTo(splashRoot);
        setStatusBar(ContextCompat.getColor(this, R.color.splash_status_bar_color), false);
        analytics = new AnalyticsTracker(this);
        // Passing this registers onComplete as the callback that starts navigation.
        databaseHelper = new DatabaseHelper(this, this);
        sessionManager = new SessionManager(this);
        setupViews();
        setupClickListeners();
    }

    private final void setupViews() {
        Animation textFadeInAnim = AnimationUtils.loadAnimation(this, R.anim.anim_splash_back);
        getBinding().splashBackgroundImage.startAnimation(textFadeInAnim);
        getBinding().developerNameText.setTypeface(AppUtils.INSTANCE.getFontForLanguage(this, 3));
        getBinding().craftedByText.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_roboto_medium)));
    }

    private final void setupClickListeners() {
        getBinding().developerLayout.setOnClickListener(v -> openCompanyWebsite(this, v));
    }

    private static final void openCompanyWebsite(SplashActivity activity, View v) {
        AnalyticsTracker analyticsTracker = activity.analytics;
        if (analyticsTracker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fah");
            analyticsTracker = null;
        }
        analyticsTracker.logEvent("Contact Us", "Example Labs Website", "View");
        // Starting the view intent can throw when no app handles the link; the error is only
        // logged.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.examplelabs.example/"));
            activity.startActivity(intent);
        } catch (Exception e) {
            AppLogger.INSTANCE.log("Error in opening URL: " + e.getMessage());
        }
    }

    @Override
    public void onComplete(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        // The 4000 ms delay counts from the database's completion report, not from onCreate.
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                SplashActivity.navigateNext(SplashActivity.this);
            }
        }, 4000L);
        AppLogger.INSTANCE.log("OnComplete : " + message);
    }

    /** Drops the pending navigation, so a splash left within the wait opens nothing. */
    @Override
    protected void onDestroy() {
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Opens the disclaimer while the session still needs it and home otherwise. It then finishes
     * the splash and applies the fade pair to this exit.
     */
    private static final void navigateNext(SplashActivity activity) {
        SessionManager sessionManager = activity.sessionManager;
        if (sessionManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
            sessionManager = null;
        }
        if (sessionManager.needsDisclaimer()) {
            Intent intent = new Intent(activity, DisclaimerActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, HomeActivity.class);
            activity.startActivity(intent);
        }
        activity.finish();
        activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }
}
