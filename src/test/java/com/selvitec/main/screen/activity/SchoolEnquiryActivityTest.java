/*
 * Robolectric tests of the school enquiry form against a local ApiServer, with retrofit2 among the
 * instrumented packages. Each test builds the form from a plain intent, fills or leaves its
 * fields, and presses send. It then checks field errors, the snackbar text, what the server
 * received under driving_school_enquiry, and what SessionManager kept. fill leaves the state
 * alone; the tests expect the state to come from the session or from the city pick. tearDown stops
 * the server each test starts.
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

import java.util.Map;

import app.support.SessionManager;
import server.ApiServer;

import static com.selvitec.main.screen.activity.SchoolTestSupport.find;
import static com.selvitec.main.screen.activity.SchoolTestSupport.snackbar;
import static com.selvitec.main.screen.activity.SchoolTestSupport.texts;
import static com.selvitec.main.screen.activity.SchoolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class SchoolEnquiryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = SchoolTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SchoolEnquiryActivity open() {
        return Robolectric.buildActivity(SchoolEnquiryActivity.class, new Intent(app, SchoolEnquiryActivity.class))
                .setup().get();
    }

    /**
     * The city is a parameter so a test can pass the text that the city picker wrote.
     */
    private static void fill(SchoolEnquiryActivity form, String city) {
        form.binding.edtCity.setText(city);
        form.binding.edtSchoolName.setText("Tapi Driving School");
        form.binding.edtAddress.setText("5 Ring Road, Surat");
        form.binding.edtContactPerson.setText("Asha Mehta");
        form.binding.edtEmail.setText("asha@example.com");
        form.binding.edtMobile.setText("9811111111");
    }

    @Test
    public void everyMissingFieldAndABadEmailIsMarkedAndNothingIsSent() {
        SchoolEnquiryActivity form = open();

        // An empty form marks each required field and sends nothing. State gets no error even
        // though it is empty.
        form.binding.btnSend.performClick();

        assertNull(form.binding.edtState.getError());
        assertEquals(app.getString(R.string.city_is_required), form.binding.edtCity.getError().toString());
        assertEquals(app.getString(R.string.driving_school_name_is_required), form.binding.edtSchoolName.getError().toString());
        assertEquals(app.getString(R.string.address_is_required), form.binding.edtAddress.getError().toString());
        assertEquals(app.getString(R.string.contact_person_is_required), form.binding.edtContactPerson.getError().toString());
        assertEquals(app.getString(R.string.mobile_is_required), form.binding.edtMobile.getError().toString());

        fill(form, "Surat");
        // An address with no dot after the at sign is rejected as invalid. The city error has
        // already cleared because the city is now filled.
        form.binding.edtEmail.setText("asha@example");
        form.binding.btnSend.performClick();

        assertNull(form.binding.edtCity.getError());
        assertEquals(app.getString(R.string.invalid_email), form.binding.edtEmail.getError().toString());
        // While any error is present, no enquiry reaches the server.
        assertTrue(server.received("driving_school_enquiry").isEmpty());
    }

    @Test
    public void pickedCityKeepsTheStateAndTheSentEnquiryIsConfirmedAndItsContactRemembered() throws Exception {
        // Syncing the state data first gives the picker its five cities.
        SchoolTestSupport.syncGujarat();
        SchoolEnquiryActivity form = open();
        form.binding.edtCity.performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class, pick).setup().get();
        // The picker fills its list asynchronously, so the test polls until five rows are bound
        // before picking one.
        waitFor(() -> texts(selection.getBinding().recyclerView, R.id.tvItemText).size() == 5);
        ((View) find(selection.getBinding().recyclerView, R.id.tvItemText, "Surat").getParent()).performClick();
        // The picker's result intent is handed back to the form as its activity result, and that
        // is how the city text gets filled.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(selection).getResultIntent());
        // The picked city carries a second name in parentheses, and this full string is what gets
        // sent as city.
        assertEquals("Surat (સુરત)", form.binding.edtCity.getText().toString());
        String city = form.binding.edtCity.getText().toString();
        fill(form, city);
        // The checked owner box is sent as isOwner "1".
        form.binding.chkOwner.setChecked(true);

        form.binding.btnSend.performClick();

        // The reply arrives asynchronously, so the test polls until the snackbar appears.
        waitFor(() -> snackbar(form) != null);
        assertEquals(app.getString(R.string.succ_school_enquiry), snackbar(form));
        Map<String, String> sent = server.received("driving_school_enquiry").get(0);
        assertEquals("1", sent.get("stateId"));
        assertEquals("Surat (સુરત)", sent.get("city"));
        assertEquals("Tapi Driving School", sent.get("schoolName"));
        assertEquals("1", sent.get("isOwner"));
        // After success the school name is cleared, while the state text reads Gujarat, matching
        // the stateId "1" that was sent.
        assertEquals("", form.binding.edtSchoolName.getText().toString());
        assertEquals("Gujarat", form.binding.edtState.getText().toString());

        // A new form starts with the contact person, email and mobile of the last enquiry sent.
        // The contact name is also stored as the session's user name.
        SchoolEnquiryActivity next = open();
        assertEquals("Asha Mehta", next.binding.edtContactPerson.getText().toString());
        assertEquals("asha@example.com", next.binding.edtEmail.getText().toString());
        assertEquals("9811111111", next.binding.edtMobile.getText().toString());
        assertEquals("Asha Mehta", new SessionManager(app).getUserName());
    }

    @Test
    public void theServersRefusalIsShownAndOfflineNothingIsSent() throws Exception {
        // The test server answers state id 3 with an error, and the form shows that error message
        // as the snackbar text unchanged.
        new SessionManager(app).setStateId(3);
        SchoolEnquiryActivity form = open();
        fill(form, "Bhuj");

        form.binding.btnSend.performClick();
        waitFor(() -> "Unknown stateId: 3".equals(snackbar(form)));

        // Offline, the form shows the network error message and keeps the typed fields as they
        // were.
        SchoolTestSupport.goOffline();
        form.binding.btnSend.performClick();
        waitFor(() -> app.getString(R.string.network_error_message).equals(snackbar(form)));
        // The server recorded no enquiry from either attempt.
        assertTrue(server.received("driving_school_enquiry").isEmpty());
        assertEquals("Tapi Driving School", form.binding.edtSchoolName.getText().toString());
    }
}
