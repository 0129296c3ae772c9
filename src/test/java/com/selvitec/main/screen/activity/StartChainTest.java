/*
 * Robolectric tests of the launch sequence: the launcher intent resolves to the splash, which
 * starts the next screen and finishes once its database work is done. On a first run that screen
 * is the disclaimer, whose agree button leads to Home with its five main titles shown. A second
 * launch in the same test goes straight to Home, so the agreement is kept. The other test leaves
 * the splash before its posted move runs and checks that nothing is started.
 */
package com.selvitec.main.screen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvitec.gujarat.gujarati.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunGoesThroughDisclaimerAndNextStartStraightHome() throws Exception {
        Intent next = startFromLauncher();
        assertEquals(DisclaimerActivity.class.getName(), next.getComponent().getClassName());

        // The disclaimer is built from the intent the splash started, so it gets the same extras.
        Activity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, next).setup().get();
        disclaimer.findViewById(R.id.btnAgree).performClick();
        next = shadowOf(disclaimer).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(disclaimer.isFinishing());

        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // visibleTexts keeps only shown text views, so a title that is present but hidden fails
        // the check.
        List<String> texts = visibleTexts(home.getWindow().getDecorView(), new ArrayList<>());
        for (int title : new int[]{R.string.exam, R.string.practice, R.string.question_bank,
                R.string.driving_schools, R.string.more_info}) {
            assertTrue(texts + " lacks " + context.getString(title), texts.contains(context.getString(title)));
        }

        // The same launch now leads straight to Home, which shows that agreeing was remembered.
        assertEquals(HomeActivity.class.getName(), startFromLauncher().getComponent().getClassName());
    }

    @Test
    public void aSplashLeftWithinItsWaitOpensNothing() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // The database callback logs once it has posted the move to the next screen.
        BooleanSupplier posted = () -> ShadowLog.getLogsForTag("AppLogger").stream()
                .anyMatch(log -> log.msg.startsWith("OnComplete"));
        // The test thread only sleeps here and never idles the looper, so the posted move stays
        // queued; it waits at most 500 × 10 ms.
        for (int i = 0; i < 500 && !posted.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(posted.getAsBoolean());
        // The splash is destroyed first, and only then does the clock run 5 s, so any move still
        // queued must start nothing.
        splash.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** Starts the launcher activity (the splash) and returns what it starts once the database is ready. */
    private Intent startFromLauncher() throws InterruptedException {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = null;
        // Up to 100 rounds of 100 ms looper time plus 10 ms real sleep; the sleep gives work off
        // the main thread time to post its result.
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash started nothing", next);
        assertTrue(splash.isFinishing());
        return next;
    }

    private static List<String> visibleTexts(View view, List<String> texts) {
        // isShown is true only when the view and every ancestor are visible and attached.
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
