/*
 * Drives ExamActivity through the ExamTestSupport helpers, which pick right or wrong answers from
 * the database's own questions. The seeded exam for language 1 has 15 questions, a pass mark of 9
 * and 48 seconds per question. The tests cover passing and failing, the per-question timer, Next
 * with no option chosen, starting when no exam exists, a one-question exam, the back-press dialog,
 * bookmarking, the try-again limit and banner ads. Results are checked both on screen and in the
 * exam_result table through storedResults.
 */
package com.selvitec.main.screen.activity;

import android.content.Intent;
import android.view.View;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.model.Option;
import com.selvitec.main.model.Question;
import com.selvitec.main.widget.ImageRadioButton;

import android.app.Dialog;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.support.AppConfig;
import app.support.SessionManager;
import database.DatabaseHelper;

import static com.selvitec.main.screen.activity.ExamTestSupport.answer;
import static com.selvitec.main.screen.activity.ExamTestSupport.option;
import static com.selvitec.main.screen.activity.ExamTestSupport.showsText;
import static com.selvitec.main.screen.activity.ExamTestSupport.shownQuestion;
import static com.selvitec.main.screen.activity.ExamTestSupport.startExam;
import static com.selvitec.main.screen.activity.ExamTestSupport.storedResults;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

    @Test
    public void examWithPassMarkRightAnswersPassesAndIsStored() {
        ExamActivity exam = ExamTestSupport.openExam();
        // The instructions show total questions, pass mark and seconds per question; 48 matches
        // 720000 ms split over 15 questions (720000 / 15 = 48000 ms).
        assertEquals(exam.getString(R.string.instructions_message, "15", "9", "48"),
                exam.binding.instructionsMessage.getText().toString());

        exam.binding.btnStart.performClick();
        assertEquals(View.VISIBLE, exam.binding.layoutExam.getVisibility());
        assertEquals("1/15", exam.binding.toolbar.questionCounter.getText().toString());
        Question first = shownQuestion(exam);
        // An option of type "Sign" shows its image and an empty label; any other option hides the
        // image and shows its text.
        for (int i = 0; i < first.getOptionList().size(); i++) {
            Option o = first.getOptionList().get(i);
            ImageRadioButton irb = option(exam, i + 1);
            boolean sign = o.getOptionType().equals("Sign");
            assertEquals(sign ? View.VISIBLE : View.GONE, irb.findViewById(R.id.ivImage).getVisibility());
            assertEquals(sign ? "" : o.getOption(),
                    ((TextView) irb.findViewById(R.id.rbQuestion)).getText().toString());
        }

        // Right answers for i = 0..8 give exactly 9 right and 6 wrong, meeting the pass mark; the
        // Next button reads Finish before the 15th answer.
        for (int i = 0; i < 15; i++) {
            if (i == 14) {
                assertEquals(exam.getString(R.string.finish), exam.binding.btnNext.getText().toString());
            }
            answer(exam, i < 9);
        }

        assertEquals(View.VISIBLE, exam.binding.layoutResult.getVisibility());
        assertEquals(exam.getString(R.string.result_passed_title), exam.binding.resultTitle.getText().toString());
        assertEquals("9", exam.binding.rightCountText.getText().toString());
        assertEquals("6", exam.binding.wrongCountText.getText().toString());
        // One stored row with is_passed 1.
        assertEquals("1", storedResults());
    }

    @Test
    public void examBelowPassMarkFailsAndIsStored() {
        ExamActivity exam = startExam();
        for (int i = 0; i < 15; i++) {
            // Right answers for i = 0..7 give 8, one below the pass mark, so the stored row has
            // is_passed 0.
            answer(exam, i < 8);
        }

        assertEquals(exam.getString(R.string.result_failed_title), exam.binding.resultTitle.getText().toString());
        assertEquals("8", exam.binding.rightCountText.getText().toString());
        assertEquals("7", exam.binding.wrongCountText.getText().toString());
        assertEquals("0", storedResults());
    }

    @Test
    public void questionTimerRunningOutCountsWrongAndMovesOn() {
        ExamActivity exam = startExam();
        assertEquals(exam.getString(R.string.seconds_, "48"), exam.binding.toolbar.timer.getText().toString());

        // After 47 of the 48 seconds the first question is still shown; 2 more seconds, 49 in all,
        // pass the limit.
        ShadowLooper.idleMainLooper(47, TimeUnit.SECONDS);
        assertEquals("1/15", exam.binding.toolbar.questionCounter.getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals("2/15", exam.binding.toolbar.questionCounter.getText().toString());
        // The timeout counts as a wrong answer.
        assertEquals("1", exam.binding.wrongCountText.getText().toString());
    }

    @Test
    public void nextWithoutChoiceAsksToSelectOneOption() {
        ExamActivity exam = startExam();
        exam.binding.btnNext.performClick();
        // Lets the posted prompt appear before the shown text is searched.
        ShadowLooper.idleMainLooper();

        assertTrue(showsText(exam.getWindow().getDecorView(), exam.getString(R.string.please_select_one_option)));
        assertEquals("1/15", exam.binding.toolbar.questionCounter.getText().toString());
    }

    @Test
    public void startWithoutExamForTheLanguageWaitsForOne() {
        try (DatabaseHelper db = ExamTestSupport.db()) {
            // Deletes language 1's exam so Start has nothing to begin.
            db.getWritableDatabase().execSQL("DELETE FROM exam WHERE language_id = 1");
        }
        ExamActivity exam = ExamTestSupport.openExam();
        exam.binding.btnStart.performClick();
        assertEquals(View.VISIBLE, exam.binding.instructionsScroll.getVisibility());
        assertEquals(View.GONE, exam.binding.layoutExam.getVisibility());

        try (DatabaseHelper db = ExamTestSupport.db()) {
            // Reinserts the exam row; the same screen then starts on the next tap without being
            // reopened, so the exam is looked up again on each Start.
            db.getWritableDatabase().execSQL("INSERT INTO exam VALUES (1, 15, 9, 720000, 1)");
        }
        exam.binding.btnStart.performClick();
        assertEquals("1/15", exam.binding.toolbar.questionCounter.getText().toString());
        shownQuestion(exam);
    }

    @Test
    public void oneQuestionExamShowsFinishOnItsOnlyQuestion() {
        // One question with 5000 ms in total, so the only question is also the last.
        ExamTestSupport.setExamSize(1);
        ExamActivity exam = startExam();
        assertEquals(exam.getString(R.string.finish), exam.binding.btnNext.getText().toString());

        answer(exam, true);
        assertEquals(View.VISIBLE, exam.binding.layoutResult.getVisibility());
    }

    @Test
    public void backDuringTheExamAsksBeforeLeaving() {
        // The controller is kept so the test can take the activity through pause, stop and destroy
        // after leaving.
        ActivityController<ExamActivity> controller = Robolectric.buildActivity(ExamActivity.class,
                new Intent(ExamTestSupport.context(), ExamActivity.class)).setup();
        ExamActivity exam = controller.get();
        exam.binding.btnStart.performClick();
        exam.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(exam.getString(R.string.stop_exam_dialog_title),
                ((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString());
        // The negative button only closes the dialog and the exam carries on.
        dialog.findViewById(R.id.tvDialogNegative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(exam.isFinishing());

        exam.onBackPressed();
        // The positive button finishes the exam.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogPositive).performClick();
        assertTrue(exam.isFinishing());
        controller.pause().stop().destroy();
        // The stopped exam's timer must not run out later and store a result.
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        // An empty string means no exam_result row was written at all.
        assertEquals("", storedResults());
    }

    @Test
    public void bookmarkingAQuestionStoresIt() {
        ExamActivity exam = startExam();
        Question q = shownQuestion(exam);
        exam.binding.ivBookmark.performClick();

        try (DatabaseHelper db = ExamTestSupport.db()) {
            // A bookmarked question can come from either the regular or the preview questions, so
            // both lists are joined before counting.
            ArrayList<Question> marked = db.getQuestions(1, true);
            marked.addAll(db.getPreviewQuestions(1, true));
            assertEquals(1, marked.size());
            assertEquals(q.getQuesId(), marked.get(0).getQuesId());
        }
    }

    @Test
    public void tryAgainRestartsWhileTheLimitAllowsThenOffersAReward() {
        ExamTestSupport.setExamSize(1);
        SessionManager session = new SessionManager(ExamTestSupport.context());
        // With the count at 2, one more tap restarts the exam and raises the count to 3.
        session.setTryAgainCount(2);
        ExamActivity exam = startExam();
        answer(exam, true);
        exam.binding.tryAgainButton.performClick();
        assertEquals(ExamActivity.class.getName(),
                shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exam.isFinishing());
        assertEquals(3, session.getTryAgainCount());

        exam = startExam();
        answer(exam, true);
        exam.binding.tryAgainButton.performClick();
        // With the count at 3, the tap shows a dialog instead of restarting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's button shows a progress bar; after 5 seconds the dialog closes with no
        // restart, and the result screen stays open.
        dialog.findViewById(R.id.btnButton).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progressBar).getVisibility());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(exam).getNextStartedActivity());
        assertFalse(exam.isFinishing());

        exam.binding.homeButton.performClick();
        assertTrue(exam.isFinishing());
    }

    @Test
    public void adsRunOnTheStandInsUnlessRemoveAdsIsPurchased() {
        ExamActivity exam = ExamTestSupport.openExam();
        // The banner slot holds an AdView while its container stays GONE.
        assertTrue(exam.binding.layoutBannerAdMob.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, exam.binding.layoutBannerAdMob.getVisibility());

        try (DatabaseHelper db = ExamTestSupport.db()) {
            // Once the remove-ads product is saved as purchased, a newly opened exam adds no ad
            // view to the container.
            db.savePurchase(AppConfig.INSTANCE.getRemoveAdsProductId(), true);
        }
        exam = ExamTestSupport.openExam();
        assertEquals(0, exam.binding.layoutBannerAdMob.getChildCount());
        assertEquals(View.GONE, exam.binding.layoutBannerAdMob.getVisibility());
    }
}
