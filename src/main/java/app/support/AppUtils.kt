package app.support

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Point
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.selvitec.gujarat.gujarati.R
import com.selvitec.main.model.DrivingSchool
import com.selvitec.main.model.Question
import com.selvitec.main.screen.activity.SchoolDetailActivity
import com.selvitec.main.screen.activity.SchoolListActivity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * General-purpose helper functions used across the app
 */
object AppUtils {

    fun showShortSnackbar(
            context: Context,
            rootView: View,
            message: String,
            selectedLanguageId: Int
    ) {
        val snackbar = Snackbar
                .make(rootView, message, Snackbar.LENGTH_SHORT)
        // Changing snackbar background color
        snackbar.view.setBackgroundColor(context.resources.getColor(R.color.snackbar_background_color))
        val tvSnackbarText = snackbar.view.findViewById<TextView>(R.id.snackbar_text)

        val typeFace = getFontForLanguage(context, selectedLanguageId)
        tvSnackbarText.typeface = typeFace
        tvSnackbarText.setTextColor(context.resources.getColor(R.color.snackbar_text_color))
        tvSnackbarText.maxLines = 3
        tvSnackbarText.gravity = Gravity.CENTER
        snackbar.show()
    }

    fun showSuccessSnackbar(
            context: Context,
            rootView: View,
            message: String,
            selectedLanguageId: Int
    ) {
        val snackbar = Snackbar
                .make(rootView, message, Snackbar.LENGTH_LONG)
        // Changing snackbar background color
        snackbar.view.setBackgroundColor(context.resources.getColor(R.color.snackbar_success_background_color))
        val tvSnackbarText = snackbar.view.findViewById<TextView>(R.id.snackbar_text)

        val typeFace = getFontForLanguage(context, selectedLanguageId)
        tvSnackbarText.typeface = typeFace
        tvSnackbarText.setTextColor(context.resources.getColor(R.color.snackbar_text_color))
        tvSnackbarText.maxLines = 3
        tvSnackbarText.gravity = Gravity.CENTER
        snackbar.show()
    }

    fun showLongSnackbar(
            context: Context,
            rootView: View,
            message: String,
            selectedLanguageId: Int
    ) {
        val snackbar = Snackbar
                .make(rootView, message, Snackbar.LENGTH_LONG)
        // Changing snackbar background color
        snackbar.view.setBackgroundColor(context.resources.getColor(R.color.snackbar_background_color))
        val tvSnackbarText = snackbar.view.findViewById<TextView>(R.id.snackbar_text)

        val typeFace = getFontForLanguage(context, selectedLanguageId)
        tvSnackbarText.typeface = typeFace
        tvSnackbarText.setTextColor(context.resources.getColor(R.color.snackbar_text_color))
        tvSnackbarText.maxLines = 3
        tvSnackbarText.gravity = Gravity.CENTER
        snackbar.show()
    }

    /**
     * Creates the progress dialog
     *
     * @param context      Context of the caller
     * @param isCancelable Whether the dialog can be cancelled
     */
    fun createProgressDialog(
            context: Context?,
            isCancelable: Boolean
    ): Dialog {

        // The parameter is nullable but must not be null here; the !! throws a
        // NullPointerException before any dialog is built.
        val dialog = Dialog(context!!)
        dialog.setContentView(R.layout.layout_progress_dialog)
        dialog.setCancelable(isCancelable)
        // Touch-outside dismissal follows the same flag, so a non-cancelable dialog cannot be
        // closed by Back or by tapping outside it.
        dialog.setCanceledOnTouchOutside(isCancelable)
        return dialog
    }

    /**
     * Used to log API parameters
     *
     * @param call   Text to be appended before the parameter name & value
     * @param params Parameter object
     */
    fun logParams(call: String, params: Map<String?, Any?>) {
        // Writes one log line per key, in the form "call: key:value".
        for (param in params.keys) {
            AppLogger
                    .log(call + ": " + param + ":" + params[param])
        }
    }

    /**
     * Used to validate the E-mail id entered by the user
     *
     * @param email User entered Email id
     * @return Validation status, if user entered Email id is valid or not
     */
    fun isValidEmail(email: String): Boolean {
        val pattern = Pattern
                .compile(
                        "^[\\w.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$",
                        Pattern.CASE_INSENSITIVE
                )
        val matcher = pattern.matcher(email)
        return matcher.matches()
    }

    /**
     * Used to hide soft keyboard from the screen
     *
     * @param context Context of the caller
     * @param view    View to be checked for hiding the soft keyboard
     */
    fun hideKeyboard(context: Context, view: View) {
        val imm = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Used to get application version name
     *
     * @param context Context of caller
     * @return Application version name
     */
    fun getAppVersionName(context: Context): String {
        var versionName = ""
        try {
            // Returns "" when the package lookup fails; a null versionName becomes the text "null"
            // through toString.
            versionName = context
                    .packageManager
                    .getPackageInfo(context.packageName, 0).versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionName
    }

    /**
     * Used to get application version code
     *
     * @param context Context of caller
     * @return Application version code
     */
    fun getAppVersionCode(context: Context): Int {
        var versionCode = 0
        try {
            // Stays 0 if the package lookup fails.
            versionCode = context
                    .packageManager
                    .getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionCode
    }

    /**
     * Returns the typeface for given languageId
     *
     * @param context
     * @param selectedLanguageId
     * @return
     */
    fun getFontForLanguage(context: Context,
                           selectedLanguageId: Int): Typeface {
        /**
         * For driving schools we need to use Roboto Regular font family
         */
        if (context is SchoolListActivity || context is SchoolDetailActivity) {
            // The screen type decides before the language id, so both driving-school screens
            // always get Roboto, whatever language is selected.
            AppLogger.log(AppUtils::class.java.simpleName + "driving schools")
            return Typeface.createFromAsset(context.assets, context.getString(R.string.font_roboto_regular))
        }
        val fontId: Int
        // Ids 2, 39, 43 and 49 share the Devanagari font; any id not listed here falls back to
        // Roboto.
        when (selectedLanguageId) {
            1 -> {
                fontId = R.string.font_noto_sans_gujarati_regular
            }
            2 -> {
                fontId = R.string.font_noto_sans_devanagari_regular
            }
            38 -> {
                fontId = R.string.font_noto_sans_Bengali_regular
            }
            39 -> {
                fontId = R.string.font_noto_sans_devanagari_regular
            }
            43 -> {
                fontId = R.string.font_noto_sans_devanagari_regular
            }
            44 -> {
                fontId = R.string.font_noto_sans_Tamil_regular
            }
            48 -> {
                fontId = R.string.font_noto_sans_gurmukhi_regular
            }
            49 -> {
                fontId = R.string.font_noto_sans_devanagari_regular
            }

            else -> {
                fontId = R.string.font_roboto_regular
            }
        }
        // A new Typeface is loaded from assets on every call.
        return Typeface.createFromAsset(context.assets, context.getString(fontId))
    }

    /**
     * @param languageId
     * @return
     */
    fun getLanguageName(languageId: Int): String {
        var language = "English"
        // Ids 2, 39, 43 and 49 all give "Hindi"; any unknown id gives "English".
        when (languageId) {
            1 -> {
                language = "Gujarati"
            }
            2 -> {
                language = "Hindi"
            }
            4 -> {
                language = "Marathi"
            }
            38 -> {
                language = "Bangla"
            }
            39 -> {
                language = "Hindi"
            }
            43 -> {
                language = "Hindi"
            }
            44 -> {
                language = "Tamil"
            }
            48 -> {
                language = "Punjabi"
            }
            49 -> {
                language = "Hindi"
            }

            else -> {
                language = "English"
            }
        }
        return language
    }

    /**
     * Add prefix "http://" for the webUrl, if it doesn't contains http:// or https://
     *
     * @param webUrl
     * @return
     */
    fun ensureHttpPrefix(webUrl: String): String {
        var httpWebUrl: String?
        val isHttp = webUrl.startsWith("http://")
        val isHttps = webUrl.startsWith("https://")
        if (!isHttp && !isHttps) {
            httpWebUrl = "http://" + webUrl
        } else {
            httpWebUrl = webUrl
        }
        return httpWebUrl
    }

    fun getFormattedDate(
            inputPattern: String,
            outputPattern: String,
            date: String
    ): String {
        // Both formats use Locale.ENGLISH, so text such as month names is parsed and written in
        // English whatever the device locale.
        var inputFormat = SimpleDateFormat(inputPattern, Locale.ENGLISH)
        var outputFormat = SimpleDateFormat(outputPattern, Locale.ENGLISH)
        var parsedDate: Date? = null
        var outputDate = ""
        try {
            // If the text does not match inputPattern, the result is "".
            parsedDate = inputFormat.parse(date)
            outputDate = outputFormat.format(parsedDate!!)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return outputDate
    }

    /**
     * Inserts a placeholder after every [gap] items
     *
     * @param schoolList - driving school list
     * @return
     */
    fun insertSchoolPlaceholders(
            schoolList: ArrayList<DrivingSchool>,
            placeholderId: Int,
            gap: Int
    ): ArrayList<DrivingSchool> {
        // An empty list or a gap of 0 or less returns the same list instance, not a copy.
        if (schoolList.size > 0 && gap > 0) {
            val schoolListWithPlaceHolders = ArrayList<DrivingSchool>()
            for (i in 0 until schoolList.size) {
                // A placeholder follows the item at each index where (i + 1) is a multiple of gap.
                // With gap 3 and 7 items, placeholders follow items 3 and 6, giving 9 entries.
                // Index 0 is excluded, so with gap 1 the first item gets none. A list whose size
                // is a multiple of gap ends with a placeholder.
                if (i != 0 && (i + 1) % gap == 0) {
                    schoolListWithPlaceHolders.add(schoolList.get(i))
                    val placeholder = DrivingSchool(placeholderId)
                    schoolListWithPlaceHolders.add(placeholder)

                } else {
                    schoolListWithPlaceHolders.add(schoolList.get(i))
                }
            }
            return schoolListWithPlaceHolders
        }
        return schoolList
    }

    fun treatGlobalPositionAsCentreAt(
            src: View,
            target: View
    ): Point {
        var srcPointArr = IntArray(2)
        src.getLocationOnScreen(srcPointArr)

        var targetPointArr = IntArray(2)
        target.getLocationOnScreen(targetPointArr)

        // Gives the target's centre relative to the top-left of src, in pixels. With src at (100,
        // 200) and a 40x20 target at (150, 260), the result is (70, 70).
        targetPointArr[0] = targetPointArr[0] - srcPointArr[0] + target.width / 2
        targetPointArr[1] = targetPointArr[1] - srcPointArr[1] + target.height / 2
        return Point(targetPointArr[0], targetPointArr[1])
    }

    fun pxToDp(px: Int): Int {
        // Uses the system display density and truncates. At density 2.75, 100 px gives 36.
        return (px / Resources.getSystem().displayMetrics.density).toInt()
    }

    fun calculateDistance(
            lat1: Double,
            lon1: Double,
            lat2: Double,
            lon2: Double
    ): Float {
        // Haversine formula with the earth's radius in miles; the result is in miles until the
        // final scaling.
        val earthRadius = 3958.75
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lon2 - lon1)
        val sindLat = Math.sin(dLat / 2)
        val sindLng = Math.sin(dLng / 2)
        val a = (Math.pow(sindLat, 2.0) + Math.pow(sindLng, 2.0)
                * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)))
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        val dist = (earthRadius * c).toFloat()
        // convert to kilometers
        return (dist * 1.61).toFloat()
    }

    /**
     * Inserts a placeholder question after every [interval] questions
     *
     * @param questions Questions from the question bank
     * @return Questions after inserting the placeholders in between
     */
    fun insertQuestions(
            questions: ArrayList<Question>,
            placeholderQuestionId: Int,
            interval: Int
    ): ArrayList<Question> {
        // Follows the same rule as insertSchoolPlaceholders. With interval 2 and 5 questions,
        // placeholders follow questions 2 and 4.
        if (questions.size > 0 && interval > 0) {
            val questionsWithPlaceholders = ArrayList<Question>()
            for (i in 0 until questions.size) {
                if (i != 0 && (i + 1) % interval == 0) {
                    questionsWithPlaceholders.add(questions.get(i))
                    val placeholder = Question(
                            placeholderQuestionId)
                    questionsWithPlaceholders.add(placeholder)

                } else {
                    questionsWithPlaceholders.add(questions.get(i))
                }
            }
            return questionsWithPlaceholders
        }
        return questions
    }

    /**
     * Inserts a placeholder question before every [interval]-th question,
     * counted from [startIndex]
     *
     * @param questions Questions from the question bank
     * @return Questions after inserting the placeholders in between
     */
    fun insertQuestionsFromIndex(
            questions: ArrayList<Question>,
            placeholderQuestionId: Int,
            startIndex: Int,
            interval: Int
    ): ArrayList<Question> {
        // A startIndex of 0 or less, an interval of 0 or less, or an empty list returns the same
        // list instance.
        if (questions.size > 0 && startIndex > 0 && interval > 0) {
            val questionsWithPlaceholders = ArrayList<Question>()
            for (i in 0 until questions.size) {
                // Here the placeholder goes before the question. With startIndex 2 and interval 3,
                // placeholders precede the questions at indexes 1 and 4.
                if ((i + 1) >= startIndex && ((i + 1) - startIndex) % interval == 0) {
                    val placeholder = Question(
                            placeholderQuestionId)
                    questionsWithPlaceholders.add(placeholder)
                    questionsWithPlaceholders.add(questions.get(i))
                } else {
                    questionsWithPlaceholders.add(questions.get(i))
                }
            }
            return questionsWithPlaceholders
        }
        return questions
    }

    /**
     * Inserts a placeholder question after every [interval] questions
     *
     * @param questions Questions from the question bank
     * @return Questions after inserting the placeholders in between
     */
    fun insertQuestionPlaceholders(
            questions: ArrayList<Question>,
            placeholderQuestionId: Int,
            interval: Int
    ): ArrayList<Question> {
        if (questions.size > 0 && interval > 0) {
            val questionsWithPlaceholders = ArrayList<Question>()
            for (i in 0 until questions.size) {
                // Same placement as insertQuestions: after the question at each index where (i +
                // 1) is a multiple of interval, never after index 0.
                if (i != 0 && (i + 1) % interval == 0) {
                    questionsWithPlaceholders.add(questions.get(i))
                    val placeholder = Question(
                            placeholderQuestionId)
                    questionsWithPlaceholders.add(placeholder)

                } else {
                    questionsWithPlaceholders.add(questions.get(i))
                }
            }
            return questionsWithPlaceholders
        }
        return questions
    }

    /** null counts as false */
    @JvmStatic
    fun isTrue(value: Boolean?): Boolean {
        return value ?: false
    }

    /** null becomes "" */
    @JvmStatic
    fun nullToEmpty(value: String?): String {
        return value ?: ""
    }

    /** null becomes 0 */
    @JvmStatic
    fun orZero(value: Int?): Int {
        return value ?: 0
    }

    /** null becomes 0 */
    @JvmStatic
    fun orZero(value: Long?): Long {
        return value ?: 0L
    }

    /**
     * Puts the banner as the only child of the container and gives it an anchored adaptive size
     * as wide as the screen. Call before loadAd.
     */
    @JvmStatic
    fun addAdView(context: Context, container: ViewGroup, adView: AdView) {
        container.removeAllViews()
        container.addView(adView)
        val metrics = context.resources.displayMetrics
        val widthDp = (metrics.widthPixels / metrics.density).toInt()
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp))
    }

    /** A short shrink-and-back animation as tap feedback */
    @JvmStatic
    fun animateClick(context: Context, view: View) {
        val animation = ScaleAnimation(
                1f, 0.9f, 1f, 0.9f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong() / 2
        animation.repeatCount = 1
        animation.repeatMode = ScaleAnimation.REVERSE
        view.startAnimation(animation)
    }

    /** The ad type argument is the ad position */
    @JvmStatic
    fun toAdPosition(adType: Int): Int {
        return adType
    }

    /**
     * Scales in from zero about an absolute pivot of (50, 50) px, starting at 500 ms and running
     * 500 ms with a bounce. It fades out from 3500 ms to 4000 ms, so the tooltip stays up about
     * four seconds, then hides it. AnimationSet(false) lets each child keep its own interpolator.
     */
    @JvmStatic
    fun showTooltipAnimation(tooltip: View) {
        val animationSet = AnimationSet(false)
        val scaleAnimation: Animation =
            ScaleAnimation(0f, 1f, 0f, 1f, Animation.ABSOLUTE, 50f, Animation.ABSOLUTE, 50f).apply {
                startOffset = 500
                duration = 500
                interpolator = BounceInterpolator()
            }
        val fadeOutAnimation: Animation = AlphaAnimation(1f, 0f).apply {
            startOffset = 3500
            duration = 500
        }

        animationSet.apply {
            addAnimation(scaleAnimation)
            addAnimation(fadeOutAnimation)
        }
        tooltip.visibility = View.VISIBLE
        tooltip.startAnimation(animationSet)

        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                tooltip.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /** The store's version code is compared as it is */
    @JvmStatic
    fun toVersionNumber(versionCode: Int): Int {
        return versionCode
    }
}

fun Boolean?.orFalse(): Boolean = AppUtils.isTrue(this)

fun Int?.orZero(): Int = AppUtils.orZero(this)

fun Long?.orZeroLong(): Long = AppUtils.orZero(this)
