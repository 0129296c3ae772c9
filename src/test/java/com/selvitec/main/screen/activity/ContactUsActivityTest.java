/*
 * Exercises ContactUsActivity, opened through the Settings "Contact us" row, against an ApiServer
 * started per test and stopped after it. The tests fill the five fields through the binding, tap
 * Send and read the server's record of "contact_master" requests as field maps. They cover
 * validation, a successful send whose reply text appears in a snackbar, and the saved details
 * filling the next form. They also cover two failures: sending offline and sending after the
 * server has been stopped.
 */
package com.selvitec.main.screen.activity;

import android.content.Intent;

import com.selvitec.gujarat.gujarati.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import server.ApiServer;

import static com.selvitec.main.screen.activity.SchoolTestSupport.context;
import static com.selvitec.main.screen.activity.SchoolTestSupport.idle;
import static com.selvitec.main.screen.activity.SchoolTestSupport.snackbar;
import static com.selvitec.main.screen.activity.SchoolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2") // see SchoolTestSupport.startServer
public class ContactUsActivityTest {

    /**
     * Set in startServer and stopped in stopServer; one test stops it earlier, before sending.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The form as the Settings "Contact us" row opens it. */
    private static ContactUsActivity open() {
        // Opens the form with the intent the Settings row actually starts, so the launch path is
        // tested as well as the form.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(context(), SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.layoutContactUs).performClick();
        return Robolectric.buildActivity(ContactUsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static void fill(ContactUsActivity activity, String name, String email, String phone, String city, String message) {
        activity.binding.edtName.setText(name);
        activity.binding.edtEmail.setText(email);
        activity.binding.edtPhoneNo.setText(phone);
        activity.binding.edtCity.setText(city);
        activity.binding.edtMessage.setText(message);
    }

    /**
     * Returns null when the field has no error, so an optional field can be checked with
     * assertNull.
     */
    private static String error(android.widget.EditText field) {
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void emptyOrBadFieldsShowEveryMessageAtOnceAndSendNothing() {
        ContactUsActivity activity = open();
        activity.binding.btnSend.performClick();
        assertEquals(activity.getString(R.string.name_is_required), error(activity.binding.edtName));
        assertEquals(activity.getString(R.string.email_is_required), error(activity.binding.edtEmail));
        assertEquals(activity.getString(R.string.city_is_required), error(activity.binding.edtCity));
        assertEquals(activity.getString(R.string.message_is_required), error(activity.binding.edtMessage));
        // Phone is optional: an empty phone gets no error while the other empty fields all do.
        assertNull(error(activity.binding.edtPhoneNo));

        // Everything is valid except the email, which has no dot after its "@" part.
        fill(activity, "Asha", "asha@mail", "", "Surat", "When is the next test?");
        activity.binding.btnSend.performClick();
        assertEquals(activity.getString(R.string.invalid_email), error(activity.binding.edtEmail));
        assertTrue(server.received("contact_master").isEmpty());
    }

    @Test
    public void sentMessageShowsTheServersReplyAndTheDetailsFillTheNextForm() throws Exception {
        ContactUsActivity activity = open();
        fill(activity, "Asha Patel", "asha@mail.example", "9800000001", "Surat", "When is the next test?");
        activity.binding.btnSend.performClick();
        // Waits until the request is recorded and the message field has been cleared, the clearing
        // showing that the reply was handled.
        waitFor(() -> !server.received("contact_master").isEmpty() && activity.binding.edtMessage.getText().length() == 0);

        Map<String, String> sent = server.received("contact_master").get(0);
        assertEquals("Asha Patel", sent.get("name"));
        assertEquals("9800000001", sent.get("mobile"));
        assertEquals("When is the next test?", sent.get("message"));
        // The request also carries a device id, which in this environment has the value asserted
        // here.
        assertEquals("0123456789abcdef", sent.get("deviceId"));
        idle(1000);
        // The snackbar shows the server's reply, which is built from the sent name and email.
        assertEquals("Thank you, Asha Patel. We have received your message and will reply to asha@mail.example.", snackbar(activity));

        // A new form is pre-filled with the name, email, phone and city just sent, but starts with
        // an empty message.
        ContactUsActivity next = open();
        assertEquals("Asha Patel", next.binding.edtName.getText().toString());
        assertEquals("asha@mail.example", next.binding.edtEmail.getText().toString());
        assertEquals("9800000001", next.binding.edtPhoneNo.getText().toString());
        assertEquals("Surat", next.binding.edtCity.getText().toString());
        assertEquals("", next.binding.edtMessage.getText().toString());
    }

    @Test
    public void offlineSendShowsTheNetworkErrorAndKeepsTheForm() {
        ContactUsActivity activity = open();
        // Going offline before the tap makes the send fail at the connection check, so no request
        // reaches the server.
        SchoolTestSupport.goOffline();
        fill(activity, "Asha", "asha@mail.test", "", "Surat", "Hello");
        activity.binding.btnSend.performClick();

        idle(1000);
        assertEquals(activity.getString(R.string.network_error_message), snackbar(activity));
        assertEquals("Hello", activity.binding.edtMessage.getText().toString());
        assertTrue(server.received("contact_master").isEmpty());
    }

    @Test
    public void unreachableServerShowsTheErrorAndKeepsTheMessage() throws Exception {
        ContactUsActivity activity = open();
        // Stopping the server makes the connection fail rather than the connection check.
        server.stop();
        fill(activity, "Asha", "asha@mail.test", "", "Surat", "Hello");
        activity.binding.btnSend.performClick();

        // idle runs inside the polled condition so the failure, once reported, gets its
        // main-looper turn to show the snackbar.
        waitFor(() -> {
            idle(1000);
            return activity.getString(R.string.error_occurred).equals(snackbar(activity));
        });
        assertEquals("Hello", activity.binding.edtMessage.getText().toString());
    }
}
