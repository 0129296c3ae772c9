package com.selvitec.main.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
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
    private DatabaseHelper dbHelper;
    private SessionManager sessionManager;

    private final void registerDevice() {
        Map hashMap = new HashMap();
        hashMap.put("apikey", "YOUR_API_KEY");
        hashMap.put("deviceType", "Android");
        hashMap.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        hashMap.put("gcmToken", AppUtils.nullToEmpty(this.sessionManager.getFcmToken()));
        hashMap.put("appid", AppConfig.INSTANCE.getAppId());
        hashMap.put("country", "india");
        new Retrofit.Builder().baseUrl(AppConfig.INSTANCE.getBaseUrl()).addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class).registerDevice(hashMap).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable th) {
            }

            @Override
            public void onResponse(Call call, Response response) {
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

    private final void showNotification(Map map) {
        String str = (String) map.get("message");
        String channelId = getString(R.string.nc_id_other);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("message", (String) map.get("message"));
        bundle.putString("sqlQuery", (String) map.get("sqlQuery"));
        intent.putExtras(bundle);
        String notificationChannelId = getString(R.string.nc_id_other);
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationChannelId).setSmallIcon(R.drawable.ic_notification).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)).setContentTitle(getString(R.string.app_name)).setTicker(Html.fromHtml(str)).setContentText(Html.fromHtml(str)).setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(str))).setColor(getResources().getColor(R.color.color_logo_black)).setAutoCancel(true).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setContentIntent(activity);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.nc_id_other), getString(R.string.nc_name_other), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getString(R.string.nc_desc_other));
            NotificationManager notificationManager = (NotificationManager) getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        notificationManagerCompat.notify(0, builder.build());
    }

    private final void storeTokenAndRegister(String str) {
        this.sessionManager = new SessionManager(this);
        this.sessionManager.setFcmToken(str);
        registerDevice();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map data = remoteMessage.getData();
        AppLogger appLogger = AppLogger.INSTANCE;
        appLogger.log("Message Received: from" + remoteMessage.getFrom() + " Message: " + data.get("message"));
        Context applicationContext = getApplicationContext();
        this.sessionManager = new SessionManager(applicationContext);
        Context applicationContext2 = getApplicationContext();
        this.dbHelper = new DatabaseHelper(applicationContext2);
        String str = (String) data.get("message");
        if (str != null && str.length() > 0) {
            this.sessionManager.setNotificationReceived(true);
            showNotification(data);
        }
        String str2 = (String) data.get("sqlQuery");
        if (str2 != null && str2.length() > 0) {
            this.dbHelper.executeQuery(str2);
        }
    }

    @Override
    public void onNewToken(String str) {
        super.onNewToken(str);
        AppLogger.INSTANCE.log("New Token: " + str);
        storeTokenAndRegister(str);
    }
}
