/*
 * Robolectric tests of the nearby sort on the school list. They run against a local API server
 * from SchoolTestSupport, with the Gujarat data synced before each test. Location comes from the
 * shadow LocationManager, and place names come from HostGeocoder, whose static address deviceAt
 * sets and tearDown clears. Robolectric only records started services, so tapNearby creates and
 * runs the requested GeoCoderService by hand. Tests cover the distance order and toggling it off,
 * the permission request, switching city within the state, and the dialog and snackbar for another
 * state or an unknown city.
 */
package com.selvitec.main.screen.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.ResultReceiver;
import android.widget.TextView;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.service.GeoCoderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.support.SessionManager;
import server.ApiServer;

import static com.selvitec.main.screen.activity.SchoolTestSupport.openSchoolList;
import static com.selvitec.main.screen.activity.SchoolTestSupport.schoolRows;
import static com.selvitec.main.screen.activity.SchoolTestSupport.settled;
import static com.selvitec.main.screen.activity.SchoolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nearby sort of the school list, with the device's location and geocoder set in the host. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2",
        shadows = {NearbySchoolsTest.HostGeocoder.class, NearbySchoolsTest.HostResultReceiver.class})
public class NearbySchoolsTest {
    // The Robolectric application: permissions are granted and denied on it, and SessionManager is
    // built from it to read the stored city.
    private final Application app = RuntimeEnvironment.getApplication();
    // Started in setUp and stopped in tearDown; received() returns the requests it got, with their
    // parameters.
    private ApiServer server;

    /**
     * The host's geocoder, answering every location with the address set here. (Robolectric's
     * own geocoder answers only on an instance the test holds; the service makes its own.)
     */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Static, so it reaches the geocoder instance the service creates. Volatile, so a value
         * the test thread writes is visible to whichever thread calls getFromLocation.
         */
        static volatile Address address;

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so any Geocoder.isPresent() check in the service
            // passes.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults. A null address gives an empty list, which is
            // what a real geocoder returns when it finds no match.
            return address == null ? new ArrayList<>() : Collections.singletonList(address);
        }
    }

    /**
     * Android's own ResultReceiver, which hands the result to the receiver's handler (Robolectric's
     * shadow calls the receiver at once, on the sender's thread).
     */
    @Implements(ResultReceiver.class)
    public static class HostResultReceiver {
    }

    @Before
    public void setUp() throws Exception {
        // The server has to be up before any test opens the list, so the list's requests reach it.
        server = SchoolTestSupport.startServer();
        SchoolTestSupport.syncGujarat();
        // Granting fine location and enabling GPS lets the nearby tap go straight to geocoding;
        // the permission test denies location again on its own.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // The address is static, so it is reset here; otherwise a place set in one test would leak
        // into the next.
        HostGeocoder.address = null;
        server.stop();
    }

    /**
     * The device is at the point, which the geocoder places in that state and city. (Robolectric
     * keeps a location per LocationManager, so it goes to the one the screen reads.)
     */
    private static void deviceAt(Context screen, double latitude, double longitude, String state, String city) {
        // The provider has to match the one passed to setLastKnownLocation below.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Only the admin area (read as the state) and the locality (read as the city) are set; the
        // tests decide everything from these two.
        Address address = new Address(Locale.ENGLISH);
        address.setAdminArea(state);
        address.setLocality(city);
        HostGeocoder.address = address;
    }

    /** Taps nearby and runs the geocoder service it starts, as the host would. */
    private static void tapNearby(SchoolListActivity list) throws InterruptedException {
        list.binding.ivNearby.performClick();
        // The service start is polled for rather than checked at once, since the start may come
        // after posted work.
        waitFor(() -> shadowOf(list).peekNextStartedService() != null);
        Intent geocode = shadowOf(list).getNextStartedService();
        assertEquals(GeoCoderService.class.getName(), geocode.getComponent().getClassName());
        // Runs the service as the host would: create, then onStartCommand with flags 0 and start
        // id 1.
        Robolectric.buildService(GeoCoderService.class, geocode).create().startCommand(0, 1);
    }

    @Test
    public void locationInTheCityListsItsSchoolsByDistanceUntilTappedAgain() throws Exception {
        // The list opens on city id 1; the later tests check that the id stays 1 or changes to 2.
        SchoolListActivity list = openSchoolList(1);
        deviceAt(list, 23.0365, 72.5611, "Gujarat", "Ahmedabad");

        tapNearby(list);

        // Expected nearest-first order from the point set above, computed over the schools the
        // test server returns for the city.
        List<String> byDistance = Arrays.asList("Sarthi Motor Driving School", "Maninagar Car Driving Classes",
                "Swift Learners Driving Academy");
        waitFor(() -> settled(list) && schoolRows(list).equals(byDistance));
        // Alpha 1 marks the nearby sort as on; after the second tap, 0.25 marks it as off.
        assertEquals(1f, list.binding.ivNearby.getAlpha(), 0f);

        list.binding.ivNearby.performClick();
        // The second tap restores the default order, in which Maninagar comes first.
        waitFor(() -> settled(list) && schoolRows(list).get(0).equals("Maninagar Car Driving Classes"));
        assertEquals(0.25f, list.binding.ivNearby.getAlpha(), 0f);
    }

    @Test
    public void withoutPermissionNearbyAsksForFineAndCoarseLocationAndGoesOnOnceGranted() throws Exception {
        // Both location permissions are denied, so the tap has to ask for them instead of
        // geocoding.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SchoolListActivity list = openSchoolList(1);
        deviceAt(list, 23.0365, 72.5611, "Gujarat", "Ahmedabad");

        list.binding.ivNearby.performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(request.requestedPermissions));
        // While the request is pending, no geocoder service has been started.
        assertNull(shadowOf(list).peekNextStartedService());
        // Robolectric does not answer permission requests itself. The shadow grant comes first, so
        // later permission checks pass, and then the result is delivered by hand.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        list.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shadowOf(list).peekNextStartedService() != null);
    }

    @Test
    public void locationInAnotherCityOfTheStateSwitchesToThatCity() throws Exception {
        SchoolListActivity list = openSchoolList(1);
        // A point in Surat: same state, different city.
        deviceAt(list, 21.2049, 72.8526, "Gujarat", "Surat");

        tapNearby(list);

        waitFor(() -> settled(list) && schoolRows(list).equals(
                Arrays.asList("Varachha Driving Centre", "Adajan Motor Training School")));
        // The session's city becomes 2 and the subtitle shows Surat. Index 1 is the second
        // school-by-cities request (the first came from opening the list), and it asked for city
        // 2.
        assertEquals(2, new SessionManager(app).getCityId());
        assertEquals("Surat", list.binding.toolbarLayout.tvToolbarSubtitle.getText().toString());
        assertEquals("2", server.received("get_driving_school_by_cities").get(1).get("cityId"));
    }

    @Test
    public void locationInAnotherStateOffersTheMainAppAndAnUnknownCityIsAMismatch() throws Exception {
        SchoolListActivity list = openSchoolList(1);
        // A point in Mumbai, Maharashtra: a state other than the list's.
        deviceAt(list, 19.0760, 72.8777, "Maharashtra", "Mumbai");

        tapNearby(list);

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is show_main_app_msg formatted with "download".
        assertEquals(app.getString(R.string.show_main_app_msg, "download"),
                ((TextView) dialog.findViewById(R.id.tvDialogMessage)).getText().toString());
        // The negative button closes the dialog, and the test goes on with the same list.
        dialog.findViewById(R.id.tvDialogNegative).performClick();

        // Bhuj is in Gujarat but not among the list's cities. The result is a mismatch snackbar,
        // while the city stays 1 and the original schools stay listed.
        deviceAt(list, 23.2420, 69.6669, "Gujarat", "Bhuj");
        tapNearby(list);

        waitFor(() -> SchoolTestSupport.snackbar(list) != null);
        assertEquals(app.getString(R.string.err_state_city_mismatch), SchoolTestSupport.snackbar(list));
        assertEquals(1, new SessionManager(app).getCityId());
        assertTrue(schoolRows(list).contains("Sarthi Motor Driving School"));
    }
}
