/*
 * Robolectric tests of the selection screen against the app's server, which is started before each
 * test and stopped after it. start() builds the screen from an intent, and rows() reads the names
 * its recycler shows. The first test asks for the cities of state 1, checks the stateId the server
 * received, filters by typing and checks the pick sent back. The second starts from the states and
 * follows one into its cities. The third goes offline and checks the empty state and its add-city
 * button. The class runs in its own sandbox with retrofit2 instrumented, as startServer needs.
 */
package com.selvitec.main.screen.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.model.SelectionModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import server.ApiServer;

import static com.selvitec.main.screen.activity.SchoolTestSupport.find;
import static com.selvitec.main.screen.activity.SchoolTestSupport.texts;
import static com.selvitec.main.screen.activity.SchoolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class SelectionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // startServer sets the base URL and the ANDROID_ID, so it must run before any activity is
        // built.
        server = SchoolTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Stopping frees the port; the next test starts a new server on a free port.
        server.stop();
    }

    private SelectionActivity start(int type, int parentId) {
        Intent intent = new Intent(app, SelectionActivity.class).putExtra("selectionType", type);
        // A parentId of 0 means no parent, so the extra is left out rather than sent as 0, as the
        // state list is started.
        if (parentId != 0) {
            intent.putExtra("parentId", parentId);
        }
        // setup() runs create, start and resume, so the fetch begins here; the rows arrive later
        // and callers wait for them.
        return Robolectric.buildActivity(SelectionActivity.class, intent).setup().get();
    }

    private static java.util.List<String> rows(SelectionActivity activity) {
        // Only shown tvItemText views are counted, so rows that are filtered away or not yet laid
        // out do not appear.
        return texts(activity.getBinding().recyclerView, R.id.tvItemText);
    }

    @Test
    public void citiesOfTheStateAreSyncedFilteredAndThePickIsReturned() throws Exception {
        SelectionActivity activity = start(SelectionActivity.companion.getCityType(), 1);

        // Waiting for five rows covers both the sync reply and the layout; the first
        // get_master_detail request must carry stateId "1", taken from parentId 1.
        waitFor(() -> rows(activity).size() == 5);
        assertEquals("1", server.received("get_master_detail").get(0).get("stateId"));
        assertEquals(Arrays.asList("Ahmedabad (અમદાવાદ)", "Gandhinagar (ગાંધીનગર)", "Rajkot (રાજકોટ)",
                "Surat (સુરત)", "Vadodara (વડોદરા)"), rows(activity));

        // The filter runs after the text changes, so the test waits again; of the five cities only
        // "Surat" contains "su".
        activity.getBinding().searchBar.edtSearch.setText("su");
        waitFor(() -> rows(activity).size() == 1);
        assertEquals(Collections.singletonList("Surat (સુરત)"), rows(activity));

        ((View) find(activity.getBinding().recyclerView, R.id.tvItemText, "Surat").getParent()).performClick();
        // The click goes to the row, which is the text view's parent; the screen then finishes
        // with RESULT_OK and the picked SelectionModel, where Surat has id 2.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SelectionModel picked = shadowOf(activity).getResultIntent().getParcelableExtra("selectionModel");
        assertEquals(2, picked.getId());
    }

    @Test
    public void statesComeFromTheDatabaseAndAStateOpensItsCities() throws Exception {
        // A parentId of 0 leaves the extra out, so the screen lists states, of which there is one.
        SelectionActivity activity = start(SelectionActivity.companion.getStateType(), 0);
        waitFor(() -> rows(activity).size() == 1);
        assertEquals(Collections.singletonList("Gujarat"), rows(activity));

        ((View) find(activity.getBinding().recyclerView, R.id.tvItemText, "Gujarat").getParent()).performClick();

        // Clicking the state makes the same screen load that state's cities; five rows show that
        // the list has switched.
        waitFor(() -> rows(activity).size() == 5);
        assertEquals("Ahmedabad (અમદાવાદ)", rows(activity).get(0));
    }

    @Test
    public void offlineWithNoStoredCitiesOffersAddCityWhichOpensTheCityEnquiry() throws Exception {
        // The active network is cleared before the screen starts, so its first connectivity check
        // already fails.
        SchoolTestSupport.goOffline();
        SelectionActivity activity = start(SelectionActivity.companion.getCityType(), 1);
        // snackbar() runs nothing on the looper, so only waitFor's looper steps let the snackbar
        // appear.
        waitFor(() -> SchoolTestSupport.snackbar(activity) != null);

        assertEquals(app.getString(R.string.no_internet_message), SchoolTestSupport.snackbar(activity));
        assertEquals(View.VISIBLE, activity.getBinding().emptyStateLayout.getVisibility());
        assertTrue(activity.getBinding().emptyStateText.getText().toString().startsWith("No city found."));
        assertEquals(app.getString(R.string.add_city), activity.getBinding().btnNoItemAction.getText().toString());

        // The empty-state button opens the city enquiry form; getNextStartedActivity returns the
        // recorded intent without starting that activity.
        activity.getBinding().btnNoItemAction.performClick();
        assertEquals(CityEnquiryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
