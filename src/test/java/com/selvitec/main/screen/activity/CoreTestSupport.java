package com.selvitec.main.screen.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the Home, Disclaimer, Settings, web page and Contact us tests. */
final class CoreTestSupport {

    private CoreTestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** No active network: what ConnectionDetector reads. */
    static void goOffline() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs posted work and lets the given time pass on the main looper. */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
    }

    /** Polls (up to 5 s) while a network reply is on its way to the main looper. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("condition not reached in 5 s", condition.getAsBoolean());
    }

    /** Texts of the snackbars shown in the activity's window. */
    static List<String> snackbarTexts(Activity activity) {
        idle(1000);
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The analytics events logged so far ("category : action : label"). */
    static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLogger")) {
            if (item.type == Log.DEBUG && item.msg.startsWith("Event [")) {
                events.add(item.msg.substring(item.msg.indexOf("] ") + 2));
            }
        }
        return events;
    }
}
