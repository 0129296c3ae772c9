package com.selvitec.main.screen.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.model.Question;
import com.selvitec.main.widget.ImageRadioButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.support.SessionManager;
import database.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the exam screens as a user would, choosing answers from the database's data. */
final class ExamTestSupport {

    private ExamTestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static DatabaseHelper db() {
        return new DatabaseHelper(context());
    }

    /** Changes the current language's exam to count questions of 5 s each (the pass mark stays 9). */
    static void setExamSize(int count) {
        try (DatabaseHelper db = db()) {
            db.getWritableDatabase().execSQL("UPDATE exam SET total_questions = ?, total_time_ms = ? WHERE language_id = ?",
                    new Object[]{count, count * 5000, new SessionManager(context()).getLanguageId()});
        }
    }

    /** Opens the exam as Home does and shows its instructions. */
    static ExamActivity openExam() {
        ExamActivity activity = Robolectric.buildActivity(ExamActivity.class,
                new Intent(context(), ExamActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Opens the exam and taps Start. */
    static ExamActivity startExam() {
        ExamActivity activity = openExam();
        activity.binding.btnStart.performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The database question the exam shows now, found by its text and its sign image. */
    static Question shownQuestion(ExamActivity activity) {
        int language = new SessionManager(context()).getLanguageId();
        ArrayList<Question> all;
        try (DatabaseHelper db = db()) {
            all = db.getQuestions(language, false);
            all.addAll(db.getPreviewQuestions(language, false));
        }
        String text = activity.binding.questionText.getText().toString();
        View sign = activity.binding.ivQueSign;
        int signRes = sign.getVisibility() == View.VISIBLE
                ? shadowOf(activity.binding.ivQueSign.getDrawable()).getCreatedFromResId() : 0;
        for (Question q : all) {
            int res = q.getQuestionImageUrl().isEmpty() ? 0 : activity.getResources()
                    .getIdentifier(q.getQuestionImageUrl(), "drawable", activity.getPackageName());
            if (text.equals(activity.getString(R.string.que_sort_, q.getQuestion())) && res == signRes) {
                return q;
            }
        }
        throw new AssertionError("no question in the database matches " + text);
    }

    static ImageRadioButton option(ExamActivity activity, int answerNo) {
        return (ImageRadioButton) activity.binding.layoutOptions.getChildAt(answerNo - 1);
    }

    /** Taps an option (1..4) where a user touches it. */
    static void choose(ExamActivity activity, int answerNo) {
        option(activity, answerNo).findViewById(R.id.layoutIRB).performClick();
    }

    /** Chooses the right or a wrong option of the shown question and taps Next; returns the question. */
    static Question answer(ExamActivity activity, boolean right) {
        Question q = shownQuestion(activity);
        choose(activity, right ? q.getCorrectAnswerNo() : wrongAnswerNo(q));
        activity.binding.btnNext.performClick();
        ShadowLooper.idleMainLooper();
        return q;
    }

    /** The wrong option answer() chooses. */
    static int wrongAnswerNo(Question q) {
        return q.getCorrectAnswerNo() % 3 + 1;
    }

    /** Taps the score card on the result screen and opens the review it starts. */
    static ReviewExamActivity openReview(ExamActivity activity) {
        activity.binding.scoreCardButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ReviewExamActivity.class.getName(), intent.getComponent().getClassName());
        ReviewExamActivity review = Robolectric.buildActivity(ReviewExamActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return review;
    }

    /** Whether a shown view under root reads text. */
    static boolean showsText(View root, String text) {
        if (!root.isShown()) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The exam results stored, oldest first (1 = passed). */
    static String storedResults() {
        StringBuilder results = new StringBuilder();
        try (DatabaseHelper db = db(); android.database.Cursor c = db.getReadableDatabase()
                .rawQuery("SELECT is_passed FROM exam_result ORDER BY id", null)) {
            while (c.moveToNext()) {
                results.append(c.getInt(0));
            }
        }
        return results.toString();
    }
}
