/*
 * Robolectric tests of the home screen's navigation. Each test builds HomeActivity through home(),
 * taps a menu item or a toolbar button, and reads from the activity's shadow what it tried to
 * start. Menu taps are checked to wait for the reveal view before starting a screen. The settings
 * result decides whether the activity is rebuilt, and the share button has to wrap a send intent
 * in a chooser.
 */
package com.selvitec.main.screen.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selvitec.gujarat.gujarati.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static com.selvitec.main.screen.activity.SchoolTestSupport.context;
import static com.selvitec.main.screen.activity.SchoolTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Home as the disclaimer starts it. */
    static ActivityController<HomeActivity> home() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the binding and click listeners are in place by the time a test calls get().
        return Robolectric.buildActivity(HomeActivity.class, new Intent(context(), HomeActivity.class)).setup();
    }

    @Test
    public void eachItemOpensItsScreenAfterTheReveal() {
        HomeActivity activity = home().get();
        // The two arrays are paired by index: the item at position i must open the screen at
        // position i, so a new menu entry has to be added to both in the same order.
        int[] items = {R.id.layoutExam, R.id.layoutPractice, R.id.layoutQuestionBank, R.id.layoutSchools};
        Class<?>[] screens = {ExamActivity.class, PracticeActivity.class, QuestionBankActivity.class, SchoolListActivity.class};
        for (int i = 0; i < items.length; i++) {
            View item = activity.findViewById(items[i]);
            item.performClick();
            // The second tap lands while the reveal is still showing; the check after the delay
            // shows it queued no second start.
            item.performClick();
            assertEquals(View.VISIBLE, activity.binding.revealView.getVisibility());
            // peek does not consume the queue, so right after the taps nothing has been started
            // yet, and the start that follows the delay is still there to read.
            assertNull(shadowOf(activity).peekNextStartedActivity());
            idle(500);
            // getNextStartedActivity removes the intent it returns, so the null check that follows
            // sees only starts made after this one.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // the second tap during the reveal started nothing more
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        activity.findViewById(R.id.layoutMoreInfo).performClick();
        idle(500);
        // More info is started for a result, so it lands in the for-result queue rather than the
        // plain started-activity queue.
        ShadowActivity.IntentForResult moreInfo = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), moreInfo.intent.getComponent().getClassName());
    }

    @Test
    public void settingsIconOpensSettingsAndAnOkResultRebuildsHome() {
        ActivityController<HomeActivity> controller = home();
        HomeActivity activity = controller.get();
        activity.binding.toolbar.settingButton.performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());

        // A cancelled result leaves the controller holding the same instance, so nothing was
        // rebuilt.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle(0);
        assertSame(activity, controller.get());
        // An OK result makes controller.get() return a different instance, which means the
        // activity was recreated.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, new Intent());
        idle(0);
        assertNotSame(activity, controller.get());
    }

    @Test
    public void shareIconOffersTheAppLink() {
        HomeActivity activity = home().get();
        activity.binding.toolbar.shareButton.performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the tail of the text is checked: a newline and then the Play Store URL built from
        // the package name. Whatever comes before the newline is free to change.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "\nhttps://play.google.com/store/apps/details?id=" + context().getPackageName()));
    }
}
