/*
 * Relays Firebase Cloud Messaging callbacks into app state. A new token is saved in SessionManager
 * and then posted with device details to the backend through Retrofit, and the returned "id" is
 * saved as the registration id. An incoming data payload is read by key: a non-empty "message"
 * sets the notification-received flag and posts a notification that opens HomeActivity, and a
 * non-empty "sqlQuery" is handed to DatabaseHelper.executeQuery. Both fields are rebuilt at the
 * start of each callback, and registerDevice reads sessionManager, so it must run after
 * storeTokenAndRegister has set it.
 */
package com.selvitec.main.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.screen.activity.HomeActivity;

import database.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

import app.masterdetail.ApiService;

import app.support.AppConfig;
import app.support.AppUtils;
import app.support.AppLogger;
import app.support.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class FCMMessagingService extends FirebaseMessagingService {
    /**
     * Created fresh in onMessageReceived and storeTokenAndRegister, so no value carries over from
     * one callback to the next.
     */
    private DatabaseHelper dbHelper;
    private SessionManager sessionManager;

    private final void registerDevice() {
        // The keys here are the form fields the backend receives; the token is read back from the
        // session, where storeTokenAndRegister has just written it.
        Map params = new HashMap();
        params.put("apikey", "YOUR_API_KEY");
        params.put("deviceType", "Android");
        params.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("gcmToken", AppUtils.nullToEmpty(this.sessionManager.getFcmToken()));
        params.put("appid", AppConfig.INSTANCE.getAppId());
        params.put("country", "india");
        // A new Retrofit client is built on every call, and enqueue returns at once, so
        // registration finishes after onNewToken has returned.
        new Retrofit.Builder().baseUrl(AppConfig.INSTANCE.getBaseUrl()).addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class).registerDevice(params).enqueue(new Callback() {
            // A failed request is dropped without retry, so the stored registration id stays as it
            // was until the next token arrives.
            @Override
            public void onFailure(Call call, Throwable t) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Retrofit leaves the body null for non-2xx responses, so only a successful reply
                // whose JSON object carries "id" updates the registration id.
                if (response.body() != null) {
                    Object body = response.body();
                    if (((JsonElement) body).getAsJsonObject().has("id")) {
                        SessionManager serviceSessionManager = FCMMessagingService.this.sessionManager;
                        Object body2 = response.body();
                        serviceSessionManager.setRegistrationId(((JsonElement) body2).getAsJsonObject().get("id").getAsString());
                    }
                }
            }
        });
    }

    private final void showNotification(Map<String, String> data) {
        String message = data.get("message");
        // The message and sqlQuery extras let HomeActivity see the same payload that produced the
        // notification.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("message", data.get("message"));
        bundle.putString("sqlQuery", data.get("sqlQuery"));
        intent.putExtras(bundle);
        String notificationChannelId = getString(R.string.nc_id_other);
        // With request code 0 and FLAG_UPDATE_CURRENT, each new notification overwrites the extras
        // of the pending intent already issued. FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The message is parsed as HTML for the ticker, the collapsed text and the expanded
        // big-text style, so markup in the payload is rendered rather than shown raw.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationChannelId).setSmallIcon(R.drawable.ic_notification).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)).setContentTitle(getString(R.string.app_name)).setTicker(Html.fromHtml(message)).setContentText(Html.fromHtml(message)).setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(message))).setColor(getResources().getColor(R.color.color_logo_black)).setAutoCancel(true).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Channels exist only from Android O. Creating a channel whose id already exists does not
        // change its importance, so repeating this on every notification is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.nc_id_other), getString(R.string.nc_name_other), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getString(R.string.nc_desc_other));
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        // The fixed id 0 means each new notification replaces the one before it instead of
        // stacking.
        notificationManagerCompat.notify(0, builder.build());
    }

    private final void storeTokenAndRegister(String token) {
        this.sessionManager = new SessionManager(this);
        this.sessionManager.setFcmToken(token);
        registerDevice();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        AppLogger.INSTANCE.log("Message Received: from" + remoteMessage.getFrom() + " Message: " + data.get("message"));
        this.sessionManager = new SessionManager(getApplicationContext());
        this.dbHelper = new DatabaseHelper(getApplicationContext());
        String message = data.get("message");
        // An absent or empty message posts no notification and leaves the flag untouched.
        if (message != null && message.length() > 0) {
            this.sessionManager.setNotificationReceived(true);
            showNotification(data);
        }
        // Checked separately from message, so a payload holding only sqlQuery runs the statement
        // with nothing shown to the user.
        String sqlQuery = data.get("sqlQuery");
        if (sqlQuery != null && sqlQuery.length() > 0) {
            this.dbHelper.executeQuery(sqlQuery);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppLogger.INSTANCE.log("New Token: " + token);
        storeTokenAndRegister(token);
    }
}
