/*
 * Shows a disclaimer screen and records whether the user accepted it. onCreate inflates the layout
 * binding and then calls setupViews, which creates the session, connectivity and analytics
 * helpers, fills the texts, builds the tappable privacy and terms line, and wires the click and
 * back handlers. Agreeing clears the show-disclaimer flag in the session and opens the home
 * screen; disagreeing sets the flag and closes the screen. Tapping either link opens an in-app web
 * page when a connection is present, or shows a no-internet toast otherwise. Every member reads
 * binding and the helpers through null checks, so they work only after onCreate has assigned them.
 */
package com.selvitec.main.screen.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.Intrinsics;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.RTOApp;

import app.binding.DisclaimerBinding;
import app.support.AppUtils;
import app.support.ConnectionDetector;
import app.support.AnalyticsTracker;
import app.support.SessionManager;

/**
 * Implements View.OnClickListener so that one onClick serves both the agree button and the
 * disagree text.
 */
public final class DisclaimerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate; every read goes through a null check that throws an
     * uninitialized-property exception, so no member may use it before onCreate sets it.
     */
    private DisclaimerBinding binding;
    /**
     * sessionManager, connectionDetector and analyticsHelper are created in setupViews and stay
     * null until then.
     */
    private SessionManager sessionManager;
    private ConnectionDetector connectionDetector;
    private AnalyticsTracker analyticsHelper;

    /**
     * Routes both the agree button and the disagree text to this activity's onClick, which tells
     * them apart by comparing the clicked view.
     */
    private final void setClickListeners() {
        DisclaimerBinding disclaimerBinding = this.binding;
        if (disclaimerBinding == null) {
            // The throw call never returns, so the null assignment after it is never reached; the
            // same holds for every such check in this class.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            disclaimerBinding = null;
        }
        disclaimerBinding.btnAgree.setOnClickListener(this);
        DisclaimerBinding disclaimerBinding2 = this.binding;
        if (disclaimerBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            disclaimerBinding2 = null;
        }
        disclaimerBinding2.tvDisAgree.setOnClickListener(this);

    }
    /**
     * The callback is registered with this activity as lifecycle owner, so it is removed when the
     * activity is destroyed. Leaving by back neither sets nor clears the show-disclaimer flag,
     * unlike the two buttons.
     */
    private void registerBackHandler() {
        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
        // Back press simply closes the disclaimer screen
        dispatcher.addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }
    /**
     * openTerms picks the terms page when true and the privacy page when false. Both branches log
     * an analytics event first, then set a title, a screenId extra and a base link. When offline,
     * nothing is logged or started and only a long toast appears.
     */
    private final void openWebPage(final boolean openTerms) {
        ConnectionDetector detector = this.connectionDetector;
        SessionManager sessionManager = null;
        if (detector == null) {
            Intrinsics.throwUninitializedPropertyAccessException("connectionDetector");
            detector = null;
        }
        if (detector.isConnected()) {
            if (openTerms) {
                AnalyticsTracker analyticsTracker = this.analyticsHelper;
                if (analyticsTracker == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fah");
                    analyticsTracker = null;
                }
                analyticsTracker.logEvent("Home", "Terms and Conditions", "Send");
            } else {
                AnalyticsTracker analyticsTracker2 = this.analyticsHelper;
                if (analyticsTracker2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fah");
                    analyticsTracker2 = null;
                }
                analyticsTracker2.logEvent("Home", "Privacy Policy", "View");
            }

            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
            String link = "";
            if (openTerms) {
                intent.putExtra("title", getString(R.string.terms_and_conditions));
                intent.putExtra("screenId", 5);
                link = "https://www.selvitec.com/terms-conditions";
            } else {
                intent.putExtra("title", getString(R.string.privacy_policy));
                intent.putExtra("screenId", 4);
                link = "https://www.selvitec.com/privacy-policy";
            }

            SessionManager sessionManager2 = this.sessionManager;
            if (sessionManager2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
                sessionManager2 = null;
            }
            // State and language ids are read from the session on each tap, so the url carries the
            // values held at that moment.
            int stateId = sessionManager2.getStateId();
            SessionManager sessionManager3 = this.sessionManager;
            if (sessionManager3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
            } else {
                sessionManager = sessionManager3;
            }
            // Query parameters are appended in a fixed order: platform, state id, language id, app
            // version, app id, app name and package name.
            intent.putExtra("url", link + "?type=Android" + "&s=" + stateId + "&l=" + sessionManager.getLanguageId() + "&version=" + AppUtils.INSTANCE.getAppVersionName(this) + "&appid=" + RTOApp.Companion.getAppId() + "&app=" + getString(R.string.app_other_name) + "&packageid=" + getApplicationContext().getPackageName());
            startActivity(intent);
            // Returning here keeps the offline toast below from showing after a successful launch.
            return;
        }
        Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
    }

    /**
     * Must run after binding is set. It creates the three helpers first because the link handlers
     * and onClick read them.
     */
    private final void setupViews() {
        this.sessionManager = new SessionManager(this);
        this.connectionDetector = new ConnectionDetector(this);
        this.analyticsHelper = new AnalyticsTracker(this);
        DisclaimerBinding disclaimerBinding = this.binding;
        if (disclaimerBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            disclaimerBinding = null;
        }
        disclaimerBinding.tvTitle.setText(getString(R.string.disclaimer));
        DisclaimerBinding disclaimerBinding2 = this.binding;
        if (disclaimerBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            disclaimerBinding2 = null;
        }
        // ScrollingMovementMethod lets the long disclaimer text scroll within its own TextView.
        disclaimerBinding2.tvDisclaimerMessage.setMovementMethod(new ScrollingMovementMethod());

        DisclaimerBinding disclaimerBinding3 = this.binding;
        if (disclaimerBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            disclaimerBinding3 = null;
        }
        disclaimerBinding3.tvDisclaimerMessage.setText(R.string.disclaimer_message);
        DisclaimerBinding disclaimerBinding4 = this.binding;
        if (disclaimerBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            disclaimerBinding4 = null;
        }
        disclaimerBinding4.tvPolicyTermsMessage.setVisibility(View.VISIBLE);
        String message = getString(R.string.privacy_terms_message, getString(R.string.i_agree));
        Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
        String terms = getString(R.string.terms_and_conditions);
        Intrinsics.checkNotNullExpressionValue(terms, "getString(...)");
        String policy = getString(R.string.privacy_policy);
        Intrinsics.checkNotNullExpressionValue(policy, "getString(...)");
        // The text layout is message, newline, policy, " & ", terms, "."; the span offsets below
        // rely on exactly these separators, so changing one means changing every offset.
        String msg = message + "\n" + policy + " & " + terms + ".";
        SpannableString spannableString = new SpannableString(msg);
        // Worked example: with message length 10 and policy
        // length 14, this span covers 11..25, which is exactly the policy text after the newline.
        spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.appLinkColorWhite)), message.length() + 1, (message + policy).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The privacy span uses the same range as the colour span above, and a tap calls
        // openWebPage(false). updateDrawState reapplies the link colour and underline on top of
        // the default link paint.
        spannableString.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                openWebPage(false);
            }

            public void updateDrawState(TextPaint ds) {
                Intrinsics.checkNotNullParameter(ds, "ds");
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.appLinkColorWhite));
                ds.setUnderlineText(true);
            }
        }, message.length() + 1, (message + policy).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The start skips the newline (1) and " & " (3), and the end stops before the final
        // period. Example: message 10, policy 14 and terms 20 give a 49-character string, so the
        // range is 28 to 48, which covers the terms text exactly.
        spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.appLinkColorWhite)), (message + policy).length() + 3 + 1, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same range as the terms colour span; a tap calls openWebPage(true).
        spannableString.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                openWebPage(true);
            }

            public void updateDrawState(TextPaint ds) {
                Intrinsics.checkNotNullParameter(ds, "ds");
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.appLinkColorWhite));
                ds.setUnderlineText(true);
            }
        }, (message + policy).length() + 3 + 1, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        DisclaimerBinding disclaimerBinding5 = this.binding;
        if (disclaimerBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            disclaimerBinding5 = null;
        }
        disclaimerBinding5.tvPolicyTermsMessage.setText(spannableString);
        DisclaimerBinding disclaimerBinding6 = this.binding;
        if (disclaimerBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            disclaimerBinding6 = null;
        }
        // LinkMovementMethod is what lets the ClickableSpans receive taps; the transparent
        // highlight colour set next hides the selection box drawn on press.
        disclaimerBinding6.tvPolicyTermsMessage.setMovementMethod(new LinkMovementMethod());
        DisclaimerBinding disclaimerBinding7 = this.binding;
        if (disclaimerBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            disclaimerBinding7 = null;
        }
        disclaimerBinding7.tvPolicyTermsMessage.setHighlightColor(Color.TRANSPARENT);
        // Listeners are attached only after the helpers exist, so no click can reach a null
        // sessionManager.
        setClickListeners();
        registerBackHandler();
    }

    /**
     * Tells the two views apart by identity. Agree clears the show-disclaimer flag, opens the home
     * screen and finishes, so back does not return here; disagree sets the flag and only finishes.
     * Any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        DisclaimerBinding disclaimerBinding = this.binding;
        SessionManager sessionManager = null;
        if (disclaimerBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            disclaimerBinding = null;
        }
        if (Intrinsics.areEqual(v, disclaimerBinding.btnAgree)) {
            SessionManager sessionManager2 = this.sessionManager;
            if (sessionManager2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
            } else {
                sessionManager = sessionManager2;
            }
            sessionManager.setShowDisclaimer(false);
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        DisclaimerBinding disclaimerBinding2 = this.binding;
        if (disclaimerBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            disclaimerBinding2 = null;
        }
        if (Intrinsics.areEqual(v, disclaimerBinding2.tvDisAgree)) {
            SessionManager sessionManager3 = this.sessionManager;
            if (sessionManager3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
            } else {
                sessionManager = sessionManager3;
            }
            sessionManager.setShowDisclaimer(true);
            finish();
        }
    }

    /**
     * Order matters: the binding is inflated and stored before setContentView and setupViews read
     * it, and applyInsetsTo from the base class receives the root view before the rest is set up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisclaimerBinding disclaimerBinding = DisclaimerBinding.inflate(this.getLayoutInflater());
        this.binding = disclaimerBinding;
        DisclaimerBinding disclaimerBinding2 = null;
        if (disclaimerBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            disclaimerBinding = null;
        }
        this.setContentView(disclaimerBinding.getRoot());
        disclaimerBinding2 = this.binding;
        if (disclaimerBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            disclaimerBinding2 = null;
        }

        ConstraintLayout root = disclaimerBinding2.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        applyInsetsTo(root);

        this.setupViews();
    }
}
