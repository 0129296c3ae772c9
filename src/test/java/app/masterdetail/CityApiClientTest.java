/*
 * Checks CityApiClient end to end against a local ApiServer on Robolectric. A known state id
 * should reach onSuccess, and the request, the cities stored for that state and the state-level
 * server date are checked. A refused state id, or a server that is not running, should reach
 * onFailure with the server's text or the app's generic error, and nothing is stored. Each test
 * points AppConfig at a fresh server and sets a fixed ANDROID_ID first, then waits on the shared
 * results list, which the callback fills.
 */
package app.masterdetail;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.JsonElement;
import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.model.City;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.support.AppConfig;
import database.DatabaseHelper;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CityApiClientTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private final List<String> results = new ArrayList<>();

    /** Records the outcome as SelectionActivity's callback receives it. */
    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void onSuccess(JsonElement responseBody) {
            results.add("success");
        }

        @Override
        public void onFailure(String message) {
            results.add("failure: " + message);
        }
    };

    @Before
    public void startServer() throws Exception {
        // The base URL must be set before any client is created, since the client is built and
        // calls out inside its constructor.
        server = ApiServer.start(0);
        AppConfig.INSTANCE.setBaseUrl(server.baseUrl());
        // Gives the device id a fixed value so requests carry a known id under Robolectric.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void masterDetailOfTheStateIsStored() throws Exception {
        new CityApiClient(context, 1, callback);
        // The constructor returns before the reply, so the test must wait for the callback.
        awaitResult();

        assertEquals(List.of("success"), results);
        // Checks the request the server received, not just the outcome: the first
        // get_master_detail call carried stateId 1.
        assertEquals("1", server.received("get_master_detail").get(0).get("stateId"));
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        List<String> names = new ArrayList<>();
        for (City city : databaseHelper.getCities(1)) {
            names.add(city.getCityName());
        }
        // The order is alphabetical because getCities sorts by city_name, not by the reply's
        // order.
        assertEquals(List.of("Ahmedabad", "Gandhinagar", "Rajkot", "Surat", "Vadodara"), names);
        // Only the requested state's cities are stored.
        assertTrue(databaseHelper.getCities(2).isEmpty());
        // City id 0 is where the state-level sync date lives.
        assertFalse(databaseHelper.getServerDate(1, 0).isEmpty());
    }

    @Test
    public void refusedOrFailedCallReachesOnFailure() throws Exception {
        new CityApiClient(context, 99, callback);
        awaitResult();
        assertEquals(List.of("failure: Unknown stateId: 99"), results);
        // A refused call must not record a sync date, or the state would look already synced.
        assertTrue(new DatabaseHelper(context).getServerDate(99, 0).isEmpty());

        // Server unreachable: the generic error text.
        ApiServer stopped = ApiServer.start(0);
        // Starting and then stopping a server gives a base URL with nothing listening at it.
        stopped.stop();
        AppConfig.INSTANCE.setBaseUrl(stopped.baseUrl());
        results.clear();
        new CityApiClient(context, 1, callback);
        awaitResult();
        // A connection failure carries the app's own generic error string, not a server message.
        assertEquals(List.of("failure: " + context.getString(R.string.error_occurred)), results);
        assertTrue(new DatabaseHelper(context).getCities(1).isEmpty());
    }

    /**
     * Polls for up to 250 rounds of 20 ms, about five seconds, running the main looper each round
     * so callbacks posted there get delivered. It returns silently on timeout, and the assertions
     * then fail.
     */
    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
