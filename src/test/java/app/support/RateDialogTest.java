/*
 * Tests the rate prompt that HomeActivity shows, using Robolectric to build Home, find the latest
 * dialog and inspect started activities. A visit count kept by SessionManager decides when the
 * prompt appears. Each test presets that count, taps one of the prompt's buttons and checks three
 * things: that the count is back to 0, what was started for a result, and what the SessionManager
 * preferences or the snackbar show afterwards. The count lives in shared preferences, so each test
 * sets it explicitly rather than relying on earlier visits.
 */
package app.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.screen.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.selvitec.main.screen.activity.SchoolTestSupport.context;
import static com.selvitec.main.screen.activity.SchoolTestSupport.goOffline;
import static com.selvitec.main.screen.activity.SchoolTestSupport.idle;
import static com.selvitec.main.screen.activity.SchoolTestSupport.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /** Home as the disclaimer starts it: each start is one counted visit. */
    private static HomeActivity visitHome() {
        // setup() runs create, start and resume, so each call is one full visit that Home counts.
        return Robolectric.buildActivity(HomeActivity.class, new Intent(context(), HomeActivity.class)).setup().get();
    }

    /** Home on the visit that brings up the prompt. */
    private static HomeActivity homeWithPrompt() {
        // With the count preset to 4, the visit below raises it to 5, which is the visit that
        // shows the prompt.
        new SessionManager(context()).setRateCount(4);
        HomeActivity home = visitHome();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return home;
    }

    /**
     * Searches only the most recent dialog, so call it after homeWithPrompt and before anything
     * else opens a dialog.
     */
    private static View button(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void promptShowsOnTheFifthHomeVisit() {
        // On visits 1 to 4 there may be no dialog at all (null) or only one that is not showing;
        // both count as no prompt.
        for (int visit = 1; visit <= 4; visit++) {
            visitHome();
            Dialog latest = ShadowDialog.getLatestDialog();
            assertTrue(latest == null || !latest.isShowing());
        }
        visitHome();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The prompt does not reset the count by itself; only a button tap brings it back to 0.
        assertEquals(5, new SessionManager(context()).getRateCount());
    }

    @Test
    public void rateOpensTheStoreForAResultAndAQuickReturnIsNoted() {
        HomeActivity home = homeWithPrompt();
        button(R.id.tvDialogRate).performClick();
        // Runs the work the click posted to the main looper before the dialog and the count are
        // checked.
        ShadowLooper.idleMainLooper();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, new SessionManager(context()).getRateCount());
        ShadowActivity.IntentForResult store = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1001, store.requestCode);
        assertEquals("market://details?id=" + context().getPackageName(), store.intent.getDataString());

        // Hands the store intent back as a cancelled result with no data under request code 1001;
        // Home then records the quick return in the "app_session" preferences.
        shadowOf(home).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        assertTrue(context().getSharedPreferences("app_session", Context.MODE_PRIVATE)
                .getBoolean("returned_from_store_quickly", false));
    }

    @Test
    public void laterAndCloseJustDismissAndRestartTheCount() {
        // Each pass builds a fresh Home, and homeWithPrompt sets the count to 4 again, so the
        // second button is tested on its own prompt.
        for (int id : new int[]{R.id.tvDialogRemindLater, R.id.ivClose}) {
            HomeActivity home = homeWithPrompt();
            button(id).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, new SessionManager(context()).getRateCount());
            assertNull(shadowOf(home).getNextStartedActivityForResult());
        }
    }

    @Test
    public void rateOfflineOrWithoutAStoreSaysSo() {
        // With activity checking on, starting an intent that no installed activity resolves fails,
        // so the market link has no store to open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        HomeActivity home = homeWithPrompt();
        button(R.id.tvDialogRate).performClick();
        idle(300);
        assertEquals(home.getString(R.string.play_store_error), snackbar(home));

        // Offline, the no-internet message replaces the store error and nothing is started for a
        // result, so the connection is checked before the store is tried.
        goOffline();
        home = homeWithPrompt();
        button(R.id.tvDialogRate).performClick();
        idle(300);
        assertEquals(home.getString(R.string.no_internet_message), snackbar(home));
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }
}
