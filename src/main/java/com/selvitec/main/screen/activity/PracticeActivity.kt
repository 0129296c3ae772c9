package com.selvitec.main.screen.activity

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.binding.PracticeBinding
import app.support.AnalyticsTracker
import app.support.AppConfig
import app.support.AppUtils
import app.support.SessionManager
import com.selvitec.gujarat.gujarati.R
import com.selvitec.main.model.Question
import database.DatabaseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import practice.question.PracticeAdFragment
import practice.question.PracticeQuestionFragment

/**
 * Practice pages: one PracticeQuestionFragment per question of the chosen language, with
 * PracticeAdFragment pages between them unless ads were removed. The bookmark filter (All or
 * Bookmarked) is kept in the session. The page counter opens a go-to-question dialog.
 */
class PracticeActivity : BaseActivity(), View.OnClickListener,
    PracticeQuestionFragment.QuestionListener {

    enum class PracticeType { All, Bookmarked }

    /**
     * Gives the pages their questions by pager position. Ad rows are part of the list.
     */
    interface QuestionActivityProvider {
        fun getQuestions(): List<Question>?
    }

    lateinit var binding: PracticeBinding
    private lateinit var databaseHelper: DatabaseHelper
    private lateinit var sessionManager: SessionManager
    private lateinit var fah: AnalyticsTracker
    private var filterPopup: PopupWindow? = null
    private var practiceType = PracticeType.All
    private var loadJob: Job? = null
    private var rightCount = 0
    private var wrongCount = 0

    /**
     * Pager rows: questions and ad placeholders (viewType 1 or 2).
     */
    private var questionList: ArrayList<Question> = ArrayList()

    /**
     * Pager position of each real question, in order. Question number n is at
     * questionPositions[n - 1].
     */
    private var questionPositions: ArrayList<Int> = ArrayList()

    /**
     * False until the first load has finished: until then getQuestions returns null, so pages
     * restored by the fragment manager find no question and bind once the new adapter recreates
     * them.
     */
    private var questionsLoaded = false

    /**
     * True after a restore, when the pager still holds pages made before the questions were loaded.
     */
    private var pagesRestored = false

    private val questionSource = object : QuestionActivityProvider {
        override fun getQuestions(): List<Question>? = if (questionsLoaded) questionList else null
    }

    fun getQuestionSource(): QuestionActivityProvider? = questionSource

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PracticeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyInsetsTo(binding.root)

        databaseHelper = DatabaseHelper(this)
        sessionManager = SessionManager(this)
        fah = AnalyticsTracker(this)
        pagesRestored = savedInstanceState != null

        binding.toolbar.toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_back)
        binding.toolbar.toolbarTitleText.text = getString(R.string.practice)
        practiceType = sessionManager.getPracticeType()
        binding.toolbar.bookmarkFilterText.text =
            getString(if (practiceType == PracticeType.Bookmarked) R.string.bookmarks else R.string.all)

        setupListeners()
        updateCounts()

        if (practiceType == PracticeType.All
            && databaseHelper.hasBookmarks(sessionManager.getLanguageId())
            && sessionManager.getBookmarkTooltipCount() < 2
        ) {
            // Same count as the bookmark filter tooltip of the question bank.
            AppUtils.showTooltipAnimation(binding.tvTooltipBF)
            sessionManager.setBookmarkTooltipCount(sessionManager.getBookmarkTooltipCount() + 1)
        } else if (sessionManager.getGoToQuestionTooltipCount() < 2) {
            AppUtils.showTooltipAnimation(binding.tvTooltipGTQ)
            sessionManager.setGoToQuestionTooltipCount(sessionManager.getGoToQuestionTooltipCount() + 1)
        }

        loadQuestions()
    }

    private fun setupListeners() {
        binding.toolbar.toolbar.setNavigationOnClickListener { onBackPressed() }
        binding.toolbar.bookmarkFilterText.setOnClickListener(this)
        binding.toolbar.pageCounterText.setOnClickListener(this)
        binding.layoutPrevious.setOnClickListener(this)
        binding.btnPrevious.setOnClickListener(this)
        binding.layoutNext.setOnClickListener(this)
        binding.btnNext.setOnClickListener(this)

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                updatePageControls(position)
            }
        })
    }

    /**
     * Reads the questions of the session language off the main thread, inserts the ad rows, then
     * puts a new adapter on the pager. A running load is cancelled first, so only the latest filter
     * fills the pager.
     */
    private fun loadQuestions() {
        loadJob?.cancel()
        binding.loadingProgressBar.visibility = View.VISIBLE
        binding.toolbar.bookmarkFilterText.isClickable = false
        val bookmarkedOnly = practiceType == PracticeType.Bookmarked
        loadJob = lifecycleScope.launch {
            val questions = withContext(Dispatchers.IO) { prepareQuestions(bookmarkedOnly) }
            questionList = questions
            questionPositions = ArrayList()
            for (i in questions.indices) {
                if (questions[i].viewType != 1 && questions[i].viewType != 2) questionPositions.add(i)
            }
            questionsLoaded = true
            rightCount = 0
            wrongCount = 0
            updateCounts()
            showQuestions(bookmarkedOnly)
            binding.loadingProgressBar.visibility = View.GONE
            binding.toolbar.bookmarkFilterText.isClickable = true
        }
    }

    /**
     * Same purchase and ad row rules as QuestionBankFragment: without the purchase, and with
     * native ad state 0, type 1 or 2 and a nonzero interval, ad rows of that type are inserted.
     */
    private fun prepareQuestions(bookmarkedOnly: Boolean): ArrayList<Question> {
        val loadedQuestions = databaseHelper.getQuestions(sessionManager.getLanguageId(), bookmarkedOnly)
        loadedQuestions.addAll(databaseHelper.getPreviewQuestions(sessionManager.getLanguageId(), bookmarkedOnly))
        if (databaseHelper.isPurchased(AppConfig.removeAdsProductId)) {
            return loadedQuestions
        }
        val mode = sessionManager.getNativeAdType()
        return if (sessionManager.getNativeAdState(2) == 0 && (mode == 1 || mode == 2)
            && sessionManager.getNativeAdInterval() != 0
        ) {
            AppUtils.insertQuestionsFromIndex(
                loadedQuestions, mode,
                sessionManager.getNativeAdStart(),
                sessionManager.getNativeAdInterval()
            )
        } else {
            loadedQuestions
        }
    }

    private fun showQuestions(bookmarkedOnly: Boolean) {
        val adapter = PracticePagerAdapter(supportFragmentManager)
        binding.viewPager.adapter = adapter
        if (pagesRestored) {
            // Pages restored with the activity were made before the questions were loaded; once the
            // pager has laid them out, they are replaced.
            pagesRestored = false
            binding.viewPager.doOnLayout { adapter.notifyDataSetChanged() }
        }

        if (questionPositions.isEmpty()) {
            binding.viewPager.visibility = View.GONE
            binding.layoutPracticeFooter.visibility = View.GONE
            binding.toolbar.pageCounterText.visibility = View.INVISIBLE
            binding.layoutNoQuestion.visibility = View.VISIBLE
            binding.tvNoQuestion.setText(
                if (bookmarkedOnly) R.string.no_question_bookmarked_message
                else R.string.no_question_found_message
            )
        } else {
            binding.layoutNoQuestion.visibility = View.GONE
            binding.viewPager.visibility = View.VISIBLE
            binding.layoutPracticeFooter.visibility = View.VISIBLE
            binding.toolbar.pageCounterText.visibility = View.VISIBLE
            updatePageControls(binding.viewPager.currentItem)
        }
    }

    /**
     * The counter shows the number of the question on the page; an ad page shows the number of the
     * question before it.
     */
    private fun updatePageControls(position: Int) {
        val questionNumber = questionPositions.count { it <= position }.coerceAtLeast(1)
        binding.toolbar.pageCounterText.text = "$questionNumber/${questionPositions.size}"
        binding.layoutPrevious.visibility = if (position > 0) View.VISIBLE else View.INVISIBLE
        binding.layoutNext.visibility =
            if (position < questionList.size - 1) View.VISIBLE else View.INVISIBLE
    }

    private fun updateCounts() {
        binding.tvRightCount.text = rightCount.toString()
        binding.tvWrongCount.text = wrongCount.toString()
    }

    override fun onAnswerChecked(isCorrect: Boolean) {
        if (isCorrect) rightCount++ else wrongCount++
        updateCounts()
    }

    /**
     * Updates the same Question object the page holds, so its icon shows the new state.
     */
    override fun onBookmarkChanged(position: Int, isBookmarked: Boolean) {
        databaseHelper.updateBookmark(questionList[position].quesId, isBookmarked)
        questionList[position].isBookmarked = isBookmarked
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvBookmarkFilter -> {
                binding.tvTooltipBF.clearAnimation()
                binding.tvTooltipBF.visibility = View.GONE
                filterPopup = createFilterPopup()
                filterPopup?.showAsDropDown(v, 0, 0)
            }

            R.id.tvPageCounter -> {
                binding.tvTooltipGTQ.clearAnimation()
                binding.tvTooltipGTQ.visibility = View.GONE
                showGoToQuestionDialog()
            }

            R.id.layoutPrevious, R.id.btnPrevious ->
                if (binding.viewPager.currentItem > 0) {
                    binding.viewPager.currentItem = binding.viewPager.currentItem - 1
                }

            R.id.layoutNext, R.id.btnNext ->
                if (binding.viewPager.currentItem < questionList.size - 1) {
                    binding.viewPager.currentItem = binding.viewPager.currentItem + 1
                }
        }
    }

    /**
     * The go button stays disabled while the input is empty (QuestionInputWatcher). A number
     * outside 1..total clears the input, which brings the hint back.
     */
    private fun showGoToQuestionDialog() {
        if (questionPositions.isEmpty()) {
            return
        }
        val dialog = Dialog(this, R.style.CustomDialogTheme)
        dialog.setContentView(R.layout.layout_dialog_go_to_question)
        val titleText = dialog.findViewById<TextView>(R.id.tvDialogTitle)
        val input = dialog.findViewById<EditText>(R.id.edtQuestionNumber)
        val goButton = dialog.findViewById<TextView>(R.id.tvDialogPositive)
        val cancelButton = dialog.findViewById<TextView>(R.id.tvDialogNegative)

        titleText.text = getString(R.string.go_to_question)
        input.inputType = InputType.TYPE_CLASS_NUMBER
        input.setHint(R.string.enter_question_number)
        input.setHintTextColor(ContextCompat.getColor(this, R.color.appColorHint))
        input.addTextChangedListener(QuestionInputWatcher(goButton, input, this))
        goButton.text = getString(R.string.go)
        goButton.isEnabled = false
        cancelButton.text = getString(android.R.string.cancel)

        goButton.setOnClickListener {
            val questionNumber = input.text.toString().toIntOrNull() ?: 0
            if (questionNumber in 1..questionPositions.size) {
                binding.viewPager.currentItem = questionPositions[questionNumber - 1]
                dialog.dismiss()
            } else {
                input.setText("")
            }
        }
        cancelButton.setOnClickListener { dialog.dismiss() }
        if (!isFinishing) {
            dialog.show()
        }
    }

    /**
     * Same popup as QuestionBankActivity's: the tick marks the current filter.
     */
    private fun createFilterPopup(): PopupWindow {
        val popupWindow = PopupWindow(this)
        val layout = LayoutInflater.from(this).inflate(R.layout.layout_popup_bf, null, false)
        val allFilter = layout.findViewById<TextView>(R.id.tvAll)
        val bookmarkFilter = layout.findViewById<TextView>(R.id.tvBookmarks)

        if (practiceType == PracticeType.Bookmarked) {
            allFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            bookmarkFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_popup_tick, 0)
        } else {
            allFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_popup_tick, 0)
            bookmarkFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        allFilter.setOnClickListener { applyFilter(PracticeType.All, popupWindow) }
        bookmarkFilter.setOnClickListener { applyFilter(PracticeType.Bookmarked, popupWindow) }

        popupWindow.apply {
            isFocusable = true
            width = resources.getDimension(R.dimen.bf_popup_window_width).toInt()
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            contentView = layout
        }
        return popupWindow
    }

    /**
     * Only a change stores the filter, logs it and reloads the pages; the counts start again.
     */
    private fun applyFilter(type: PracticeType, popupWindow: PopupWindow) {
        if (practiceType != type) {
            practiceType = type
            sessionManager.setPracticeType(type)
            val isBookmarkExists =
                if (databaseHelper.hasBookmarks(sessionManager.getLanguageId())) "Yes" else "No"
            if (type == PracticeType.Bookmarked) {
                binding.toolbar.bookmarkFilterText.text = getString(R.string.bookmarks)
                fah.logEvent("Bookmark Filter", "Filter:Bookmarks", "Any Question Bookmarked: $isBookmarkExists")
            } else {
                binding.toolbar.bookmarkFilterText.text = getString(R.string.all)
                fah.logEvent("Bookmark Filter", "Filter:All", "Any Question Bookmarked: $isBookmarkExists")
            }
            loadQuestions()
        }
        popupWindow.dismiss()
    }

    /**
     * Ad rows get a PracticeAdFragment, questions a PracticeQuestionFragment; page index = list
     * index. Every page counts as changed on a data change, so a reload recreates them all.
     */
    inner class PracticePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            val question = questionList[position]
            return if (question.viewType == 1 || question.viewType == 2) {
                PracticeAdFragment.newInstance(position, question.viewType)
            } else {
                PracticeQuestionFragment.newInstance(position)!!
            }
        }

        override fun getCount(): Int = questionList.size

        override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE
    }
}
