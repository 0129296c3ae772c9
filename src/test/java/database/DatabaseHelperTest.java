/*
 * Robolectric tests of DatabaseHelper against the bundled question data. The listener constructor
 * reports readiness once, each of three languages has an exam of 15 questions with 3 or 4 options,
 * question bookmarks stay apart from schools with the same id, and insertSchools keeps a stored
 * school's bookmark. Schools go in as Gson-parsed JSON, as the app reads them from the server.
 */
package database;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvitec.main.model.DrivingSchool;
import com.selvitec.main.model.Exam;
import com.selvitec.main.model.Option;
import com.selvitec.main.model.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listenerIsToldOnceWhenTheDatabaseIsReady() throws Exception {
        // A copy-on-write list, because the listener may be called on a thread other than the
        // test's.
        List<String> calls = new CopyOnWriteArrayList<>();
        // As SplashActivity builds it: the listener form prepares the database and reports back.
        new DatabaseHelper(context, message -> calls.add(message + " / languages "
                + new DatabaseHelper(context).getAllLanguages().size()));
        // Waits up to 250 × 20 ms = 5 s for the first call, then 300 ms more, so a second call
        // would show up and fail the one-element equality.
        for (int i = 0; i < 250 && calls.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        // By the time the listener runs, a second helper already reads all 3 languages.
        assertEquals(List.of("Database ready / languages 3"), calls);
    }

    @Test
    public void examOfALanguageHasItsSettingsAndThatManyQuestionsWithOptions() {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        for (int languageId = 1; languageId <= 3; languageId++) {
            // As ExamActivity: the exam settings, then that many questions of the language.
            Exam exam = databaseHelper.getExam(languageId);
            assertNotNull(exam);
            assertEquals(15, exam.getTotalQuestionsCount());
            assertEquals(9, exam.getMinCorrectCount());
            // 720000 ms is 12 minutes for 15 questions, 48 s each.
            assertEquals(720000L, exam.getTotalTimeInMillis());
            assertTrue(exam.isTimePerQue());
            // This overload takes a count; getQuestions(language, boolean) elsewhere filters by
            // bookmark.
            ArrayList<Question> questions = databaseHelper.getQuestions(languageId, exam.getTotalQuestionsCount());
            assertEquals(15, questions.size());
            for (Question question : questions) {
                List<Option> options = question.getOptionList();
                assertTrue(question.getQuesId() + " has " + options.size() + " options",
                        options.size() >= 3 && options.size() <= 4);
                // correctAnswerNo is 1-based, so index correctAnswerNo - 1 must hold the answer
                // text.
                assertTrue(question.getCorrectAnswerNo() >= 1 && question.getCorrectAnswerNo() <= options.size());
                assertEquals(question.getAnswer(), options.get(question.getCorrectAnswerNo() - 1).getOption());
            }
        }
    }

    @Test
    public void questionBookmarkShowsInBookmarkListsAndLeavesSchoolsAlone() {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // A school with the same id as question 101.
        databaseHelper.insertSchools(schools("[{\"id\": 101, \"stateId\": 1, \"cityId\": 1, \"name\": \"Sarthi\"}]"));
        // A fresh database has no bookmarks for language 1.
        assertFalse(databaseHelper.hasBookmarks(1));

        // updateBookmark marks questions: 101 lands in the text list and 113 in the sign (preview)
        // list, both in language 1.
        databaseHelper.updateBookmark(101, true);
        databaseHelper.updateBookmark(113, true);

        assertTrue(databaseHelper.hasBookmarks(1));
        // Bookmarks count per language, so language 3 stays without any.
        assertFalse(databaseHelper.hasBookmarks(3));
        ArrayList<Question> textBookmarks = databaseHelper.getQuestions(1, true);
        assertEquals(1, textBookmarks.size());
        assertEquals(101, textBookmarks.get(0).getQuesId());
        assertTrue(textBookmarks.get(0).isBookmarked());
        ArrayList<Question> signBookmarks = databaseHelper.getPreviewQuestions(1, true);
        assertEquals(1, signBookmarks.size());
        assertEquals(113, signBookmarks.get(0).getQuesId());
        // isBookmarked(101) concerns the school with that id, which stays unmarked, and the list
        // of bookmarked schools stays empty.
        assertFalse(databaseHelper.isBookmarked(101));
        assertTrue(databaseHelper.getSchools(1, true).isEmpty());

        databaseHelper.updateBookmark(101, false);
        databaseHelper.updateBookmark(113, false);
        assertFalse(databaseHelper.hasBookmarks(1));
        // With both marks cleared, language 1's full text list has 12 questions.
        assertEquals(12, databaseHelper.getQuestions(1, false).size());
    }

    @Test
    public void insertSchoolsKeepsTheBookmarkOfAStoredSchool() {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        databaseHelper.insertSchools(schools("[{\"id\": 101, \"stateId\": 1, \"cityId\": 1, \"name\": \"Sarthi\"}]"));
        // setBookmarked marks schools, while updateBookmark marks questions.
        databaseHelper.setBookmarked(101, true);

        // The server sends the school again, changed.
        databaseHelper.insertSchools(schools("[{\"id\": 101, \"stateId\": 1, \"cityId\": 1, \"name\": \"Sarthi Motor\"},"
                + "{\"id\": 102, \"stateId\": 1, \"cityId\": 1, \"name\": \"Maninagar\"}]"));

        // The first entry is the new school 102 and the second the re-sent 101, so the list is not
        // ordered by id.
        ArrayList<DrivingSchool> stored = databaseHelper.getSchools(1, false);
        assertEquals(2, stored.size());
        assertEquals("Maninagar", stored.get(0).getName());
        assertFalse(stored.get(0).isBookmarked());
        assertEquals("Sarthi Motor", stored.get(1).getName());
        // The re-sent school takes the new name but keeps its mark, and the new school is
        // unmarked, leaving one bookmarked school.
        assertTrue(stored.get(1).isBookmarked());
        assertEquals(1, databaseHelper.getSchools(1, true).size());
    }

    /** Schools as SchoolListActivity reads them from the server's reply. */
    private static ArrayList<DrivingSchool> schools(String json) {
        // The anonymous TypeToken subclass keeps the generic ArrayList<DrivingSchool> type for
        // Gson, which erasure would lose with a plain class literal.
        return new Gson().fromJson(json, new TypeToken<ArrayList<DrivingSchool>>() {}.getType());
    }
}
