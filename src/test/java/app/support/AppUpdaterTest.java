/*
 * Tests Home's in-app update handling with the library's FakeAppUpdateManager. A Robolectric
 * shadow makes AppUpdateManagerFactory.create return the fake stored in a static field. The
 * @Before method must set that field before any HomeActivity is built. Each test sets the fake's
 * availability, builds Home and then walks the fake through the user's and the download's steps,
 * checking the confirmation dialog and the snackbar's RESTART action. The second test destroys the
 * first Home before the download ends, so a new Home must notice the finished download on start.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.selvitec.main.screen.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Home's update check against the app-update library's fake manager, which the factory hands out
 * in place of the Play Store one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppUpdaterTest.FakeFactory.class)
public class AppUpdaterTest {

    /** Makes AppUpdateManagerFactory.create return the test's fake manager. */
    @Implements(AppUpdateManagerFactory.class)
    public static class FakeFactory {
        /**
         * Static because Robolectric calls the shadowed create statically; it holds whichever fake
         * the current test set last.
         */
        static FakeAppUpdateManager manager;

        @Implementation
        protected static AppUpdateManager create(Context context) {
            // Returns null if no test has set the field, which would fail inside Home.
            return manager;
        }
    }

    private FakeAppUpdateManager manager;

    @Before
    public void fakeStore() {
        manager = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        FakeFactory.manager = manager;
    }

    private static HomeActivity home() {
        // setup() takes the activity through create, start and resume, which is where Home asks
        // the factory for its manager.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        // Runs work posted to the main thread so the fake's listeners have fired before the test
        // checks anything.
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** The restart snackbar's action, or null while none shows. */
    private static TextView restartAction(HomeActivity home) {
        // Advances the main looper 300 ms so a snackbar that is about to show has appeared before
        // the lookup.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        View action = home.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        // A view that exists but is not shown counts as no action, so a dismissed snackbar gives
        // null.
        return action == null || !action.isShown() ? null : (TextView) action;
    }

    @Test
    public void anUpdateStartsTheFlowAndAFinishedDownloadOffersTheRestart() {
        // Offers version code 2 before Home is built, so Home's first check sees it.
        manager.setUpdateAvailable(2);
        HomeActivity home = home();
        // The visible confirmation dialog shows Home started an update flow on its own.
        assertTrue(manager.isConfirmationDialogVisible());
        assertNull(restartAction(home));

        // The fake needs these steps in this order: accept, start the download, finish it.
        manager.userAcceptsUpdate();
        manager.downloadStarts();
        manager.downloadCompletes();
        TextView restart = restartAction(home);
        assertEquals("RESTART", restart.getText().toString());
        // Clicking the action should ask the manager to finish the update, which the fake shows as
        // its install splash.
        restart.performClick();
        assertTrue(manager.isInstallSplashScreenVisible());
    }

    @Test
    public void aDownloadFinishedWhileAwayOffersTheRestartOnReturn() {
        manager.setUpdateAvailable(2);
        ActivityController<HomeActivity> away = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        manager.userAcceptsUpdate();
        manager.downloadStarts();
        // Home is gone before the download completes, so no listener of that Home sees the
        // completion.
        away.pause().stop().destroy();
        manager.downloadCompletes();

        // A new Home gets the same fake, now holding a downloaded update, and must offer the
        // restart from that state alone.
        assertEquals("RESTART", restartAction(home()).getText().toString());
    }

    @Test
    public void noUpdateStartsNothing() {
        manager.setUpdateNotAvailable();
        HomeActivity home = home();
        // With no update, Home must not start a flow or offer a restart.
        assertFalse(manager.isConfirmationDialogVisible());
        assertNull(restartAction(home));
    }
}
