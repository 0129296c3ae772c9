/*
 * Exercises CityEnquiryActivity against an ApiServer that SchoolTestSupport starts before each
 * test and stops after it. The tests fill the form through its binding and tap Send. They read the
 * server's record of "city_enquiry" requests as field maps and wait with waitFor for asynchronous
 * replies to reach the snackbar. Covered paths are validation, picking a state through
 * SelectionActivity, a successful send that remembers the contact details, a refusal from the
 * server, and sending while offline.
 */
package com.selvitec.main.screen.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.selvitec.gujarat.gujarati.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

import app.support.SessionManager;
import server.ApiServer;

import static com.selvitec.main.screen.activity.SchoolTestSupport.find;
import static com.selvitec.main.screen.activity.SchoolTestSupport.snackbar;
import static com.selvitec.main.screen.activity.SchoolTestSupport.texts;
import static com.selvitec.main.screen.activity.SchoolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class CityEnquiryActivityTest {
    /**
     * The application context supplies intents and expected resource strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server; tearDown stops it so requests from one test are not
        // recorded in the next.
        server = SchoolTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CityEnquiryActivity open() {
        return Robolectric.buildActivity(CityEnquiryActivity.class, new Intent(app, CityEnquiryActivity.class))
                .setup().get();
    }

    /**
     * Leaves state and mobile empty; the email alone satisfies the email-or-mobile rule.
     */
    private static void fill(CityEnquiryActivity form) {
        form.binding.cityEdit.setText("Bhuj");
        form.binding.nameEdit.setText("Asha Mehta");
        form.binding.emailEdit.setText("asha@example.com");
        form.binding.messageEdit.setText("Please add Bhuj");
    }

    @Test
    public void missingCityNameAndContactAndABadEmailAreMarkedAndNothingIsSent() {
        CityEnquiryActivity form = open();

        form.binding.sendButton.performClick();

        // All four errors appear after one tap, so validation marks every field instead of
        // stopping at the first failure.
        assertEquals(app.getString(R.string.city_is_required), form.binding.cityEdit.getError().toString());
        assertEquals(app.getString(R.string.name_is_required), form.binding.nameEdit.getError().toString());
        assertEquals(app.getString(R.string.email_or_mobile_is_required), form.binding.emailEdit.getError().toString());
        // With both contact fields empty, the same email-or-mobile message is set on each of them.
        assertEquals(app.getString(R.string.email_or_mobile_is_required), form.binding.mobileEdit.getError().toString());

        fill(form);
        // An address with no dot after the "@" part is rejected with invalid_email even though
        // every other field is valid.
        form.binding.emailEdit.setText("asha@example");
        form.binding.sendButton.performClick();

        assertEquals(app.getString(R.string.invalid_email), form.binding.emailEdit.getError().toString());
        // Neither tap reached the server.
        assertTrue(server.received("city_enquiry").isEmpty());
    }

    @Test
    public void pickedStateAndTheEnquiryAreSentConfirmedAndTheContactRemembered() throws Exception {
        CityEnquiryActivity form = open();
        // Tapping the state field starts SelectionActivity; its intent is reused below both to
        // build that screen and to route its result back.
        form.binding.stateEdit.performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class, pick).setup().get();
        // The state list fills asynchronously, so wait until it holds exactly one item, Gujarat.
        waitFor(() -> texts(selection.getBinding().recyclerView, R.id.tvItemText).equals(Collections.singletonList("Gujarat")));
        ((View) find(selection.getBinding().recyclerView, R.id.tvItemText, "Gujarat").getParent()).performClick();
        assertTrue(selection.isFinishing());
        // Delivers the selection's result to the form as the reply to the pick intent, which fills
        // the state field.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(selection).getResultIntent());
        assertEquals("Gujarat", form.binding.stateEdit.getText().toString());
        fill(form);

        form.binding.sendButton.performClick();

        waitFor(() -> snackbar(form) != null);
        assertEquals(app.getString(R.string.succ_city_enquiry), snackbar(form));
        Map<String, String> sent = server.received("city_enquiry").get(0);
        // Picking Gujarat sends stateId "1".
        assertEquals("1", sent.get("stateId"));
        assertEquals("Bhuj", sent.get("city"));
        // After success the city and message are cleared, while name and email are kept and
        // pre-fill the next form.
        assertEquals("", form.binding.cityEdit.getText().toString());
        assertEquals("", form.binding.messageEdit.getText().toString());
        CityEnquiryActivity next = open();
        assertEquals("Asha Mehta", next.binding.nameEdit.getText().toString());
        assertEquals("asha@example.com", next.binding.emailEdit.getText().toString());
    }

    @Test
    public void theServersRefusalIsShownAndOfflineNothingIsSent() throws Exception {
        // A stored state id of 3 is sent without picking, and the server's refusal text is shown
        // as it was returned.
        new SessionManager(app).setStateId(3);
        CityEnquiryActivity form = open();
        fill(form);

        form.binding.sendButton.performClick();
        waitFor(() -> "Unknown stateId: 3".equals(snackbar(form)));

        SchoolTestSupport.goOffline();
        form.binding.sendButton.performClick();
        waitFor(() -> app.getString(R.string.network_error_message).equals(snackbar(form)));
        // The refused request is not among the received ones either, and the offline tap sent
        // nothing.
        assertTrue(server.received("city_enquiry").isEmpty());
        // Failed sends keep what the user typed.
        assertEquals("Bhuj", form.binding.cityEdit.getText().toString());
    }
}
