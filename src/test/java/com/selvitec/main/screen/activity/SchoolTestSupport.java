package com.selvitec.main.screen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.selvitec.gujarat.gujarati.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.masterdetail.ApiCallback;
import app.masterdetail.CityApiClient;
import app.support.AppConfig;
import app.support.SessionManager;
import server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share (Home, Disclaimer, Settings, web page, Contact us, school, selection,
 * enquiry, rate prompt): the app, the server, going offline, waiting, reading the screen.
 */
public final class SchoolTestSupport {

    private SchoolTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs posted work and lets the given time pass on the main looper. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
    }

    /** The app's server on a free port, set as the app's base URL; the device gets its ANDROID_ID, as a device has. */
    static ApiServer startServer() throws IOException, ClassNotFoundException {
        retrofitAsOnDevice();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ApiServer server = ApiServer.start(0);
        AppConfig.INSTANCE.setBaseUrl(server.baseUrl());
        return server;
    }

    /**
     * Lets Retrofit pick its platform under a device's VM name, so that replies come on the main
     * looper as on a device (under the JVM's name Retrofit answers on OkHttp's threads). The classes
     * that call this run in their own sandbox ({@code @Config(instrumentedPackages = "retrofit2")}),
     * so that Retrofit starts there, whatever other tests ran before.
     */
    private static void retrofitAsOnDevice() throws ClassNotFoundException {
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, SchoolTestSupport.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }

    /** Runs the main looper (10 ms of clock a step) until the condition holds, for at most 15 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Gujarat's cities, areas, zip codes and payment modes from the server, as SelectionActivity fetches them. */
    static void syncGujarat() throws InterruptedException {
        boolean[] done = {false};
        new CityApiClient(RuntimeEnvironment.getApplication(), 1, new ApiCallback() {
            @Override
            public void onSuccess(JsonElement responseBody) {
                done[0] = true;
            }

            @Override
            public void onFailure(String message) {
                throw new AssertionError(message);
            }
        });
        waitFor(() -> done[0]);
    }

    /**
     * The school list of the city, as Home opens it with the city chosen before, once its fetch is
     * done and laid out. The bookmark tooltip counts as seen: Robolectric plays its 4 s animation
     * through at once, which would run the clock past the snackbars.
     */
    static SchoolListActivity openSchoolList(int cityId) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        new SessionManager(app).setCityId(cityId);
        new SessionManager(app).setAnimationCount(2);
        SchoolListActivity activity = Robolectric.buildActivity(SchoolListActivity.class,
                new Intent(app, SchoolListActivity.class)).setup().get();
        waitFor(() -> settled(activity));
        return activity;
    }

    /** No fetch running and the list laid out with the adapter's current rows. */
    static boolean settled(SchoolListActivity activity) {
        RecyclerView list = activity.binding.rvSchools;
        return activity.getApiCall() == null && (list.getVisibility() != View.VISIBLE
                || !list.isLayoutRequested() && !list.hasPendingAdapterUpdates());
    }

    /** The school names the list shows. */
    static List<String> schoolRows(SchoolListActivity activity) {
        return texts(activity.binding.rvSchools, R.id.tvName);
    }

    /** The list row of the school whose name starts with the prefix. */
    static View schoolRow(SchoolListActivity activity, String prefix) {
        View view = find(activity.binding.rvSchools, R.id.tvName, prefix);
        while (view.getParent() != activity.binding.rvSchools) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** No active network: what ConnectionDetector reads. */
    public static void goOffline() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The text of the last snackbar in the activity's window, or null; it runs nothing on the looper. */
    public static String snackbar(Activity activity) {
        List<TextView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text, found);
        return found.isEmpty() ? null : found.get(found.size() - 1).getText().toString();
    }

    /** The texts of the shown views with that id under the root, in layout order. */
    static List<String> texts(View root, int id) {
        List<TextView> found = new ArrayList<>();
        collect(root, id, found);
        List<String> texts = new ArrayList<>();
        for (TextView view : found) {
            if (view.isShown()) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** The first shown view with that id whose text starts with the prefix. */
    static TextView find(View root, int id, String prefix) {
        List<TextView> found = new ArrayList<>();
        collect(root, id, found);
        for (TextView view : found) {
            if (view.isShown() && view.getText().toString().startsWith(prefix)) {
                return view;
            }
        }
        throw new AssertionError("no view starting with " + prefix);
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

    private static void collect(View view, int id, List<TextView> found) {
        if (view.getId() == id && view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
