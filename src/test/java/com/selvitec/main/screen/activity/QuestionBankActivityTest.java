/*
 * Robolectric tests of the question bank screen, whose two tabs each hold a RecyclerView of
 * questions with ad rows mixed in. start() waits until both adapters report their full counts: 14
 * rows for 12 questions plus 2 ads, and 10 for 8 signs plus 2 ads. row() lays a list out at a
 * fixed size so a view holder exists for the asked position. Tests cover row contents, bookmarks
 * and the all/bookmarks filter, ad placement from stored settings, loads that finish after the
 * screen closes or during a tap, recreate, and the tooltip count.
 */
package com.selvitec.main.screen.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.model.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import database.DatabaseHelper;
import app.support.SessionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The question bank as Home starts it: language 1 has 12 questions without a sign (tab 0) and 8 traffic
 * signs (tab 1); with the default ad settings (first at 3, every 5) each tab has ad rows at 2 and 8.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankActivityTest {

    /**
     * The application context; the DatabaseHelper, SessionManager, strings and shared preferences
     * in these tests are all reached through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        // Polls at most 250 times with 20 ms sleeps, idling the main looper so posted results
        // arrive. The final assertTrue makes a timeout fail here.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    private static View page(QuestionBankActivity activity, int tab) {
        // getItem returns the tab's fragment from the adapter, and requireView throws if that
        // fragment has no view yet.
        return ((QuestionBankActivity.TabPagerAdapter) activity.binding.viewPager.getAdapter()).getItem(tab).requireView();
    }

    private static RecyclerView list(QuestionBankActivity activity, int tab) {
        return page(activity, tab).findViewById(R.id.rvQuestions);
    }

    private static int count(QuestionBankActivity activity, int tab) {
        RecyclerView.Adapter<?> adapter = list(activity, tab).getAdapter();
        // Returns -1 before the list has an adapter. This keeps a wait for a count of 0, as in the
        // empty bookmark filter, from passing too early.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static View row(QuestionBankActivity activity, int tab, int position) {
        RecyclerView list = list(activity, tab);
        // Nothing lays out the list on its own here. Scrolling, measuring and laying out at 480 by
        // 800 makes the RecyclerView bind a holder for the position; without that,
        // findViewHolderForAdapterPosition would find none.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int drawableRes(View row, int id) {
        // getCreatedFromResId gives the drawable resource the ImageView was set from.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static QuestionBankActivity start() throws Exception {
        QuestionBankActivity activity = Robolectric.buildActivity(QuestionBankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionBankActivity.class)).setup().get();
        waitUntil(() -> count(activity, 0) == 14 && count(activity, 1) == 10);
        return activity;
    }

    @Test
    public void twoTabsShowTheQuestionsAndTheTrafficSigns() throws Exception {
        QuestionBankActivity activity = start();
        assertEquals("Questions", ((TextView) activity.binding.tabLayout.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("Traffic Signs", ((TextView) activity.binding.tabLayout.getTabAt(1).getCustomView()).getText().toString());

        View row = row(activity, 0, 1);
        assertTrue(text(row, R.id.tvQuestion).startsWith("2. પાછળથી"));
        assertEquals("તેને રસ્તો આપવો", text(row, R.id.tvAnswer));
        assertEquals(View.GONE, row.findViewById(R.id.ivQueSign).getVisibility());
        // Position 2 on the first tab is the first ad row.
        assertNotNull(row(activity, 0, 2).findViewById(R.id.unifiedAD));

        row = row(activity, 1, 0);
        // The signs tab numbers its rows from 1.
        assertEquals("1.", text(row, R.id.tvQueNo));
        assertEquals(R.drawable.sign_stop, drawableRes(row, R.id.ivQueSign));
        assertEquals("ઊભા રહો", text(row, R.id.tvAnswer));
        // Question 11529 (the eighth sign, after an ad row) shows its three fixed signs.
        row = row(activity, 1, 9);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutSub).getVisibility());
        assertEquals("8.", text(row, R.id.tvQueNoSub));
        assertEquals(R.drawable.img40, drawableRes(row, R.id.ivQueSignSub1));
        assertEquals(R.drawable.img39, drawableRes(row, R.id.ivQueSignSub2));
        assertEquals(R.drawable.img34, drawableRes(row, R.id.ivQueSignSub3));
    }

    @Test
    public void rowBookmarksAreStoredAndTheFilterReloadsBothTabs() throws Exception {
        QuestionBankActivity activity = start();
        // Bookmark question 2 on the first tab; bookmark and unbookmark the first sign on the second.
        row(activity, 0, 1).findViewById(R.id.ivBookmark).performClick();
        row(activity, 1, 0).findViewById(R.id.ivBookmark).performClick();
        // The second tap undoes the first, so the sign ends unbookmarked. Each row() call lays the
        // list out again, picking up the rebound row.
        row(activity, 1, 0).findViewById(R.id.ivBookmark).performClick();
        assertEquals(R.drawable.ic_bookmark_highlighted, drawableRes(row(activity, 0, 1), R.id.ivBookmark));
        assertEquals(R.drawable.ic_bookmark_default, drawableRes(row(activity, 1, 0), R.id.ivBookmark));
        DatabaseHelper db = new DatabaseHelper(context);
        ArrayList<Question> stored = db.getQuestions(1, true);
        assertEquals(1, stored.size());
        assertEquals(102, stored.get(0).getQuesId());
        // The sign tab's bookmark list for language 1 is empty, so the double toggle stored
        // nothing.
        assertEquals(0, db.getPreviewQuestions(1, true).size());

        activity.binding.toolbar.tvBookmarkFilter.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Index 2 of the compound drawables is the right-hand drawable, which marks the selected
        // choice; All is marked before the switch.
        assertNotNull(((TextView) popup.findViewById(R.id.tvAll)).getCompoundDrawables()[2]);
        assertNull(((TextView) popup.findViewById(R.id.tvBookmarks)).getCompoundDrawables()[2]);
        popup.findViewById(R.id.tvBookmarks).performClick();
        assertEquals("Bookmarks", activity.binding.toolbar.tvBookmarkFilter.getText().toString());
        // Under the filter the first tab holds only question 102, too few rows to reach the first
        // ad place, and the signs tab holds none.
        waitUntil(() -> count(activity, 0) == 1 && count(activity, 1) == 0);

        assertTrue(text(row(activity, 0, 0), R.id.tvQuestion).startsWith("2. પાછળથી"));
        View signsPage = page(activity, 1);
        // An empty tab hides its list and shows the no-bookmark message instead.
        assertEquals(View.GONE, list(activity, 1).getVisibility());
        assertEquals(View.VISIBLE, signsPage.findViewById(R.id.layoutNoQuestion).getVisibility());
        assertEquals(context.getString(R.string.no_question_bookmarked_message), text(signsPage, R.id.tvNoQuestion));

        activity.binding.toolbar.tvBookmarkFilter.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvAll).performClick();
        assertEquals("All", activity.binding.toolbar.tvBookmarkFilter.getText().toString());
        waitUntil(() -> count(activity, 0) == 14 && count(activity, 1) == 10);
    }

    @Test
    public void adRowsStartAtTheirFirstPlaceWhenItLiesBeyondTheInterval() throws Exception {
        // Writes the ad settings straight into the app_session preferences before the screen reads
        // them: restriction_start 5 and restriction_limit 2.
        context.getSharedPreferences("app_session", Context.MODE_PRIVATE).edit()
                .putInt("restriction_start", 5).putInt("restriction_limit", 2).commit();
        QuestionBankActivity activity = Robolectric.buildActivity(QuestionBankActivity.class,
                new Intent(context, QuestionBankActivity.class)).setup().get();
        // Ad rows before the 5th, 7th, 9th and 11th question, and before the 5th and 7th sign.
        waitUntil(() -> count(activity, 0) == 16 && count(activity, 1) == 10);
        assertTrue(text(row(activity, 0, 0), R.id.tvQuestion).startsWith("1."));
        // Questions 1 to 4 fill positions 0 to 3, so position 4 is the ad row before question 5.
        assertNotNull(row(activity, 0, 4).findViewById(R.id.unifiedAD));
    }

    @Test
    public void aLoadStillWaitingWhenTheScreenClosesNeverRuns() {
        List<Runnable> loads = new ArrayList<>();
        // overrideExecutor collects the AsyncTask work instead of running it, so the test decides
        // when the loads run.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<QuestionBankActivity> controller = Robolectric.buildActivity(QuestionBankActivity.class,
                new Intent(context, QuestionBankActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        // One load per tab.
        assertEquals(2, loads.size());
        controller.pause().stop().destroy();
        // The loads run only after destroy. The test has no assertion after this; it passes as
        // long as running them and draining their results throws nothing.
        loads.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aBookmarkTappedWhileTheFilterReloadsMarksTheQuestionShown() throws Exception {
        QuestionBankActivity activity = start();
        List<Runnable> loads = new ArrayList<>();
        // The executor is swapped only after start, so just the filter's reloads are held back.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        activity.binding.toolbar.tvBookmarkFilter.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvBookmarks).performClick();
        // The reload has built its (empty) lists, but the screen still shows the old ones.
        loads.forEach(Runnable::run);

        // Position 1 of the old list is still question 2, and the tap must store its bookmark
        // against id 102.
        row(activity, 0, 1).findViewById(R.id.ivBookmark).performClick();
        ArrayList<Question> stored = new DatabaseHelper(context).getQuestions(1, true);
        assertEquals(1, stored.size());
        assertEquals(102, stored.get(0).getQuesId());
    }

    @Test
    public void theFilterReachesThePagesOfARecreatedScreen() throws Exception {
        // A bookmark is stored before the screen opens, so the filter later has one question to
        // show.
        new DatabaseHelper(context).updateBookmark(102, true);
        ActivityController<QuestionBankActivity> controller = Robolectric.buildActivity(QuestionBankActivity.class,
                new Intent(context, QuestionBankActivity.class)).setup();
        // The recreate happens before any wait, so the filter has to reach the pages of the new
        // instance.
        QuestionBankActivity activity = controller.recreate().get();
        waitUntil(() -> count(activity, 0) == 14 && count(activity, 1) == 10);

        activity.binding.toolbar.tvBookmarkFilter.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvBookmarks).performClick();
        waitUntil(() -> count(activity, 0) == 1 && count(activity, 1) == 0);
        assertTrue(text(row(activity, 0, 0), R.id.tvQuestion).startsWith("2. પાછળથી"));
    }

    @Test
    public void theFilterTooltipShowsOnTheFirstTwoStartsWithABookmark() throws Exception {
        new DatabaseHelper(context).updateBookmark(102, true);
        // Three starts in turn: the tooltip shows on the first two and is gone on the third.
        for (int start = 1; start <= 3; start++) {
            // Looked at right after onCreate: the tooltip hides itself when its animation ends.
            QuestionBankActivity activity = Robolectric.buildActivity(QuestionBankActivity.class,
                    new Intent(context, QuestionBankActivity.class)).create().get();
            assertEquals(start <= 2 ? View.VISIBLE : View.GONE, activity.binding.tvTooltipBF.getVisibility());
        }
        // The stored count stops at 2, so the third start did not add to it.
        assertEquals(2, new SessionManager(context).getBookmarkTooltipCount());
    }
}
