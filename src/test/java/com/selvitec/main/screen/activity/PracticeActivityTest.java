/*
 * Robolectric tests of the practice screen. start() opens the screen, and waitForLoad polls until
 * the loading bar goes away. page() then reads the fragment the ViewPager shows, while tapOption
 * and click tap a view and drain the main looper. Tests check answer colours and the right and
 * wrong counts, the go-to-question dialog, bookmarking and the bookmark filter, the state kept
 * across recreate, and the filter's empty state. Ad pages sit between questions, so pager
 * positions run ahead of question numbers.
 */
package com.selvitec.main.screen.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.model.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.support.SessionManager;
import database.DatabaseHelper;
import practice.question.PracticeAdFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Practice as Home starts it: language 1 has 20 questions (12 without a sign, then 8 signs); with the
 * default ad settings (first at 3, every 5) ad pages sit before questions 3, 8, 13 and 18.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeActivityTest {

    /**
     * The application context; the DatabaseHelper, SessionManager, colours and strings in these
     * tests are all read through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the activity as Home does and waits for the load to put the pages on the pager. */
    static PracticeActivity start() throws Exception {
        PracticeActivity activity = Robolectric.buildActivity(PracticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PracticeActivity.class)).setup().get();
        waitForLoad(activity);
        return activity;
    }

    static void waitForLoad(PracticeActivity activity) throws Exception {
        // Polls at most 250 times with 20 ms sleeps, about five seconds, while the bar stays
        // visible. The sleep gives the background load time, and idling the main looper delivers
        // its result. A timeout does not fail here; the assertions that follow do.
        for (int i = 0; i < 250 && activity.binding.loadingProgressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One last drain, so work posted as the bar hides (such as setting the pages) also runs.
        ShadowLooper.idleMainLooper();
    }

    /** The fragment of the page the pager shows. */
    static Fragment page(PracticeActivity activity) {
        ViewPager pager = activity.binding.viewPager;
        // Asks the adapter for the item at the current position instead of searching the fragment
        // manager. The drain after it lets a pending fragment transaction run before the caller
        // reads the view.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    static void tapOption(View page, int optionId) {
        // The option view is a compound view. The tap goes to its inner layoutIRB, which takes the
        // click and whose background optionColor reads.
        page.findViewById(optionId).findViewById(R.id.layoutIRB).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int optionColor(View page, int optionId) {
        // Reads the background as a ColorDrawable, so it only works for an option whose background
        // is a plain colour.
        return ((ColorDrawable) page.findViewById(optionId).findViewById(R.id.layoutIRB).getBackground()).getColor();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void answeringShowsRightOrWrongAndTheCountsFollow() throws Exception {
        PracticeActivity activity = start();
        int right = ContextCompat.getColor(context, R.color.right_ans_background_color);
        int wrong = ContextCompat.getColor(context, R.color.wrong_ans_background_color);
        // The first page shows 1/20 and hides the previous button.
        assertEquals("1/20", activity.binding.toolbar.pageCounterText.getText().toString());
        assertEquals(View.INVISIBLE, activity.binding.layoutPrevious.getVisibility());

        // Question 1 (ques 101): option 2 is right; a later tap on the locked question counts nothing.
        View page = page(activity).getView();
        assertTrue(text(page, R.id.tvQuestion).startsWith("Q. મોટર કાર"));
        tapOption(page, R.id.irbOption2);
        // A tap on option 1 after the answer is locked must leave both the colour and the counts
        // as they were.
        tapOption(page, R.id.irbOption1);
        assertEquals(right, optionColor(page, R.id.irbOption2));
        assertEquals("1", activity.binding.tvRightCount.getText().toString());
        assertEquals("0", activity.binding.tvWrongCount.getText().toString());

        // Question 2 (ques 102): option 1 is wrong, the right option 3 is highlighted too.
        click(activity.binding.btnNext);
        page = page(activity).getView();
        assertEquals("2/20", activity.binding.toolbar.pageCounterText.getText().toString());
        tapOption(page, R.id.irbOption1);
        assertEquals(wrong, optionColor(page, R.id.irbOption1));
        assertEquals(right, optionColor(page, R.id.irbOption3));
        // A wrong answer vibrates for 300 ms, as read from the shadow Vibrator.
        assertEquals(300, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("1", activity.binding.tvRightCount.getText().toString());
        assertEquals("1", activity.binding.tvWrongCount.getText().toString());

        // The next page is an ad page; the counter keeps the question before it.
        click(activity.binding.btnNext);
        // Pager position 2 is the ad page before question 3 (first ad at 3), so the counter stays
        // at 2/20.
        assertTrue(page(activity) instanceof PracticeAdFragment);
        assertEquals("2/20", activity.binding.toolbar.pageCounterText.getText().toString());

        // Back on question 1 (its page was rebuilt): the answer is shown again and not counted again.
        click(activity.binding.btnPrevious);
        // Two steps back from the ad page: first to position 1 (question 2), then to position 0
        // (question 1).
        click(activity.binding.btnPrevious);
        page = page(activity).getView();
        // The rebuilt page takes its colour from the kept answer, and the counts show the answer
        // was not counted twice.
        assertEquals(right, optionColor(page, R.id.irbOption2));
        assertEquals("1", activity.binding.tvRightCount.getText().toString());
        assertEquals("1", activity.binding.tvWrongCount.getText().toString());
    }

    @Test
    public void goToQuestionThroughTheCounterDialog() throws Exception {
        PracticeActivity activity = start();
        click(activity.binding.toolbar.pageCounterText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edtQuestionNumber);
        TextView go = dialog.findViewById(R.id.tvDialogPositive);
        // Go stays disabled while the input is empty.
        assertFalse(go.isEnabled());

        // A number outside 1..20 empties the input, which disables go again and brings the hint back.
        input.setText("99");
        assertTrue(go.isEnabled());
        click(go);
        assertEquals("", input.getText().toString());
        assertFalse(go.isEnabled());
        assertEquals(context.getString(R.string.enter_question_number), input.getHint().toString());
        assertTrue(dialog.isShowing());

        // Question 5 sits after the first ad page; question 20 is the last page.
        input.setText("5");
        click(go);
        assertFalse(dialog.isShowing());
        // Pages run Q1 at 0, Q2 at 1, ad at 2, Q3 at 3 and Q4 at 4, so question 5 is at pager
        // position 5.
        assertEquals(5, activity.binding.viewPager.getCurrentItem());
        assertEquals("5/20", activity.binding.toolbar.pageCounterText.getText().toString());
        assertTrue(text(page(activity).getView(), R.id.tvQuestion).startsWith("Q. લર્નર"));

        click(activity.binding.toolbar.pageCounterText);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtQuestionNumber)).setText("20");
        click(dialog.findViewById(R.id.tvDialogPositive));
        // Ads before questions 3, 8, 13 and 18 put question 20 at position 23, the last page, so
        // the next button is hidden.
        assertEquals("20/20", activity.binding.toolbar.pageCounterText.getText().toString());
        assertEquals(View.INVISIBLE, activity.binding.layoutNext.getVisibility());
    }

    @Test
    public void aBookmarkMadeOnAPageShowsInTheBookmarkFilter() throws Exception {
        PracticeActivity activity = start();
        // Moves to question 2 (id 102) before bookmarking it.
        click(activity.binding.btnNext);
        ImageView bookmark = page(activity).getView().findViewById(R.id.ivBookmark);
        click(bookmark);
        assertEquals(R.drawable.ic_bookmark_highlighted, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        // The stored list for language 1 with true has exactly the one bookmark, question 102.
        ArrayList<Question> stored = new DatabaseHelper(context).getQuestions(1, true);
        assertEquals(1, stored.size());
        assertEquals(102, stored.get(0).getQuesId());

        click(activity.binding.toolbar.bookmarkFilterText);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tvBookmarks));
        // Choosing Bookmarks reloads the pages, so the test waits for the loading bar again.
        waitForLoad(activity);
        assertEquals("Bookmarks", activity.binding.toolbar.bookmarkFilterText.getText().toString());
        assertEquals(PracticeActivity.PracticeType.Bookmarked, new SessionManager(context).getPracticeType());
        // With one bookmarked question and no ad page before it (the first ad comes at 3), the
        // counter reads 1/1.
        assertEquals("1/1", activity.binding.toolbar.pageCounterText.getText().toString());
        assertTrue(text(page(activity).getView(), R.id.tvQuestion).startsWith("Q. પાછળથી"));
    }

    @Test
    public void aRecreatedScreenShowsItsCurrentQuestionAndOptions() throws Exception {
        ActivityController<PracticeActivity> controller = Robolectric.buildActivity(PracticeActivity.class,
                new Intent(context, PracticeActivity.class)).setup();
        waitForLoad(controller.get());
        click(controller.get().binding.btnNext);

        // recreate() replaces the instance while keeping its saved state, so the second question
        // and its options must come back.
        PracticeActivity activity = controller.recreate().get();
        waitForLoad(activity);
        assertEquals("2/20", activity.binding.toolbar.pageCounterText.getText().toString());
        View page = page(activity).getView();
        assertTrue(text(page, R.id.tvQuestion).startsWith("Q. પાછળથી"));
        assertEquals("રસ્તાની વચ્ચે ઊભા રહેવું", text(page.findViewById(R.id.irbOption1), R.id.rbQuestion));
        assertEquals("તેને રસ્તો આપવો", text(page.findViewById(R.id.irbOption3), R.id.rbQuestion));
    }

    @Test
    public void bookmarkFilterWithNoBookmarksShowsTheEmptyState() throws Exception {
        // The stored practice type is set before start, so the screen opens already filtered to
        // bookmarks, of which there are none.
        new SessionManager(context).setPracticeType(PracticeActivity.PracticeType.Bookmarked);
        PracticeActivity activity = start();
        assertEquals("Bookmarks", activity.binding.toolbar.bookmarkFilterText.getText().toString());
        assertEquals(View.GONE, activity.binding.viewPager.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.layoutNoQuestion.getVisibility());
        assertEquals(context.getString(R.string.no_question_bookmarked_message),
                activity.binding.tvNoQuestion.getText().toString());
    }
}
