/*
 * Tests the disclaimer screen that gates Home, reading its result through SessionManager's
 * needsDisclaimer. Agree starts Home, finishes the screen and clears the need for the disclaimer.
 * Disagree finishes without starting anything and sets the need again. The policy and terms links
 * in the message text open WebViewActivity with a title, a screen id and a URL, and each logs an
 * event. Offline, a link shows a toast instead.
 */
package com.selvitec.main.screen.activity;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.selvitec.gujarat.gujarati.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.support.SessionManager;

import static com.selvitec.main.screen.activity.SchoolTestSupport.context;
import static com.selvitec.main.screen.activity.SchoolTestSupport.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {

    private static DisclaimerActivity open() {
        return Robolectric.buildActivity(DisclaimerActivity.class,
                new Intent(context(), DisclaimerActivity.class)).setup().get();
    }

    /** Taps the link whose text is the given string, as LinkMovementMethod would. */
    private static void tapLink(DisclaimerActivity activity, int linkText) {
        // Finds the first occurrence of the link text and fires every ClickableSpan that covers
        // its first character, calling onClick directly as a tap would.
        TextView view = activity.findViewById(R.id.tvPolicyTermsMessage);
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(activity.getString(linkText));
        for (ClickableSpan span : text.getSpans(start, start + 1, ClickableSpan.class)) {
            span.onClick(view);
        }
    }

    @Test
    public void agreeOpensHomeAndIsRemembered() {
        DisclaimerActivity activity = open();
        activity.findViewById(R.id.btnAgree).performClick();

        // Agree starts Home and finishes the disclaimer, so back does not return to it.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(new SessionManager(context()).needsDisclaimer());
    }

    @Test
    public void disagreeClosesAndAsksAgainNextStart() {
        // The flag starts cleared, so the final check shows that disagreeing sets it again.
        new SessionManager(context()).setShowDisclaimer(false);
        DisclaimerActivity activity = open();
        activity.findViewById(R.id.tvDisAgree).performClick();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(new SessionManager(context()).needsDisclaimer());
    }

    @Test
    public void policyAndTermsLinksOpenTheirPages() {
        DisclaimerActivity activity = open();

        tapLink(activity, R.string.privacy_policy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(activity.getString(R.string.privacy_policy), privacy.getStringExtra("title"));
        // The privacy page opens with screen id 4 and the terms page with 5; both URLs carry
        // type=Android plus the s and l parameters, checked only as prefixes.
        assertEquals(4, privacy.getIntExtra("screenId", 0));
        assertTrue(privacy.getStringExtra("url").startsWith("https://www.selvitec.com/privacy-policy?type=Android&s=1&l=1&"));
        // Each link tap logs an event, read here as the most recent one.
        assertTrue(events().get(events().size() - 1).startsWith("Home : Privacy Policy"));

        tapLink(activity, R.string.terms_and_conditions);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.terms_and_conditions), terms.getStringExtra("title"));
        assertEquals(5, terms.getIntExtra("screenId", 0));
        assertTrue(terms.getStringExtra("url").startsWith("https://www.selvitec.com/terms-conditions?type=Android&s=1&l=1&"));
        assertTrue(events().get(events().size() - 1).startsWith("Home : Terms and Conditions"));
    }

    @Test
    public void linkOfflineShowsNoInternetToast() {
        // Going offline before the tap makes it show the no-internet toast and start nothing.
        SchoolTestSupport.goOffline();
        DisclaimerActivity activity = open();
        tapLink(activity, R.string.privacy_policy);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_internet_message), ShadowToast.getTextOfLatestToast());
    }
}
