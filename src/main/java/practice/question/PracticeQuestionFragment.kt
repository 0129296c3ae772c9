/*
 * Shows one practice question from the hosting PracticeActivity's question list, picked by a
 * position stored in the fragment arguments. The view and its widgets are set up once the view
 * exists, and every resume binds the question text, three or four options, the optional question
 * image and the bookmark icon before revealing the content. Tapping an option stores the chosen
 * button's view id on the shared Question, locks all options and colors the chosen and the correct
 * answers. A host implementing QuestionListener is told about new answers and bookmark toggles.
 * Because the chosen id lives on the Question, rebinding replays a past answer silently.
 */
package practice.question

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.support.AppUtils
import com.selvitec.gujarat.gujarati.R
import com.selvitec.main.model.Option
import com.selvitec.main.model.Question
import com.selvitec.main.screen.activity.PracticeActivity
import com.selvitec.main.widget.ImageRadioButton
import kotlinx.coroutines.launch

/**
 * Only the bookmark icon is routed through onClick; the four option buttons report taps through
 * optionClickListener instead.
 */
class PracticeQuestionFragment : Fragment, View.OnClickListener {
    /**
     * Index into the host's question list, read from the arguments under KEY_POSITION; it is also
     * passed back to the listener when the bookmark is toggled.
     */
    private var position = 0
    /**
     * Stays null when the host activity does not implement QuestionListener; every call goes
     * through a null check, so answers and bookmark taps then go unreported.
     */
    private var listener: QuestionListener? = null
    /**
     * May still be null after onCreate if the host is not a PracticeActivity or has no question
     * source; bindQuestion retries the lookup and returns early while it stays null.
     */
    private var question: Question? = null

    /**
     * Fragments need an argument-free constructor so the framework can recreate them; the position
     * travels in the arguments bundle set by newInstance.
     */
    constructor() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity is QuestionListener) listener =
            activity as QuestionListener?
        position = AppUtils.orZero(arguments?.getInt(KEY_POSITION))
        if (activity is PracticeActivity) {
            // The question is taken from the list by position, so the position must be a valid
            // index into that list; a null source or null list leaves question null.
            val questionSource: PracticeActivity.QuestionActivityProvider? = (activity as PracticeActivity).getQuestionSource()
            if (questionSource != null) question = questionSource.getQuestions()?.get(position)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept in a field because onViewCreated and onDestroyView both work on this same root
        // view.
        rootView = inflater.inflate(R.layout.fragment_practice, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (::rootView.isInitialized) {
            findViews(rootView)
            // findViews must run before bindListeners, since the listeners are set on lateinit
            // fields that findViews fills.
            bindListeners()
        }
    }

    override fun onResume() {
        super.onResume()
        // The coroutine is scoped to the view lifecycle, so it is cancelled when the view is
        // destroyed; rebinding on every resume redraws an already answered question in its locked
        // state, and the content is made visible only once binding is done.
        viewLifecycleOwner.lifecycleScope.launch {
            bindQuestion()
            if (::layoutContent.isInitialized) layoutContent.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Walks the whole view tree to detach drawables and children, then asks the runtime for a
        // garbage collection.
        releaseViews(rootView)
        System.gc()
        Runtime.getRuntime().gc()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Passes the negated current flag to the listener, then redraws the icon from
            // question.isBookmarked, so the icon shows the new state only once the listener has
            // updated that Question.
            R.id.ivBookmark -> {
                if (listener != null && question != null) {
                    listener!!.onBookmarkChanged(position, !question!!.isBookmarked)
                    if (::ivBookmark.isInitialized) ivBookmark.setImageResource(if (question!!.isBookmarked) R.drawable.ic_bookmark_highlighted else R.drawable.ic_bookmark_default)
                }
            }
        }
    }

    private fun findViews(rootView: View) {
        layoutContent = rootView.findViewById<ScrollView>(R.id.layoutContent)
        tvQuestion = rootView.findViewById<TextView>(R.id.tvQuestion)
        ivQueSign = rootView.findViewById<ImageView>(R.id.ivQueSign)
        layoutOptions = rootView.findViewById<LinearLayout>(R.id.layoutOptions)
        irbOption1 = rootView.findViewById<ImageRadioButton>(R.id.irbOption1)
        irbOption2 = rootView.findViewById<ImageRadioButton>(R.id.irbOption2)
        irbOption3 = rootView.findViewById<ImageRadioButton>(R.id.irbOption3)
        irbOption4 = rootView.findViewById<ImageRadioButton>(R.id.irbOption4)
        ivBookmark = rootView.findViewById<ImageView>(R.id.ivBookmark)
    }

    /**
     * Check-change listeners are cleared so that only the click listener reacts to a tap on an
     * option.
     */
    private fun bindListeners() {
        ivBookmark.setOnClickListener(this)
        irbOption1.setOnIRBClickListener(optionClickListener)
        irbOption2.setOnIRBClickListener(optionClickListener)
        irbOption3.setOnIRBClickListener(optionClickListener)
        irbOption4.setOnIRBClickListener(optionClickListener)
        irbOption1.setOnIRBCheckChangeListener(null)
        irbOption2.setOnIRBCheckChangeListener(null)
        irbOption3.setOnIRBCheckChangeListener(null)
        irbOption4.setOnIRBCheckChangeListener(null)
    }

    private fun bindQuestion() {
        // Retries the lookup done in onCreate, covering the case where the question source was not
        // ready when the fragment was created.
        if (question == null && activity is PracticeActivity) {
            val questionSource: PracticeActivity.QuestionActivityProvider? =
                (activity as PracticeActivity).getQuestionSource()
            if (questionSource != null) {
                val questions = questionSource.getQuestions()
                question = questions?.get(AppUtils.orZero(
                    arguments?.getInt(
                        KEY_POSITION
                    )
                ))
            }
        }
        if (question == null) {
            return
        }
        tvQuestion.text = getString(R.string.que_sort_, question!!.getQuestion())

        val tempOptionList: ArrayList<Option> = question!!.getOptionList()!!
        // An option whose type equals "Sign" ignoring case is shown as a drawable found by name
        // through getIdentifier, which yields 0 when no drawable has that name; any other option
        // is shown as text.
        if (tempOptionList[0].getOptionType()!!.equals(
                "Sign",
                true
            )
        ) {
            irbOption1.setIRBImage(
                resources.getIdentifier(
                    tempOptionList[0].getOptionImageUrl(),
                    "drawable",
                    activity!!.packageName
                )
            )
        } else {
            irbOption1.setIRBText(tempOptionList[0].getOption())
        }


        // Options at indexes 0 to 2 are read unconditionally, so the option list must hold at
        // least three entries.
        if (tempOptionList.get(1).getOptionType()!!.equals("Sign", true))
            irbOption2.setIRBImage(
                resources.getIdentifier(
                    tempOptionList.get(1).getOptionImageUrl(), "drawable",
                    activity!!.packageName
                )
            )
        else
            irbOption2.setIRBText(tempOptionList.get(1).getOption())



        if (tempOptionList[2].getOptionType()!!.equals("Sign", true))
            irbOption3.setIRBImage(
                resources.getIdentifier(
                    tempOptionList[2].getOptionImageUrl(), "drawable",
                    activity!!.packageName
                )
            )
        else irbOption3.setIRBText(tempOptionList[2].getOption())


        // A fourth button is shown only when a fourth option exists; with exactly three options it
        // is hidden with GONE so it takes no space.
        if (tempOptionList.size > 3) {
            irbOption4.visibility = View.VISIBLE
            if (tempOptionList[3].getOptionType()!!.equals("Sign", true)) irbOption4.setIRBImage(
                resources.getIdentifier(
                    tempOptionList[3].getOptionImageUrl(), "drawable",
                    activity!!.packageName
                )
            )
            else irbOption4.setIRBText(tempOptionList[3].getOption())
        } else irbOption4.visibility = View.GONE


        // Every background is reset to the unchecked look before any answer highlight is replayed
        // further down.
        irbOption1.setIRBBackgroundDrawable(resources.getDrawable(R.drawable.draw_back_rb_unchecked))
        irbOption2.setIRBBackgroundDrawable(resources.getDrawable(R.drawable.draw_back_rb_unchecked))
        irbOption3.setIRBBackgroundDrawable(resources.getDrawable(R.drawable.draw_back_rb_unchecked))
        irbOption4.setIRBBackgroundDrawable(resources.getDrawable(R.drawable.draw_back_rb_unchecked))

        // Maps the 1-based answer number to a button id, so correctAnswerNo 3 sets correctButtonId
        // to irbOption3's id; any other value leaves the previous correctButtonId in place.
        when (question!!.correctAnswerNo) {
            1 -> correctButtonId = irbOption1.id
            2 -> correctButtonId = irbOption2.id
            3 -> correctButtonId = irbOption3.id
            4 -> correctButtonId = irbOption4.id
        }

        // Only these four question types show the question image, again resolved by drawable name;
        // every other type hides it.
        if (question!!.questionType == "Sign" || question!!.questionType == "S_Description"
            || question!!.questionType == "NS_Reference"
            || question!!.questionType == "NS_Ref_Read"
        ) {
            ivQueSign.visibility = View.VISIBLE
            ivQueSign.setImageResource(
                activity!!.resources.getIdentifier(
                    question!!.questionImageUrl, "drawable",
                    activity!!.packageName
                )
            )
        } else {
            ivQueSign.visibility = View.GONE
        }

        // A nonzero myAnsButtonId means this question was already answered; it holds the view id
        // of the chosen button. Rebinding locks the options and replays the highlight with
        // isNewAnswer false, so the listener is not told again and the device does not vibrate.
        if (question!!.myAnsButtonId != 0) {
            layoutOptions.isEnabled = false
            for (i in 0..<layoutOptions.childCount) layoutOptions.getChildAt(i).isClickable = false
            irbOption1.setOnIRBClickListener(null)
            irbOption2.setOnIRBClickListener(null)
            irbOption3.setOnIRBClickListener(null)
            irbOption4.setOnIRBClickListener(null)
            when (question!!.myAnsButtonId) {
                R.id.irbOption1 -> highlightAnswer(irbOption1, false)
                R.id.irbOption2 -> highlightAnswer(irbOption2, false)
                R.id.irbOption3 -> highlightAnswer(irbOption3, false)
                R.id.irbOption4 -> highlightAnswer(irbOption4, false)
            }
        }

        // Drawn last so the icon always reflects the Question's stored flag, whether or not it was
        // answered.
        ivBookmark.setImageResource(if (question!!.isBookmarked) R.drawable.ic_bookmark_highlighted else R.drawable.ic_bookmark_default)
    }

    /**
     * The chosen id is stored on the Question before the UI is locked, so any later bindQuestion
     * replays this answer instead of accepting a new one.
     */
    private var optionClickListener : ImageRadioButton.IRBClickListener? = ImageRadioButton.IRBClickListener { imageRadioButton ->
        if (question != null) {
            question!!.myAnsButtonId = imageRadioButton.id
            layoutOptions.isEnabled = false
            // Turning off clickability on every child of layoutOptions, plus clearing the click
            // listeners, makes this first tap the only answer that counts.
            for (i in 0..layoutOptions.childCount - 1) layoutOptions.getChildAt(i).isClickable =
                false
            irbOption1.setOnIRBClickListener(null)
            irbOption2.setOnIRBClickListener(null)
            irbOption3.setOnIRBClickListener(null)
            irbOption4.setOnIRBClickListener(null)
            highlightAnswer(imageRadioButton, true)
        }
    }

    /**
     * Compares the chosen button with correctButtonId; isNewAnswer decides whether the listener is
     * told and the device vibrates, while the coloring happens in both cases so a replayed answer
     * looks the same as a fresh one.
     */
    private fun highlightAnswer(answerButton: ImageRadioButton, isNewAnswer: Boolean) {
        if (answerButton.id == correctButtonId) {
            if (isNewAnswer) {
                listener?.onAnswerChecked(true)
            }
            // A correct pick gets the right-answer background, white text and its numbered
            // answered drawable as the left compound image.
            answerButton.setIRBBackgroundColor(resources.getColor(R.color.right_ans_background_color))
            answerButton.setIRBTextColor(activity!!.resources.getColor(android.R.color.white))
            when (answerButton.id) {
                R.id.irbOption1 -> answerButton.setIRBDrawableIds(
                    R.drawable.ic_option_1_answered,
                    0,
                    0,
                    0
                )

                R.id.irbOption2 -> answerButton.setIRBDrawableIds(
                    R.drawable.ic_option_2_answered,
                    0,
                    0,
                    0
                )

                R.id.irbOption3 -> answerButton.setIRBDrawableIds(
                    R.drawable.ic_option_3_answered,
                    0,
                    0,
                    0
                )

                R.id.irbOption4 -> answerButton.setIRBDrawableIds(
                    R.drawable.ic_option_4_answered,
                    0,
                    0,
                    0
                )
            }
        } else {
            if (isNewAnswer) {
                listener?.onAnswerChecked(false)
                // A wrong new answer vibrates for 300 milliseconds, but only on devices that
                // report having a vibrator.
                val vibrator = activity!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(300)
                }
            }
            // The wrong pick gets the wrong-answer background, and the block below also marks the
            // correct button; for example, choosing option 2 when option 4 is correct colors
            // option 2 as wrong and option 4 as right.
            answerButton.setIRBBackgroundColor(resources.getColor(R.color.wrong_ans_background_color))
            answerButton.setIRBTextColor(activity!!.resources.getColor(android.R.color.white))
            when (answerButton.id) {
                R.id.irbOption1 -> answerButton.setIRBDrawableIds(
                    R.drawable.ic_option_1_answered,
                    0,
                    0,
                    0
                )

                R.id.irbOption2 -> answerButton.setIRBDrawableIds(
                    R.drawable.ic_option_2_answered,
                    0,
                    0,
                    0
                )

                R.id.irbOption3 -> answerButton.setIRBDrawableIds(
                    R.drawable.ic_option_3_answered,
                    0,
                    0,
                    0
                )

                R.id.irbOption4 -> answerButton.setIRBDrawableIds(
                    R.drawable.ic_option_4_answered,
                    0,
                    0,
                    0
                )
            }
            // Matches the correct id against the four layout ids; if correctButtonId is still 0,
            // no button is marked.
            when (correctButtonId) {
                R.id.irbOption1 -> {
                    irbOption1.setIRBBackgroundColor(resources.getColor(R.color.right_ans_background_color))
                    irbOption1.setIRBDrawableIds(R.drawable.ic_option_1_answered, 0, 0, 0)
                    irbOption1.setIRBTextColor(activity!!.resources.getColor(android.R.color.white))
                }

                R.id.irbOption2 -> {
                    irbOption2.setIRBBackgroundColor(resources.getColor(R.color.right_ans_background_color))
                    irbOption2.setIRBDrawableIds(R.drawable.ic_option_2_answered, 0, 0, 0)
                    irbOption2.setIRBTextColor(activity!!.resources.getColor(android.R.color.white))
                }

                R.id.irbOption3 -> {
                    irbOption3.setIRBBackgroundColor(resources.getColor(R.color.right_ans_background_color))
                    irbOption3.setIRBDrawableIds(R.drawable.ic_option_3_answered, 0, 0, 0)
                    irbOption3.setIRBTextColor(activity!!.resources.getColor(android.R.color.white))
                }

                R.id.irbOption4 -> {
                    irbOption4.setIRBBackgroundColor(resources.getColor(R.color.right_ans_background_color))
                    irbOption4.setIRBDrawableIds(R.drawable.ic_option_4_answered, 0, 0, 0)
                    irbOption4.setIRBTextColor(activity!!.resources.getColor(android.R.color.white))
                }
            }
        }
    }

    // Drops drawables and child views so the view tree can be collected.
    private fun releaseViews(v: View) {
        try {
            if (v.getBackground() != null) v.getBackground().setCallback(null)
            // An ImageView has no children, so clearing its image in three ways and returning ends
            // the walk on this branch.
            if (v is ImageView) {
                v.setImageResource(0)
                v.setImageDrawable(null)
                v.setImageBitmap(null)
                return
            }

            if (v is ViewGroup) {
                var i = 0
                val size = v.childCount
                // The child count is read once before the loop, and children are removed only
                // afterwards, so the indexes stay valid while recursing.
                while (i < size) {
                    releaseViews(v.getChildAt(i))
                    i++
                }
                // AdapterView refuses removeAllViews with an exception, so its children are
                // released but not detached.
                if (v !is AdapterView<*>) {
                    v.removeAllViews()
                }
            }
        } catch (ex: Exception) {
            // Any failure during teardown is only printed, so destroying the view is not
            // interrupted.
            ex.printStackTrace()
        }
    }

    //region --Listener
    interface QuestionListener {
        /**
         * Called once per new answer with the result; replayed answers during rebinding do not
         * call it.
         */
        fun onAnswerChecked(isCorrect: Boolean)

        /**
         * Receives the question position and the requested new bookmark state, which is the
         * opposite of the current flag.
         */
        fun onBookmarkChanged(position: Int, isBookmarked: Boolean)
    }

    //endregion
    companion object {
        /**
         * The same key is written by newInstance and read in onCreate and bindQuestion.
         */
        private val KEY_POSITION = "keyPosition"

        /**
         * The returned fragment is never null even though the return type allows it.
         */
        fun newInstance(position: Int): PracticeQuestionFragment? {
            val fragment = PracticeQuestionFragment()
            val args = Bundle()
            args.putInt(KEY_POSITION, position)
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Set in onCreateView; onDestroyView reads it without an isInitialized check, unlike
     * onViewCreated.
     */
    private lateinit var rootView: View

    /**
     * Holds the view id of the correct option button, stays 0 until bindQuestion maps
     * correctAnswerNo, and is what highlightAnswer compares against.
     */
    private var correctButtonId = 0
    private lateinit var layoutContent: ScrollView

    //region --ViewIds
    private lateinit var tvQuestion: TextView
    private lateinit var ivQueSign: ImageView
    /**
     * These buttons' ids are compared with R.id.irbOption1 to 4 and with the stored myAnsButtonId
     * when replaying and highlighting an answer.
     */
    private lateinit var irbOption1: ImageRadioButton
    private lateinit var irbOption2: ImageRadioButton
    private lateinit var irbOption3: ImageRadioButton
    private lateinit var irbOption4: ImageRadioButton
    private lateinit var layoutOptions: LinearLayout
    private lateinit var ivBookmark: ImageView
}
