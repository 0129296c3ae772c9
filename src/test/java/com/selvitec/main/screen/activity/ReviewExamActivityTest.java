/*
 * Robolectric tests that run an ExamActivity through the ExamTestSupport helpers, open the
 * ReviewExamActivity it leads to, and check what the review shows and does. Each test first fixes
 * the exam size, then answers questions or lets them time out, then reads the review's view
 * binding, its RecyclerView rows, started activities, dialogs, toasts and the database. The row
 * helper forces a layout so a view holder is bound at any position asked for. assertAnswer chooses
 * text or image checks from the option's type.
 */
package com.selvitec.main.screen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.model.Option;
import com.selvitec.main.model.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.support.AppConfig;
import app.support.SessionManager;
import database.DatabaseHelper;

import static com.selvitec.main.screen.activity.ExamTestSupport.answer;
import static com.selvitec.main.screen.activity.ExamTestSupport.openReview;
import static com.selvitec.main.screen.activity.ExamTestSupport.shownQuestion;
import static com.selvitec.main.screen.activity.ExamTestSupport.startExam;
import static com.selvitec.main.screen.activity.ExamTestSupport.wrongAnswerNo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReviewExamActivityTest {

    /**
     * The three questions end in three different ways: answered right, answered wrong, and left
     * until time runs out. This covers each row style of the review.
     */
    @Test
    public void reviewShowsCountsAnswersAndStoresBookmarks() {
        ExamTestSupport.setExamSize(3);
        ExamActivity exam = startExam();
        Question right = answer(exam, true);
        Question wrong = answer(exam, false);
        // The question still on screen is captured before the clock moves. Idling six seconds on
        // the main looper then lets its timer expire with no answer.
        Question timedOut = shownQuestion(exam);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        ReviewExamActivity review = openReview(exam);
        // The right count is 1 and the wrong count is 2, so the timed-out question is counted as
        // wrong together with the wrong answer.
        assertEquals("1", review.binding.toolbar.rightCount.getText().toString());
        assertEquals("2", review.binding.toolbar.wrongCount.getText().toString());
        RecyclerView list = review.binding.rvReviewQuestions;
        // There is one row per question in the order asked. With three questions no extra row is
        // added, unlike the five-question test below.
        assertEquals(3, list.getAdapter().getItemCount());

        View row = row(list, 0);
        assertEquals(review.getString(R.string.que_sort_, right.getQuestion()), text(row, R.id.tvQuestion));
        assertAnswer(row, R.id.tvYourAnswer, R.id.layoutYourAnsImage, R.string.your_ans_, right, right.getCorrectAnswerNo());
        // A correct answer shows only the user's answer, and the right-answer block stays hidden.
        assertEquals(View.GONE, row.findViewById(R.id.layoutRightAnswer).getVisibility());
        row = row(list, 1);
        assertAnswer(row, R.id.tvYourAnswer, R.id.layoutYourAnsImage, R.string.your_ans_, wrong, wrongAnswerNo(wrong));
        assertAnswer(row, R.id.tvRightAnswer, R.id.layoutRightAnsImage, R.string.right_ans_, wrong, wrong.getCorrectAnswerNo());
        row = row(list, 2);
        // A timed-out question puts the not_answered string inside the your_ans_ format in place
        // of an option.
        assertEquals(review.getString(R.string.your_ans_, review.getString(R.string.not_answered)), text(row, R.id.tvYourAnswer));
        assertAnswer(row, R.id.tvRightAnswer, R.id.layoutRightAnsImage, R.string.right_ans_, timedOut, timedOut.getCorrectAnswerNo());

        // Bookmarking the wrong row must swap its icon to the highlighted drawable and store the
        // question. The row is looked up again after the click because the adapter may rebind it.
        row(list, 1).findViewById(R.id.ivBookmark).performClick();
        assertEquals(R.drawable.ic_bookmark_highlighted, shadowOf(((android.widget.ImageView)
                row(list, 1).findViewById(R.id.ivBookmark)).getDrawable()).getCreatedFromResId());
        // Bookmarks are collected from both the regular and the preview question queries. Exactly
        // one entry must be found across them, and it must be the wrong question.
        try (DatabaseHelper db = ExamTestSupport.db()) {
            ArrayList<Question> marked = db.getQuestions(1, true);
            marked.addAll(db.getPreviewQuestions(1, true));
            assertEquals(1, marked.size());
            assertEquals(wrong.getQuesId(), marked.get(0).getQuesId());
        }
    }

    /**
     * The try-again counter lives in SessionManager. The test retries once below the limit, then
     * again with the count at three, where a reward dialog appears instead of a new exam.
     */
    @Test
    public void tryAgainStartsAnExamWhileTheLimitAllowsThenOffersAReward() {
        ExamTestSupport.setExamSize(1);
        SessionManager session = new SessionManager(ExamTestSupport.context());
        ExamActivity exam = startExam();
        answer(exam, true);
        ReviewExamActivity review = openReview(exam);
        // The intent is kept so the review can be rebuilt later from the same exam results.
        Intent fromExam = review.getIntent();

        review.binding.btnTryAgain.performClick();
        assertEquals(ExamActivity.class.getName(),
                shadowOf(review).getNextStartedActivity().getComponent().getClassName());
        assertTrue(review.isFinishing());
        // One retry leaves the stored counter at 1.
        assertEquals(1, session.getTryAgainCount());

        // With the count set to three, the next click must not start an exam.
        session.setTryAgainCount(3);
        review = Robolectric.buildActivity(ReviewExamActivity.class, fromExam).setup().get();
        review.binding.btnTryAgain.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's button shows its progress bar while the rewarded ad is requested.
        dialog.findViewById(R.id.btnButton).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progressBar).getVisibility());
        // Five seconds pass with no ad loaded. By then the dialog has closed, the "Ad not
        // available" toast is shown, no activity has started and the counter is still 3.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertEquals("Ad not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(review).getNextStartedActivity());
        assertEquals(3, session.getTryAgainCount());

        review.binding.btnHome.performClick();
        assertTrue(review.isFinishing());
    }

    /**
     * Five answered questions give a sixth adapter item of view type 1 at the end, and the banner
     * layout holds an AdView. Once the remove-ads product is stored as purchased, a rebuilt review
     * has no banner child and only the five question rows.
     */
    @Test
    public void adsRunOnTheStandInsUnlessRemoveAdsIsPurchased() {
        ExamTestSupport.setExamSize(5);
        ExamActivity exam = startExam();
        for (int i = 0; i < 5; i++) {
            answer(exam, true);
        }
        ReviewExamActivity review = openReview(exam);
        assertTrue(review.binding.layoutBannerAdMob.getChildAt(0) instanceof AdView);
        RecyclerView.Adapter<?> adapter = review.binding.rvReviewQuestions.getAdapter();
        assertEquals(6, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(5));
        // Binding position 5 checks that the extra row can be created and laid out without error.
        row(review.binding.rvReviewQuestions, 5);

        try (DatabaseHelper db = ExamTestSupport.db()) {
            // Recording the purchase in the database is enough here; the review is then rebuilt
            // from the same intent.
            db.savePurchase(AppConfig.INSTANCE.getRemoveAdsProductId(), true);
        }
        review = Robolectric.buildActivity(ReviewExamActivity.class, review.getIntent()).setup().get();
        assertEquals(0, review.binding.layoutBannerAdMob.getChildCount());
        assertEquals(5, review.binding.rvReviewQuestions.getAdapter().getItemCount());
    }

    /** The row at position, laid out in a list tall enough to hold every row. */
    private static View row(RecyclerView list, int position) {
        // Without an explicit measure and layout no view holders are bound, and
        // findViewHolderForAdapterPosition would return null. Idling the looper afterwards runs
        // any work the layout posted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A text option reads in the given format; a sign option shows its image instead. */
    private static void assertAnswer(View row, int textId, int imageLayoutId, int format, Question q, int answerNo) {
        // answerNo is one-based, so answer 1 is the option at index 0.
        Option o = q.getOptionList().get(answerNo - 1);
        // "Sign" options are matched case-insensitively. For them only visibility can be checked,
        // since their content is an image and not text.
        if (o.getOptionType().equalsIgnoreCase("Sign")) {
            assertEquals(View.VISIBLE, row.findViewById(imageLayoutId).getVisibility());
            assertEquals(View.GONE, row.findViewById(textId).getVisibility());
        } else {
            assertEquals(row.getContext().getString(format, o.getOption()), text(row, textId));
        }
    }
}
