/*
 * Robolectric tests of FCMMessagingService against a local ApiServer. setUp starts the server,
 * points AppConfig at it, fixes the ANDROID_ID and creates the service; stopServer shuts the
 * server after each test. Messages are RemoteMessage bundles of string data, and the tests check
 * the token registration request, the notification and the HomeActivity dialog its tap opens, and
 * that an sqlQuery message changes the database without notifying.
 */
package com.selvitec.main.service;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.screen.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import app.support.AppConfig;
import app.support.SessionManager;
import database.DatabaseHelper;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FCMMessagingServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
    private ApiServer server;
    private FCMMessagingService service;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; baseUrl carries that port to AppConfig so the
        // service's calls reach this server.
        server = ApiServer.start(0);
        AppConfig.INSTANCE.setBaseUrl(server.baseUrl());
        // A fixed ANDROID_ID lets the registration be checked for deviceId "device-1".
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // create() runs onCreate, after which the test calls the service's callbacks directly.
        service = Robolectric.buildService(FCMMessagingService.class).create().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Arguments come in key, value pairs: even indexes are keys and odd ones values, so
     * ("message", "Old news") puts message=Old news; an odd count reads past the end of the array
     * and throws.
     */
    private static RemoteMessage message(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Every message carries a sender under "from" besides its data.
        bundle.putString("from", "sender");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void newTokenIsStoredAndTheDeviceRegistered() throws Exception {
        SessionManager sessionManager = new SessionManager(context);
        service.onNewToken("token-1");

        // Registration completes asynchronously: the loop waits up to 250 × 20 ms = 5 s, running
        // the main looper each round so posted callbacks run, until the session has a user id.
        for (int i = 0; i < 250 && sessionManager.getUserId().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("token-1", sessionManager.getFcmToken());
        // Holds the fields of each register_device request; one new token must give exactly one
        // request.
        List<Map<String, String>> registrations = server.received("register_device");
        assertEquals(1, registrations.size());
        assertEquals("token-1", registrations.get(0).get("gcmToken"));
        assertEquals("device-1", registrations.get(0).get("deviceId"));
        // The user id "1" comes from the server's reply, stored by the session.
        assertEquals("1", sessionManager.getUserId());
    }

    @Test
    public void messageIsNotifiedAndItsTapShowsItOnHome() {
        // Two messages leave one notification carrying the second text, so the later message
        // replaces the earlier one.
        service.onMessageReceived(message("message", "Old news"));
        service.onMessageReceived(message("message", "Exam centre <b>closed</b> on Monday"));

        String channelId = context.getString(R.string.nc_id_other);
        assertNotNull(notificationManager.getNotificationChannel(channelId));
        List<Notification> notifications = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals(channelId, notification.getChannelId());
        assertEquals(context.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification shows the HTML as plain text, while the tap intent keeps the raw
        // markup.
        assertEquals("Exam centre closed on Monday", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap opens Home with the latest message, which Home shows in its dialog.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Exam centre <b>closed</b> on Monday", tap.getStringExtra("message"));
        // Starting Home with the tap intent shows the message dialog during setup, which
        // getLatestDialog then finds.
        Robolectric.buildActivity(HomeActivity.class, tap).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exam centre closed on Monday", ((TextView) dialog.findViewById(R.id.tvDialogMessage)).getText().toString());
        // The positive button must dismiss the dialog.
        dialog.findViewById(R.id.tvDialogPositive).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void sqlQueryChangesTheDatabaseWithoutANotification() {
        // The statement runs against the app's database: question 101 comes back first in language
        // 1's text list, and no notification is posted.
        service.onMessageReceived(message("sqlQuery", "UPDATE question SET question = 'Changed text' WHERE ques_id = 101"));

        assertEquals("Changed text", new DatabaseHelper(context).getQuestions(1, false).get(0).getQuestion());
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }
}
