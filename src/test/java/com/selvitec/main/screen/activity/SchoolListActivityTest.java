/*
 * Robolectric tests of SchoolListActivity against a local ApiServer, with the Gujarat data synced
 * before each test. Schools are fetched per city through get_driving_school_by_cities, stored in
 * DatabaseHelper with a server date, and listed. The tests cover picking a city, search, the
 * bookmark filter, dialling, opening the detail, offline use and a city with no schools. Most
 * tests open the list through openSchoolList and then poll with waitFor, since loading and
 * filtering settle after the calls return. The server records each request it receives, so tests
 * can count fetches and read their parameters.
 */
package com.selvitec.main.screen.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvitec.gujarat.gujarati.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import database.DatabaseHelper;
import server.ApiServer;

import static com.selvitec.main.screen.activity.SchoolTestSupport.find;
import static com.selvitec.main.screen.activity.SchoolTestSupport.openSchoolList;
import static com.selvitec.main.screen.activity.SchoolTestSupport.schoolRow;
import static com.selvitec.main.screen.activity.SchoolTestSupport.schoolRows;
import static com.selvitec.main.screen.activity.SchoolTestSupport.texts;
import static com.selvitec.main.screen.activity.SchoolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class SchoolListActivityTest {
    /**
     * These are city 1's three schools in the order the list shows them.
     */
    private static final List<String> AHMEDABAD = Arrays.asList("Maninagar Car Driving Classes",
            "Sarthi Motor Driving School", "Swift Learners Driving Academy");

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = SchoolTestSupport.startServer();
        SchoolTestSupport.syncGujarat();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedCityIsFetchedStoredAndListedAndItsServerDateSentOnTheNextFetch() throws Exception {
        // Opened from home, the list starts empty; picking a city from the toolbar title fills it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        home.findViewById(R.id.layoutSchools).performClick();
        // Half a second of looper time lets the work posted by the click start the list activity.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        SchoolListActivity list = Robolectric.buildActivity(SchoolListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> SchoolTestSupport.settled(list));
        assertTrue(schoolRows(list).isEmpty());
        list.binding.toolbarLayout.tvToolbarTitle.performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        assertEquals(SelectionActivity.class.getName(), pick.getComponent().getClassName());
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class, pick).setup().get();
        waitFor(() -> texts(selection.getBinding().recyclerView, R.id.tvItemText).size() == 5);
        ((View) find(selection.getBinding().recyclerView, R.id.tvItemText, "Ahmedabad").getParent()).performClick();
        // Delivering the picker's result back to the list triggers the fetch for the picked city.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(selection).getResultIntent());

        waitFor(() -> schoolRows(list).size() == 3);
        assertEquals(AHMEDABAD, schoolRows(list));
        assertEquals("Ahmedabad", list.binding.toolbarLayout.tvToolbarSubtitle.getText().toString());
        // The fetched schools are kept in the database, and a non-empty server date is stored for
        // the pair (1, 1).
        assertEquals(3, new DatabaseHelper(app).getSchools(1, false).size());
        String serverDate = new DatabaseHelper(app).getServerDate(1, 1);
        assertFalse(serverDate.isEmpty());

        // Reopening the same city sends a second fetch. The first fetch carried an empty
        // serverDate and the second carries the stored one, while the list shows the same three
        // schools.
        SchoolListActivity again = openSchoolList(1);
        List<Map<String, String>> fetches = server.received("get_driving_school_by_cities");
        assertEquals(Arrays.asList("1", "1"), Arrays.asList(fetches.get(0).get("cityId"), fetches.get(1).get("cityId")));
        assertEquals("", fetches.get(0).get("serverDate"));
        assertEquals(serverDate, fetches.get(1).get("serverDate"));
        assertEquals(AHMEDABAD, schoolRows(again));
    }

    @Test
    public void searchMatchesNameTelephoneAreaAndZipCode() throws Exception {
        SchoolListActivity list = openSchoolList(1);
        // Each entry is a query followed by the names expected, in list order. A query on its own
        // means no match.
        String[][] searches = {
                {"swift", "Swift Learners Driving Academy"},
                {"7900000101", "Sarthi Motor Driving School"},
                {"navrangpura", "Sarthi Motor Driving School", "Swift Learners Driving Academy"},
                {"380008", "Maninagar Car Driving Classes"},
                {"no such school"}};
        for (String[] search : searches) {
            list.binding.edtSearch.setText(search[0]);
            // subList(1, length) drops the query, so {"no such school"} gives an empty expected
            // list.
            List<String> expected = Arrays.asList(search).subList(1, search.length);
            waitFor(() -> schoolRows(list).equals(expected));
        }
        // After the last search, which finds nothing, the empty layout and its message are
        // visible.
        assertEquals(View.VISIBLE, list.binding.layoutEmpty.getVisibility());
        assertTrue(list.binding.tvEmptyMessage.getText().toString().startsWith("No driving school found"));
    }

    @Test
    public void rowBookmarkIsStoredAndTheBookmarkFilterShowsItOrItsEmptyMessage() throws Exception {
        SchoolListActivity list = openSchoolList(1);

        // With nothing bookmarked, the bookmark filter shows a message naming the current city,
        // along with the empty bookmark image.
        chooseFilter(list, R.id.tvBookmarks);
        waitFor(() -> schoolRows(list).isEmpty());
        assertEquals("No bookmarked driving schools in Ahmedabad.", list.binding.tvEmptyMessage.getText().toString());
        assertEquals(View.VISIBLE, list.binding.ivBookmarkEmpty.getVisibility());

        chooseFilter(list, R.id.tvAll);
        waitFor(() -> SchoolTestSupport.settled(list) && schoolRows(list).size() == 3);
        bookmarkIcon(list, "Sarthi").performClick();
        // Clicking the row's icon stores the bookmark for school 101 at once.
        assertTrue(new DatabaseHelper(app).isBookmarked(101));

        chooseFilter(list, R.id.tvBookmarks);
        waitFor(() -> schoolRows(list).equals(Collections.singletonList("Sarthi Motor Driving School")));
        // While the bookmarks filter is active, the filter text shows the bookmarks label.
        assertEquals(app.getString(R.string.bookmarks), list.binding.toolbarLayout.tvBookmarkFilter.getText().toString());
    }

    @Test
    public void eachPhoneNumberOfARowDials() throws Exception {
        SchoolListActivity list = openSchoolList(1);
        TextView phones = (TextView) schoolRow(list, "Sarthi").findViewById(R.id.tvPhone);
        // The numbers are joined with a comma and a space, and each is its own ClickableSpan.
        assertEquals("9800000101, 7900000101", phones.getText().toString());
        ClickableSpan[] spans = ((Spanned) phones.getText()).getSpans(0, phones.getText().length(), ClickableSpan.class);

        // The second span dials the second number.
        spans[1].onClick(phones);

        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:7900000101", dial.getData().toString());
    }

    @Test
    public void rowOpensTheDetailAndTheBookmarkMadeThereShowsOnReturn() throws Exception {
        SchoolListActivity list = openSchoolList(1);
        schoolRow(list, "Swift").findViewById(R.id.layoutItem).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(SchoolDetailActivity.class.getName(), open.getComponent().getClassName());

        SchoolDetailActivity detail = Robolectric.buildActivity(SchoolDetailActivity.class, open).setup().get();
        assertEquals("Swift Learners Driving Academy", detail.binding.toolbar.tvToolbarTitle.getText().toString());
        // The bookmark set in the detail is stored for school 103. Returning with RESULT_CANCELED
        // and no data is enough for the list to refresh that row's icon.
        detail.binding.toolbar.ivBookmark.performClick();
        shadowOf(list).receiveResult(open, Activity.RESULT_CANCELED, null);

        assertTrue(new DatabaseHelper(app).isBookmarked(103));
        waitFor(() -> shadowOf(bookmarkIcon(list, "Swift").getDrawable()).getCreatedFromResId()
                == R.drawable.ic_bookmark_highlighted);
    }

    @Test
    public void offlineTheStoredSchoolsAreListedWithTheNoInternetMessage() throws Exception {
        // The first open fetches and stores city 1. After going offline, the second open lists the
        // stored schools with the no-internet snackbar and sends no fetch, so the server has seen
        // only one request.
        openSchoolList(1);
        SchoolTestSupport.goOffline();

        SchoolListActivity offline = openSchoolList(1);

        waitFor(() -> SchoolTestSupport.snackbar(offline) != null);
        assertEquals(app.getString(R.string.no_internet_message), SchoolTestSupport.snackbar(offline));
        assertEquals(AHMEDABAD, schoolRows(offline));
        assertEquals(1, server.received("get_driving_school_by_cities").size());
    }

    @Test
    public void cityWithoutSchoolsShowsTheEmptyMessageWhoseActionOpensTheSchoolEnquiry() throws Exception {
        // City 5 has no schools, and the action button of its empty layout starts the enquiry
        // form.
        SchoolListActivity list = openSchoolList(5);

        assertEquals("5", server.received("get_driving_school_by_cities").get(0).get("cityId"));
        assertEquals(View.VISIBLE, list.binding.layoutEmpty.getVisibility());
        assertTrue(list.binding.tvEmptyMessage.getText().toString().startsWith("No driving school found"));
        list.binding.btnNoSchoolAction.performClick();
        assertEquals(SchoolEnquiryActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    private static void chooseFilter(SchoolListActivity list, int itemId) {
        list.binding.toolbarLayout.tvBookmarkFilter.performClick();
        // The filter menu is a PopupWindow, and the application shadow's latest one holds the All
        // and Bookmarks items.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(itemId).performClick();
    }

    private static ImageView bookmarkIcon(SchoolListActivity list, String prefix) {
        return schoolRow(list, prefix).findViewById(R.id.ivBookmark);
    }
}
