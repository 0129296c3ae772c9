/*
 * Shows one tab of a question bank as a scrolling list read from a local database, optionally
 * limited to bookmarked questions. newInstance stores the tab index and bookmark filter in the
 * arguments. onViewCreated calls initialize, which reads them, binds the views, attaches an empty
 * adapter of the kind the tab needs and starts a background load. The load task reads the
 * questions, may pass them through AppUtils based on purchase and session ad settings, and builds
 * a new adapter that the main thread swaps in before showing either the list or an empty-state
 * message. Bookmark taps from either adapter write to the database and to the matching item in
 * questionList, and setBookmarkedOnly cancels any running load and starts a new one.
 */
package practice.question

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.question.QuestionAdapter
import app.question.QuestionListAdapter
import app.support.AppConfig
import app.support.AppLogger
import app.support.AppUtils
import app.support.SessionManager
import com.selvitec.gujarat.gujarati.R
import com.selvitec.main.model.Question
import com.selvitec.main.screen.activity.QuestionBankActivity
import database.DatabaseHelper

/**
 * Both listener interfaces are implemented, but only the adapter type picked by tabIndex is ever
 * created, so the other adapter field stays null and its ?.notifyItemChanged call does nothing.
 */
class QuestionBankFragment : Fragment(), QuestionListAdapter.BookmarkListener,
    QuestionAdapter.AdapterListener {

    private lateinit var databaseHelper: DatabaseHelper
    private lateinit var sessionManager: SessionManager

    private lateinit var rootView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var noQuestionText: TextView
    private lateinit var noQuestionLayout: LinearLayout
    /**
     * Holds the most recently started load so that cancelLoadTask can stop it; each start replaces
     * it.
     */
    private var loadTask: AsyncTask<Void?, Void?, Void>? = null

    /**
     * Any value other than QuestionBankActivity.questionTabIndex selects the preview query and
     * QuestionAdapter.
     */
    var tabIndex = 0
        private set
    /**
     * Language id from the session, passed to both database queries and both adapters.
     */
    var medium = 0
        private set
    private var bookmarkedOnly = false
    /**
     * loadedQuestions is the raw database result, while questionList is what the adapter shows,
     * after any rows added by AppUtils.
     */
    var loadedQuestions: ArrayList<Question> = ArrayList()
    /**
     * Each load replaces this list rather than changing it. The bookmark callbacks index it by
     * adapter position, so positions include any inserted rows.
     */
    var questionList: ArrayList<Question> = ArrayList()
    var questionAdapter: QuestionListAdapter? = null
    var previewAdapter: QuestionAdapter? = null

    /**
     * Requires rootView to be inflated and arguments to be set, and arguments!! throws if the
     * fragment was created without them.
     */
    private fun initialize() {
        databaseHelper = DatabaseHelper(requireActivity())
        sessionManager = SessionManager(requireActivity())
        val bundle = arguments!!
        tabIndex = bundle.getInt(tabIndexKey)
        bookmarkedOnly = bundle.getBoolean(bookmarkedOnlyKey)

        medium = SessionManager(requireActivity()).getLanguageId()
        bindViews(rootView)
        recyclerView.layoutManager = LinearLayoutManager(activity)

        if (tabIndex == QuestionBankActivity.questionTabIndex) {
            questionAdapter = QuestionListAdapter(
                requireActivity(),
                medium,
                questionList,
                this,
                (requireActivity() as QuestionBankActivity).googleMobileAdsConsentManager
            )
            recyclerView.adapter = questionAdapter
        } else {
            previewAdapter = QuestionAdapter(
                requireActivity(),
                medium,
                questionList,
                this,
                (requireActivity() as QuestionBankActivity).googleMobileAdsConsentManager
            )
            recyclerView.adapter = previewAdapter
        }

        // The adapter set above starts on the empty questionList. The task builds a new
        // questionList and adapter, and onPostExecute hands them on and attaches the new adapter.
        loadTask = LoadQuestionsTask().execute()
    }

    /**
     * These ids must exist in fragment_question_bank, or findViewById gives null and assigning it
     * to these non-null fields throws.
     */
    private fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.rvQuestions)
        noQuestionText = view.findViewById(R.id.tvNoQuestion)
        noQuestionLayout = view.findViewById(R.id.layoutNoQuestion)
    }

    /**
     * Cancelling first means the older task's onPostExecute does not run, so a stale list cannot
     * overwrite the one loaded for the new filter.
     */
    fun setBookmarkedOnly(bookmarkedOnly: Boolean) {
        this.bookmarkedOnly = bookmarkedOnly
        cancelLoadTask()
        loadTask = LoadQuestionsTask().execute()
    }

    /**
     * Called from QuestionAdapter on the preview tab. The database is updated first, then the
     * in-memory flag, and only that row is redrawn; for example, position 3 writes
     * questionList[3].quesId.
     */
    override fun onBookmarkToggled(position: Int, bookmarked: Boolean) {
        databaseHelper.updateBookmark(
            questionList[position].quesId,
            bookmarked
        )
        questionList[position].bookmarked = bookmarked
        previewAdapter?.notifyItemChanged(position)
    }

    /**
     * Same sequence as onBookmarkToggled, for taps coming from QuestionListAdapter on the question
     * tab.
     */
    override fun onQuestionListBookmarkToggled(position: Int, bookmarked: Boolean) {
        databaseHelper.updateBookmark(
            questionList[position].quesId,
            bookmarked
        )
        questionList[position].bookmarked = bookmarked
        questionAdapter?.notifyItemChanged(position)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_question_bank, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onCreateView always sets rootView first, so initialize runs on every view creation, and
        // a recreated view starts a fresh load.
        if (::rootView.isInitialized) {
            initialize()
        }
    }

    /** A load still running when the view goes would reach a detached fragment. */
    override fun onDestroyView() {
        cancelLoadTask()
        super.onDestroyView()
    }

    /**
     * cancel(true) may interrupt the background thread, and it does nothing when no task was
     * started. Any exception is logged and not rethrown.
     */
    fun cancelLoadTask() {
        try {
            if (loadTask != null) {
                loadTask!!.cancel(true)
            }
        } catch (e: Exception) {
            AppLogger.log("Error in cancelling AsyncTask in QuestionBankFragment: ${e.message}")
        }
    }

    /**
     * As an inner class, the task reads the fragment's tabIndex, medium and bookmarkedOnly when
     * doInBackground runs, not when it was created.
     */
    inner class LoadQuestionsTask : AsyncTask<Void?, Void?, Void>() {
        // doInBackground fills these, which stand in for the fragment's own, and onPostExecute
        // hands them on; until then a bookmark tap indexes the list that is still shown.
        private var questionList = this@QuestionBankFragment.questionList
        private var questionAdapter = this@QuestionBankFragment.questionAdapter
        private var previewAdapter = this@QuestionBankFragment.previewAdapter

        /**
         * Runs on the main thread before loading and makes the bookmark filter unclickable, so a
         * second filter change cannot be requested until onPostExecute's finally block turns it
         * back on.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            if (activity is QuestionBankActivity) {
                if ((activity as QuestionBankActivity).binding.progressBar != null) {
                    (activity as QuestionBankActivity).binding.progressBar.visibility = View.VISIBLE
                }
                (activity as QuestionBankActivity).binding.toolbar.tvBookmarkFilter.isClickable = false
            }
        }

        /**
         * Only loadedQuestions is written straight to the fragment. The list and adapters go into
         * the task's own fields and stay unseen until onPostExecute.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            if (!::databaseHelper.isInitialized) {
                databaseHelper = DatabaseHelper(requireContext())
            }

            if (tabIndex == QuestionBankActivity.questionTabIndex) {
                // Queried with the fragment's language and bookmark filter, so a true
                // bookmarkedOnly can return an empty list.
                loadedQuestions = databaseHelper.getQuestions(medium, bookmarkedOnly)

                // Without the purchase, the session's native ad settings may put ad rows in the list
                questionList =
                    if (databaseHelper.isPurchased(AppConfig.removeAdsProductId)) {
                        loadedQuestions

                    } else {

                        // Ad rows go in only when getNativeAdState(2) is 0, the type is 1 or 2, and
                        // the interval is nonzero. Any other combination returns the list as it is.
                        if (sessionManager.getNativeAdState(2) == 0 && sessionManager.getNativeAdType() == 1 && sessionManager.getNativeAdInterval() != 0) {
                            // Passes the ad type, 1 in this branch, together with the session's
                            // start and interval values.
                            AppUtils.insertQuestionsFromIndex(
                                loadedQuestions, 1,
                                sessionManager.getNativeAdStart(),
                                sessionManager.getNativeAdInterval()
                            )

                        } else if (sessionManager.getNativeAdState(2) == 0 && sessionManager.getNativeAdType() == 2 && sessionManager.getNativeAdInterval() != 0) {
                            AppUtils.insertQuestionsFromIndex(
                                loadedQuestions, 2,
                                sessionManager.getNativeAdStart(),
                                sessionManager.getNativeAdInterval()
                            )

                        } else {
                            loadedQuestions

                        }

                    }
                // The adapter is built over the new list but is attached only in onPostExecute on
                // the main thread.
                questionAdapter = QuestionListAdapter(
                    activity!!,
                    medium,
                    questionList,
                    this@QuestionBankFragment,
                    (requireActivity() as QuestionBankActivity).googleMobileAdsConsentManager
                )
            } else {
                // Same purchase and ad row rules as the question tab, applied to the preview
                // questions.
                loadedQuestions = databaseHelper.getPreviewQuestions(medium, bookmarkedOnly)
                questionList =
                    if (databaseHelper.isPurchased(AppConfig.removeAdsProductId)) {
                        loadedQuestions

                    } else {

                        if (sessionManager.getNativeAdState(2) == 0 && sessionManager.getNativeAdType() == 1 && sessionManager.getNativeAdInterval() != 0) {
                            AppUtils.insertQuestionsFromIndex(
                                loadedQuestions, 1,
                                sessionManager.getNativeAdStart(),
                                sessionManager.getNativeAdInterval()
                            )

                        } else if (sessionManager.getNativeAdState(2) == 0 && sessionManager.getNativeAdType() == 2 && sessionManager.getNativeAdInterval() != 0) {
                            AppUtils.insertQuestionsFromIndex(
                                loadedQuestions, 2,
                                sessionManager.getNativeAdStart(),
                                sessionManager.getNativeAdInterval()
                            )

                        } else {
                            loadedQuestions

                        }

                    }
                previewAdapter = QuestionAdapter(
                    activity!!,
                    medium,
                    questionList,
                    this@QuestionBankFragment,
                    (requireActivity() as QuestionBankActivity).googleMobileAdsConsentManager
                )
            }
            // The result is unused; onPostExecute reads the task's fields instead.
            return null
        }

        /**
         * Runs only if the task was not cancelled. The hand-off comes before the try block, so the
         * fragment's list and adapters are updated even if a view update below throws.
         */
        override fun onPostExecute(aVoid: Void?) {
            this@QuestionBankFragment.questionList = questionList
            this@QuestionBankFragment.questionAdapter = questionAdapter
            this@QuestionBankFragment.previewAdapter = previewAdapter
            try {
                if (activity is QuestionBankActivity) {
                    if ((activity as QuestionBankActivity).binding.progressBar != null) {
                        (activity as QuestionBankActivity).binding.progressBar.visibility = View.GONE
                    }
                }

                // Uses the same tabIndex test as doInBackground, so the adapter attached here is
                // the one that was just built.
                if (tabIndex == QuestionBankActivity.questionTabIndex) {
                    recyclerView.adapter = questionAdapter
                } else {
                    recyclerView.adapter = previewAdapter
                }

                // The size counts every row in questionList, inserted rows included. With no
                // bookmarks and bookmarkedOnly set, an empty list shows the bookmark-specific
                // message.
                if (questionList.size > 0) {
                    recyclerView.visibility = View.VISIBLE
                    noQuestionLayout.visibility = View.GONE
                } else {
                    recyclerView.visibility = View.GONE
                    noQuestionLayout.visibility = View.VISIBLE
                    if (bookmarkedOnly) {
                        noQuestionText.setText(R.string.no_question_bookmarked_message)
                    } else {
                        noQuestionText.setText(R.string.no_question_found_message)
                    }
                }
            } catch (e: Exception) {
                // The exception is logged without its message and the screen keeps whatever state
                // it had reached.
                AppLogger.log("Error while loading Question Bank")
            } finally {
                // Re-enabled whether or not the view update failed, so a thrown exception cannot
                // leave the filter unusable.
                if (activity is QuestionBankActivity) {
                    (activity as QuestionBankActivity).binding.toolbar.tvBookmarkFilter.isClickable =
                        true
                }
            }
        }
    }

    /**
     * newInstance writes these keys and initialize reads them, so both sides must use the same
     * strings.
     */
    companion object {
        val tabIndexKey = "tabIndex"
        val bookmarkedOnlyKey = "isBookmarkedOnly"

        /**
         * For example, newInstance(QuestionBankActivity.questionTabIndex, true) makes a fragment
         * that lists only bookmarked questions in QuestionListAdapter.
         */
        fun newInstance(tabIndex: Int, bookmarkedOnly: Boolean): QuestionBankFragment {
            val questionBankFragment = QuestionBankFragment()
            val bundle = Bundle()
            bundle.putInt(tabIndexKey, tabIndex)
            bundle.putBoolean(bookmarkedOnlyKey, bookmarkedOnly)
            questionBankFragment.arguments = bundle

            return questionBankFragment
        }
    }
}
