/*
 * Robolectric tests of SchoolDetailActivity against a local ApiServer, with retrofit2 listed among
 * Robolectric's instrumented packages. setUp starts the server, syncs the state data, opens the
 * school list for city 1 and clicks the row of school 101, keeping the intent that row starts.
 * Each test builds a detail activity from that intent. The tests read label and content views
 * through SchoolTestSupport.texts and find, and trigger clicks, spans and the phone sheet. They
 * then check the started intents and the school_action rows written to the database. tearDown
 * stops the server so each test has its own.
 */
package com.selvitec.main.screen.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.model.DrivingSchool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import database.DatabaseHelper;
import server.ApiServer;

import static com.selvitec.main.screen.activity.SchoolTestSupport.find;
import static com.selvitec.main.screen.activity.SchoolTestSupport.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "retrofit2")
public class SchoolDetailActivityTest {
    /**
     * These are the hours expected for every weekday except Sunday, which reads Closed in the full
     * week.
     */
    private static final String HOURS = "07:00 am - 08:00 pm";

    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private Intent open;

    /** Sarthi Motor Driving School (101) as its list row opens it, with the master detail stored. */
    @Before
    public void setUp() throws Exception {
        // The server must be running before syncGujarat, which stores the state data the school
        // list needs.
        server = SchoolTestSupport.startServer();
        SchoolTestSupport.syncGujarat();
        SchoolListActivity list = SchoolTestSupport.openSchoolList(1);
        SchoolTestSupport.schoolRow(list, "Sarthi").findViewById(R.id.layoutItem).performClick();
        // The intent carries the school as the "drivingSchool" parcelable extra. One test edits
        // that extra before building the detail.
        open = shadowOf(list).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call builds a new activity, so changes made to open beforehand are picked up.
     */
    private SchoolDetailActivity openDetail() {
        return Robolectric.buildActivity(SchoolDetailActivity.class, open).setup().get();
    }

    @Test
    public void showsTheSchoolWithTodaysHoursTheWeekAndThePaymentModes() {
        SchoolDetailActivity detail = openDetail();

        assertEquals("Sarthi Motor Driving School", detail.binding.toolbar.tvToolbarTitle.getText().toString());
        // Labels appear in display order. While collapsed, the hours label ends in "All days ▼".
        // The content list below has one entry fewer because hours use their own day and hours
        // views.
        assertEquals(Arrays.asList(app.getString(R.string.contact_person), app.getString(R.string.phone_numbers),
                app.getString(R.string.address), app.getString(R.string.services), app.getString(R.string.website),
                app.getString(R.string.email), "Hours of Operation  All days ▼",
                app.getString(R.string.modes_of_payment), app.getString(R.string.year_established)),
                texts(detail.binding.layoutDetail, R.id.tvLabel));
        // Phone numbers, services and payment modes are each joined by newlines. The address text
        // ends with a "View in map" link.
        assertEquals(Arrays.asList("Ramesh Patel", "9800000101\n7900000101",
                "12 Swastik Society, Navrangpura, Ahmedabad View in map",
                "Car Training\nTwo Wheeler Training\nLicence Assistance", "sarthi-driving.example.com",
                "info@sarthi-driving.example.com", "Cash\nUPI\nDebit / Credit Card", "1998"),
                texts(detail.binding.layoutDetail, R.id.tvContent));
        // When collapsed, only today's row is shown, so the expected hours depend on the host's
        // weekday: Sunday gives Closed, and any other day gives HOURS.
        boolean sunday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        assertEquals(Collections.singletonList("Today"), texts(detail.binding.layoutDetail, R.id.tvDay));
        assertEquals(Collections.singletonList(sunday ? "Closed" : HOURS), texts(detail.binding.layoutDetail, R.id.tvHours));

        // The hours toggle is a ClickableSpan inside the label text, so after the label is found
        // its first span is invoked directly.
        TextView hoursLabel = find(detail.binding.layoutDetail, R.id.tvLabel, "Hours");
        ((Spanned) hoursLabel.getText()).getSpans(0, hoursLabel.length(), ClickableSpan.class)[0].onClick(hoursLabel);

        // Once expanded, the label switches to "Today ▲" and all seven days are listed, Monday
        // first.
        assertEquals("Hours of Operation  Today ▲", hoursLabel.getText().toString());
        assertEquals(Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"),
                texts(detail.binding.layoutDetail, R.id.tvDay));
        assertEquals(Arrays.asList(HOURS, HOURS, HOURS, HOURS, HOURS, HOURS, "Closed"),
                texts(detail.binding.layoutDetail, R.id.tvHours));
    }

    @Test
    public void callOffersBothNumbersAndDialsThePickedOne() {
        SchoolDetailActivity detail = openDetail();

        // The phone layout opens a sheet that lists both numbers, rather than dialling at once.
        detail.binding.layoutPhone.performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("9800000101", ((TextView) sheet.findViewById(R.id.tvPhone1)).getText().toString());
        // Picking the second number dismisses the sheet and starts ACTION_DIAL with a tel: URI for
        // that number.
        sheet.findViewById(R.id.tvPhone2).performClick();
        assertFalse(sheet.isShowing());
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:7900000101", dial.getData().toString());
        // Opening the detail records FullDetail, and picking the second number then records
        // Contact2, in that order.
        assertEquals(Arrays.asList("FullDetail", "Contact2"), actions(101));
    }

    @Test
    public void whatsAppEmailWebsiteAndMapOpenTheirAppsAndAreRecorded() {
        // The packages are registered before the detail is built, since the test expects intents
        // aimed at them.
        installWhatsAppAndMaps();
        DrivingSchool school = open.getParcelableExtra("drivingSchool");
        // The email is replaced by one containing a plus sign and written back into the intent.
        // The test then checks that the address reaches EXTRA_EMAIL unchanged.
        school.setEmail("info+sarthi@example.com");
        open.putExtra("drivingSchool", school);
        SchoolDetailActivity detail = openDetail();

        detail.binding.layoutWhatsApp.performClick();
        Intent whatsApp = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.whatsapp.Conversation", whatsApp.getComponent().getClassName());
        // The chat intent targets a conversation component, with a jid built from the first phone
        // number and a fixed suffix.
        assertEquals("9800000101@s.whatsapp.net", whatsApp.getStringExtra("jid"));

        find(detail.binding.layoutDetail, R.id.tvContent, "info+sarthi").performClick();
        // Email goes through a chooser, so the SENDTO intent is read from the chooser's
        // EXTRA_INTENT.
        Intent email = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertArrayEquals(new String[]{"info+sarthi@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        find(detail.binding.layoutDetail, R.id.tvContent, "sarthi-driving").performClick();
        assertEquals("http://sarthi-driving.example.com", shadowOf(detail).getNextStartedActivity().getDataString());

        find(detail.binding.layoutDetail, R.id.tvContent, "12 Swastik").performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        // The map intent is pinned to the maps package. It asks for directions to the school's
        // coordinates, with its name and address in parentheses.
        assertEquals("com.google.android.apps.maps", map.getPackage());
        assertEquals("http://maps.google.com/maps?daddr=23.0365,72.5611(Sarthi Motor Driving School, "
                + "12 Swastik Society, Navrangpura, Ahmedabad)", map.getDataString());

        // Each of the four actions is recorded once after FullDetail, in the order clicked.
        assertEquals(Arrays.asList("FullDetail", "WhatsApp", "Email", "Website", "Address"), actions(101));
    }

    /**
     * Installs the chat package and adds a maps activity whose filter accepts VIEW intents in the
     * default category with an http scheme. That filter matches the maps URI checked above.
     */
    private void installWhatsAppAndMaps() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, filter);
    }

    /** The actions recorded for the school, oldest first. */
    private List<String> actions(int schoolId) {
        // The test reads straight from the school_action table with a bound school id, so the
        // check does not rely on the helper's own queries. try-with-resources closes the cursor.
        List<String> actions = new ArrayList<>();
        try (Cursor cursor = new DatabaseHelper(app).getReadableDatabase().rawQuery(
                "SELECT action FROM school_action WHERE school_id = ? ORDER BY id", new String[]{String.valueOf(schoolId)})) {
            while (cursor.moveToNext()) {
                actions.add(cursor.getString(0));
            }
        }
        return actions;
    }
}
