/*
 * Shows one driving school's full details, passed in through the launching Intent under the
 * "drivingSchool" extra. onCreate wires the helpers and listeners, then bindSchoolDetails inflates
 * one detail row per non-empty field and appends it to binding.layoutDetail. Taps on rows, the
 * footer and the toolbar go either to the activity's onClick or to private companion helpers that
 * receive the activity explicitly. Each helper starts an external app, records the action through
 * DatabaseHelper.recordAction and logs an analytics event. A banner ad is loaded only after
 * consent, purchase, connectivity and session-flag checks pass, and the current AdView is
 * destroyed on replacement and in onDestroy.
 */
package com.selvitec.main.screen.activity

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selvitec.gujarat.gujarati.R
import com.selvitec.main.model.DrivingSchool
import app.binding.SchoolDetailBinding
import database.DatabaseHelper
import app.support.AnalyticsTracker
import app.support.AppConfig
import app.support.AppLogger
import app.support.AppUtils
import app.support.ConnectionDetector
import app.support.ConsentManager
import app.support.SessionManager
import java.net.URLDecoder
import java.util.Calendar
import java.util.Locale

/**
 * Acts as its own View.OnClickListener for the bookmark icon, the phone footer and the WhatsApp
 * footer; onClick dispatches on the view id.
 */
class SchoolDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set by addHoursRow and read by the hours toggle spans; both stay null when no hours row is
     * built, and the safe calls then make the toggles do nothing.
     */
    private var todayHoursLayout: LinearLayout? = null
    private var allHoursLayout: LinearLayout? = null
    /**
     * The banner currently attached, if any. loadBannerAd destroys the previous one before
     * replacing it, and onDestroy destroys the last one.
     */
    private var adView: AdView? = null

    // Views of the activity layout are accessed through this binding.
    lateinit var binding: SchoolDetailBinding

    // ── Helpers ───────────────────────────────────────────────────────────
    private lateinit var databaseHelper: DatabaseHelper
    private lateinit var sessionManager: SessionManager
    private lateinit var connectionDetector: ConnectionDetector
    private lateinit var consentManager: ConsentManager

    // ── Data ──────────────────────────────────────────────────────────────
    private var school: DrivingSchool = DrivingSchool()
    private lateinit var analyticsHelper: AnalyticsTracker

    /**
     * Order matters: the binding must be inflated and set before setUpListeners and the toolbar
     * touch its views. All helpers must be assigned before bindSchoolDetails, which calls
     * databaseHelper, and before loadBannerAd, which reads consentManager, sessionManager and
     * connectionDetector.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SchoolDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyInsetsTo(binding.root)
        // 1. Consent manager
        consentManager = ConsentManager.getInstance(this)

        // 2. Database & session
        databaseHelper = DatabaseHelper(this)
        sessionManager = SessionManager(this)

        // 3. Network detector
        connectionDetector = ConnectionDetector(this)

        // 4. Initialize AdMob with callback to log adapter statuses
        MobileAds.initialize(this) { status -> logAdapterStatuses(status) }

        analyticsHelper = AnalyticsTracker(this)

        // ── Listeners ────────────────────────────────────────────────────
        setUpListeners()

        // ── Toolbar ──────────────────────────────────────────────────────
        // Navigation icon drawable
        val drawable = ContextCompat.getDrawable(this, R.drawable.ic_back)
        binding.toolbar.toolbar.navigationIcon = drawable

        // ── Load school from Intent ───────────────────────────────────────
        if (intent != null && intent.hasExtra("drivingSchool")) {
            // Replaces the empty default DrivingSchool; every row builder and click handler reads
            // this instance afterwards.
            school = intent.getParcelableExtra<DrivingSchool>("drivingSchool")!!
            // Lets long school names wrap to two lines in the toolbar title, with an ellipsis
            // after that.
            binding.toolbar.tvToolbarTitle.isSingleLine = false
            binding.toolbar.tvToolbarTitle.maxLines = 2
            binding.toolbar.tvToolbarTitle.ellipsize = TextUtils.TruncateAt.END
            binding.toolbar.tvToolbarTitle.text = school.name
            bindSchoolDetails()
        } else {
            Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_LONG).show()
            // finish() does not return from onCreate, so loadBannerAd(1) below still runs on this
            // path.
            finish()
        }

        // ── Ads ───────────────────────────────────────────────────────────
        loadBannerAd(1)
    }

    /**
     * The map, email and website taps are not wired here; they are attached per row inside the row
     * builders.
     */
    private fun setUpListeners() {
        binding.toolbar.toolbar.setNavigationOnClickListener { view -> goBack(this, view) }
        binding.toolbar.ivBookmark.setOnClickListener(this)
        binding.layoutPhone.setOnClickListener(this)
        binding.layoutWhatsApp.setOnClickListener(this)
    }

    /**
     * Rows are appended in call order, so the screen lists contact name, phones, address,
     * services, website, email, hours, payment modes and established year. Most checks test the
     * raw length, so a whitespace-only value still yields a row. The phone and WhatsApp checks
     * trim first. This records a "FullDetail" action each time it runs, which is once per onCreate
     * that finds the extra.
     */
    private fun bindSchoolDetails() {
        if (school == null) {
            return
        }
        // The icon reflects the bookmark flag carried in the parcel; onClick later flips both this
        // icon and the flag.
        val bookmarkResId = if (school.isBookmarked)
            R.drawable.ic_bookmark_highlighted
        else
            R.drawable.ic_bookmark_default
        binding.toolbar.ivBookmark.setImageResource(bookmarkResId)
        binding.toolbar.ivBookmark.visibility = View.VISIBLE

        if (AppUtils.isTrue(school.contactName?.length?.let { it > 0 })) {
            addContactNameRow()
        }
        // A row appears if at least one number is non-blank after trimming; addPhoneRow decides
        // between one and two numbers.
        if (AppUtils.isTrue(school.contactNumber1?.trim()?.length?.let { it > 0 }) ||
            AppUtils.isTrue(school.contactNumber2?.trim()?.length?.let { it > 0 })
        ) {
            addPhoneRow()
        }
        if (AppUtils.isTrue(school.address?.length?.let { it > 0 })) {
            addAddressRow()
        }
        if (AppUtils.isTrue(school.services?.length?.let { it > 0 })) {
            addServicesRow()
        }
        if (AppUtils.isTrue(school.website?.length?.let { it > 0 })) {
            addWebsiteRow()
        }
        if (AppUtils.isTrue(school.email?.length?.let { it > 0 })) {
            addEmailRow()
        }
        if (AppUtils.isTrue(school.openTime?.length?.let { it > 0 }) &&
            AppUtils.isTrue(school.closeTime?.length?.let { it > 0 })
        ) {
            // Needs both times, because the row shows an "open - close" range.
            addHoursRow()
        }
        if (AppUtils.isTrue(school.paymentMode?.length?.let { it > 0 })) {
            addPaymentModeRow()
        }
        if (AppUtils.isTrue(school.establishedYear?.length?.let { it > 0 })) {
            addEstablishedYearRow()
        }
        // The footer is shown here and also by addPhoneRow, so it is visible if either WhatsApp or
        // a phone number exists.
        if (AppUtils.isTrue(school.whatsAppNumber?.trim()?.length?.let { it > 0 })) {
            binding.layoutWhatsApp.visibility = View.VISIBLE
            binding.layoutFooter.visibility = View.VISIBLE
        }

        // Track that the user opened the full detail screen
        databaseHelper.recordAction(school.id, "FullDetail", "")
    }

    // ── Row builders ──────────────────────────────────────────────────────
    private fun addAddressRow() {
        // Each row builder follows the same pattern: inflate the shared detail-item layout without
        // a parent, fill tvLabel and tvContent, then append it to layoutDetail.
        val row = layoutInflater.inflate(R.layout.layout_school_detail_item, null) as LinearLayout
        val tvLabel = row.findViewById<TextView>(R.id.tvLabel)
        val tvContent = row.findViewById<TextView>(R.id.tvContent)
        tvLabel.text = getString(R.string.address)
        // The address and the view_in_map string are joined with a space and parsed as HTML, so
        // markup in either is rendered rather than shown literally.
        tvContent.text = Html.fromHtml(school.address + " " + getString(R.string.view_in_map))
        // The whole content text is the tap target; openMap launches the maps app and records the
        // "Address" action.
        tvContent.setOnClickListener { view -> openMap(this, view) }
        binding.layoutDetail.addView(row)
    }

    private fun addContactNameRow() {
        val row = layoutInflater.inflate(R.layout.layout_school_detail_item, null) as LinearLayout
        val tvLabel = row.findViewById<TextView>(R.id.tvLabel)
        val tvContent = row.findViewById<TextView>(R.id.tvContent)
        tvLabel.text = getString(R.string.contact_person)
        tvContent.text = school.contactName
        binding.layoutDetail.addView(row)
    }

    private fun addEmailRow() {
        val row = layoutInflater.inflate(R.layout.layout_school_detail_item, null) as LinearLayout
        val tvLabel = row.findViewById<TextView>(R.id.tvLabel)
        val tvContent = row.findViewById<TextView>(R.id.tvContent)
        tvLabel.text = getString(R.string.email)
        tvContent.text = school.email
        // sendEmail opens an email chooser and records "Email" whether or not a message is then
        // sent.
        tvContent.setOnClickListener { view -> sendEmail(this, view) }
        binding.layoutDetail.addView(row)
    }

    private fun addEstablishedYearRow() {
        val row = layoutInflater.inflate(R.layout.layout_school_detail_item, null) as LinearLayout
        val tvLabel = row.findViewById<TextView>(R.id.tvLabel)
        val tvContent = row.findViewById<TextView>(R.id.tvContent)
        tvLabel.text = getString(R.string.year_established)
        tvContent.text = school.establishedYear
        binding.layoutDetail.addView(row)
    }

    /**
     * Builds a collapsible hours block. The label carries a clickable suffix that switches between
     * a single "today" line and a seven-day list. tvContent is hidden, and both sub-layouts are
     * added as extra children of the row.
     */
    private fun addHoursRow() {
        val row = layoutInflater.inflate(R.layout.layout_school_detail_item, null) as LinearLayout
        val tvLabel = row.findViewById<TextView>(R.id.tvLabel)
        val tvContent = row.findViewById<TextView>(R.id.tvContent)

        val baseLabel = getString(R.string.hours_of_operation)

        // Build clickable spans for expand / collapse toggle
        val sAll = SpannableString(
            baseLabel + "  " +
                    getString(R.string.all_days) + " " +
                    getString(R.string.html_dropdown_expand)
        )
        // sAll is the collapsed label, offering to expand to all days. sToday is the expanded
        // label, offering to collapse back to today.
        val sToday = SpannableString(
            baseLabel + "  " +
                    getString(R.string.today) + " " +
                    getString(R.string.html_dropdown_collapse)
        )

        // Tapping the expand suffix swaps the label to sToday and shows the seven-day list. The
        // span objects capture each other's strings, so each tap flips the state.
        val clickSpanAll = object : ClickableSpan() {
            override fun onClick(v: View) {
                tvLabel.text = sToday
                todayHoursLayout?.visibility = GONE
                allHoursLayout?.visibility = VISIBLE
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Recolours the span text and drops the underline, so the toggle looks highlighted
                // rather than like a default link.
                ds.color = resources.getColor(R.color.button_pressed_background_color_yellow)
                ds.isUnderlineText = false
            }
        }

        // The reverse toggle: restores sAll and shows only today's line.
        val clickSpanToday = object : ClickableSpan() {
            override fun onClick(v: View) {
                tvLabel.text = sAll
                todayHoursLayout?.visibility = VISIBLE
                allHoursLayout?.visibility = GONE
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.button_pressed_background_color_yellow)
                ds.isUnderlineText = false
            }
        }

        // Both strings start with baseLabel followed by two spaces, so the spans cover only the
        // day word and the dropdown text. For example, with a 17-character label, each span starts
        // at index 19 and runs to the end.
        val startExpand = baseLabel.length + 2
        sAll.setSpan(clickSpanAll, startExpand, sAll.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sToday.setSpan(clickSpanToday, startExpand, sToday.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Format open/close times
        val openTimeStr = AppUtils.getFormattedDate(
            "HH:mm:ss", "hh:mm a", AppUtils.nullToEmpty(school.openTime)
        ).lowercase(Locale.getDefault())
        val closeTimeStr = AppUtils.getFormattedDate(
            "HH:mm:ss", "hh:mm a", AppUtils.nullToEmpty(school.closeTime)
        ).lowercase(Locale.getDefault())
        // The two patterns passed to AppUtils.getFormattedDate are a 24-hour form and a 12-hour
        // form with an AM/PM marker. Lowercasing makes the marker read am or pm, and the same
        // range string is reused for every open day.
        val hoursString = "$openTimeStr - $closeTimeStr"

        // ── Today's hours ─────────────────────────────────────────────────
        val todayRow = layoutInflater.inflate(
            R.layout.layout_school_hours_item, null
        ) as LinearLayout?
        todayHoursLayout = todayRow
        // The hours layout is inflated from an app resource, so the non-null assertion only fails
        // if that inflation yields null.
        val todayDayName = todayRow!!.findViewById<TextView>(R.id.tvDay)
        val todayHours = todayRow.findViewById<TextView>(R.id.tvHours)

        // Calendar.SUNDAY = 1 in Java Calendar; convert to 1 = Monday … 7 = Sunday
        val calDayFull = Calendar.getInstance()[Calendar.DAY_OF_WEEK]
        // Maps Calendar's Sunday-first numbering onto the 1=Monday…7=Sunday scheme used by
        // isClosedOn and getDayName. For example, Tuesday is 3 in Calendar and becomes 2, and
        // Sunday is 1 and becomes 7.
        val todayNum = if (calDayFull == Calendar.SUNDAY) 7 else calDayFull - 1
        todayDayName.text = getString(R.string.today)

        // Only today's line is coloured red when closed; the seven-day list below keeps the
        // layout's default colour.
        if (isClosedOn(todayNum)) {
            todayHours.text = getString(R.string.closed)
            todayHours.setTextColor(resources.getColor(R.color.appColorRed))
        } else {
            todayHours.text = hoursString
            todayHours.setTextColor(resources.getColor(R.color.school_detail_content_text_color))
        }

        // ── All days ──────────────────────────────────────────────────────
        val allDays = LinearLayout(this).also { allHoursLayout = it }
        // A plain vertical container created in code, holding one hours line per weekday.
        allDays.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        allDays.orientation = LinearLayout.VERTICAL

        // Runs Monday (1) through Sunday (7), so the list always starts on Monday regardless of
        // today.
        for (dayNum in 1..7) {
            val dayRow = layoutInflater.inflate(
                R.layout.layout_school_hours_item, null
            ) as LinearLayout?
            val tvDay = dayRow!!.findViewById<TextView>(R.id.tvDay)
            val tvHours = dayRow.findViewById<TextView>(R.id.tvHours)
            tvDay.text = getDayName(dayNum)
            if (isClosedOn(dayNum)) {
                tvHours.text = getString(R.string.closed)
            } else {
                tvHours.text = hoursString
            }
            allDays.addView(dayRow)
        }

        // Today's line and the full list are both children of the row, and only their visibility
        // changes on toggle.
        row.addView(todayRow)
        row.addView(allDays)
        // Without LinkMovementMethod the ClickableSpans never receive taps. A transparent
        // highlight colour avoids a coloured flash on press.
        tvLabel.movementMethod = LinkMovementMethod()
        tvLabel.highlightColor = Color.TRANSPARENT
        tvContent.visibility = GONE
        // Initial state is collapsed: the label offers "all days", and only today's line is
        // visible.
        tvLabel.text = sAll
        todayRow.visibility = VISIBLE
        allDays.visibility = GONE
        binding.layoutDetail.addView(row)
    }

    /**
     * Resolves each comma-separated mode id through the database and lists enabled, named modes
     * one per line. For example, "1, 3" where mode 3 is disabled shows only mode 1's name with the
     * singular label. If no mode qualifies, no row is added at all.
     */
    private fun addPaymentModeRow() {
        val row = layoutInflater.inflate(R.layout.layout_school_detail_item, null) as LinearLayout
        val tvLabel = row.findViewById<TextView>(R.id.tvLabel)
        val tvContent = row.findViewById<TextView>(R.id.tvContent)

        val sb = StringBuilder()
        // paymentMode is a comma-separated list of mode ids. Pieces are trimmed, so "1,2" and
        // "1, 2" both parse; a trailing comma makes toInt throw NumberFormatException.
        for (modeIdStr in AppUtils.nullToEmpty(school.paymentMode).split(",")) {
            val modeId = modeIdStr.trim { it <= ' ' }.toInt()
            val isEnabled = databaseHelper.isPaymentModeEnabled(modeId)
            val modeName = databaseHelper.getPaymentModeName(modeId)
            // Disabled modes and ids with an empty name are skipped silently.
            if (isEnabled && modeName.isNotEmpty()) {
                if (sb.isNotEmpty()) sb.append("\n")
                sb.append(modeName)
            }
        }

        // A newline means two or more modes were listed, which selects the plural label.
        if (sb.isNotEmpty()) {
            if (sb.toString().contains("\n"))
                tvLabel.text = getString(R.string.modes_of_payment)
            else
                tvLabel.text = getString(R.string.mode_of_payment)
            tvContent.text = sb.toString()
            binding.layoutDetail.addView(row)
        }
    }

    /**
     * Shows one or two trimmed numbers, each tappable to dial. It also reveals the phone button in
     * the footer, whose onClick path chooses between numbers separately.
     */
    private fun addPhoneRow() {
        val row = layoutInflater.inflate(R.layout.layout_school_detail_item, null) as LinearLayout
        val tvLabel = row.findViewById<TextView>(R.id.tvLabel)
        val tvContent = row.findViewById<TextView>(R.id.tvContent)

        // Numbers are joined with a newline only when both exist, so the presence of "\n" later
        // tells the one-number and two-number cases apart.
        val sb = StringBuilder()
        if (AppUtils.isTrue(school.contactNumber1?.trim()?.length?.let { it > 0 })) {
            sb.append(school.contactNumber1?.trim().orEmpty())
        }
        if (AppUtils.isTrue(school.contactNumber2?.trim()?.length?.let { it > 0 })) {
            if (sb.isNotEmpty()) sb.append("\n")
            sb.append(school.contactNumber2?.trim().orEmpty())
        }

        val ss = SpannableString(sb)
        if (ss.toString().contains("\n")) {
            // Two numbers stacked — each gets its own clickable span
            val phone1Span = object : ClickableSpan() {
                override fun onClick(v: View) {
                    // Takes the text before the newline. For "12345\n67890", indexOf is 5, so this
                    // dials "12345", and the second span covers indexes 6 to 11.
                    dialNumber(ss.toString().substring(0, ss.toString().indexOf("\n")))
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(
                        this@SchoolDetailActivity,
                        R.color.school_detail_content_text_color
                    )
                    ds.isUnderlineText = false
                }
            }
            // The span ends at the newline itself, so the line break is not clickable.
            ss.setSpan(phone1Span, 0, ss.toString().indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val phone2Span = object : ClickableSpan() {
                override fun onClick(v: View) {
                    dialNumber(ss.toString().substring(ss.toString().indexOf("\n") + 1, ss.length))
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(
                        this@SchoolDetailActivity,
                        R.color.school_detail_content_text_color
                    )
                    ds.isUnderlineText = false
                }
            }
            // The second span starts just after the newline and runs to the end of the text.
            ss.setSpan(
                phone2Span,
                ss.toString().indexOf("\n") + 1,
                ss.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvLabel.text = getString(R.string.phone_numbers)
            tvContent.text = ss
        } else {
            // Single number
            val phoneSpan = object : ClickableSpan() {
                override fun onClick(v: View) {
                    // With one number the span covers the whole text, which is exactly that
                    // trimmed number.
                    dialNumber(ss.toString())
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.school_detail_content_text_color)
                    ds.isUnderlineText = false
                }
            }
            ss.setSpan(phoneSpan, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvLabel.text = getString(R.string.phone_number)
            tvContent.text = ss
        }

        // Required for the phone spans to react to taps, as in the hours row.
        tvContent.movementMethod = LinkMovementMethod()
        tvContent.highlightColor = Color.TRANSPARENT
        binding.layoutDetail.addView(row)
        // The footer phone button is shown only when this row exists, which means at least one
        // non-blank number.
        binding.layoutPhone.visibility = VISIBLE
        binding.layoutFooter.visibility = VISIBLE
    }

    /**
     * Splits the free-text services field into one service per line, using commas and runs of
     * whitespace as separators.
     */
    private fun addServicesRow() {
        val row = layoutInflater.inflate(R.layout.layout_school_detail_item, null) as LinearLayout
        val tvLabel = row.findViewById<TextView>(R.id.tvLabel)
        val tvContent = row.findViewById<TextView>(R.id.tvContent)
        tvLabel.text = getString(R.string.services)

        val raw: String? = school.services
        var formatted: String? = null
        if (raw != null) {
            val rawLength = raw.length
            var start = 0
            // A manual two-ended trim: it first advances start past leading characters up to ' ',
            // then moves end back past trailing ones. An all-blank string ends with start past
            // end, which yields an empty substring.
            var end = rawLength - 1
            var done = false
            while (start <= end) {
                val cur = if (done) end else start
                val isSpace = raw[cur] <= ' '
                if (!done) {
                    if (!isSpace) done = true else start++
                } else {
                    if (!isSpace) break
                    end--
                }
            }
            // end is inclusive here, hence end + 1 as the exclusive bound.
            val trimmed = raw.subSequence(start, end + 1).toString()
            // The order of the three replacements matters. Take "  a,  b   c ": it is trimmed to
            // "a,  b   c", the comma's trailing spaces are removed to give "a,b   c", the
            // whitespace run becomes a newline to give "a,b\nc", and the comma becomes a newline
            // to give "a\nb\nc".
            formatted = trimmed.replace(", +".toRegex(), ",")
            formatted = formatted.replace("\\s{2,}".toRegex(), "\n")
            formatted = formatted.replace(",", "\n")
        }
        tvContent.text = formatted
        binding.layoutDetail.addView(row)
    }

    /**
     * openWebsite adds an http prefix if needed before opening the address.
     */
    private fun addWebsiteRow() {
        val row = layoutInflater.inflate(R.layout.layout_school_detail_item, null) as LinearLayout
        val tvLabel = row.findViewById<TextView>(R.id.tvLabel)
        val tvContent = row.findViewById<TextView>(R.id.tvContent)
        tvLabel.text = getString(R.string.website)
        tvContent.text = school.website
        tvContent.setOnClickListener { view -> openWebsite(this, view) }
        binding.layoutDetail.addView(row)
    }

    // ── Ad helpers ────────────────────────────────────────────────────────

    /** Loads a banner ad; [tryCount] is passed on to the ad listener. */
    private fun loadBannerAd(tryCount: Int) {
        // Respect user consent preference
        if (!consentManager.canRequestAds()) return

        // Skip if banner ads are disabled
        if (databaseHelper.isPurchased(AppConfig.removeAdsProductId)) {
            // A purchase of the remove-ads product hides both banner containers. Consent refusal
            // above returns without touching their visibility.
            binding.layoutBannerAdMob.visibility = GONE
            binding.layoutBannerFB.visibility = GONE
            return
        }

        // No network — hide banner
        if (!connectionDetector.isConnected) {
            // When offline, both containers are hidden and no request is made, so a later retry
            // call repeats every check first.
            binding.layoutBannerAdMob.visibility = GONE
            binding.layoutBannerFB.visibility = GONE
            return
        }

        // Only a session flag value of 1 selects the AdMob banner. Any other value hides both
        // containers, and this method never shows the FB container.
        if (sessionManager.getBannerAdFlag(1) == 1) {
            // AdMob
            binding.layoutBannerAdMob.visibility = VISIBLE
            val bannerAd = com.google.android.gms.ads.AdView(this)
            // Destroying the previous banner before replacing the reference keeps at most one live
            // AdView per activity.
            adView?.destroy()
            adView = bannerAd
            val adUnitId = "${sessionManager.bannerAdUnitId}"
            bannerAd.adUnitId = adUnitId
            // The listener receives the attempt number and the activity; retryBannerAd is the
            // public route back into this private method.
            bannerAd.adListener = RetryAdListener(tryCount, this)
            AppUtils.addAdView(this, binding.layoutBannerAdMob, bannerAd)
            val adRequest = AdRequest.Builder().build()
            bannerAd.loadAd(adRequest)

        } else {
            // The flag did not select AdMob, so neither container is shown.
            binding.layoutBannerAdMob.visibility = GONE
            binding.layoutBannerFB.visibility = GONE
        }
    }


    // ── Phone dialing ─────────────────────────────────────────────────────

    private fun showPhoneChooser(phone1: String, phone2: String) {
        // Used only when both numbers are present. Each sheet item dismisses the sheet before
        // dialing its number.
        val dialog = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.layout_phone_number_sheet, null)
        dialog.setContentView(sheetView)
        val tvPhone1 = sheetView.findViewById<TextView>(R.id.tvPhone1)
        val tvPhone2 = sheetView.findViewById<TextView>(R.id.tvPhone2)
        tvPhone1.text = phone1
        tvPhone2.text = phone2
        tvPhone1.setOnClickListener { view ->
            dialFromFirstSheetItem(dialog, this, phone1, view)
        }
        tvPhone2.setOnClickListener { view ->
            dialFromSecondSheetItem(dialog, this, phone2, view)
        }
        dialog.show()
    }

    /**
     * The bookmark, WhatsApp and phone branches each return after handling; any other id is
     * ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBookmark -> {
                // The old value is kept so that the analytics label names the action taken: a
                // school that was bookmarked logs "Remove Bookmark".
                val isBookmarked = school.isBookmarked
                val newBookmarked = !isBookmarked
                binding.toolbar.ivBookmark.setImageResource(
                    if (newBookmarked) R.drawable.ic_bookmark_highlighted else R.drawable.ic_bookmark_default
                )
                school.isBookmarked = newBookmarked
                // Persists the new flag for this school id; the in-memory copy was already updated
                // above so later taps toggle correctly.
                databaseHelper.setBookmarked(school.id, newBookmarked)

                analyticsHelper.logEvent(
                    "School Detail",
                    if (isBookmarked) "Remove Bookmark" else "Add Bookmark",
                    "School Id: " + school.id
                )
                return
            }

            R.id.layoutWhatsApp -> {
                // A missing WhatsApp number becomes an empty string here, and the action is
                // recorded even if the app is not installed.
                openWhatsApp(AppUtils.nullToEmpty(school.whatsAppNumber))
                databaseHelper.recordAction(school.id, "WhatsApp", "")

                analyticsHelper.logEvent(
                    "School Detail",
                    "WhatsApp",
                    AppUtils.nullToEmpty(school.name)
                )
                return
            }

            R.id.layoutPhone -> {
                // With both numbers present the user picks one from a sheet; otherwise the one
                // present is dialed directly, trimmed as the detail row shows it. With neither (or
                // only blanks), the tap does nothing.
                if (school.contactNumber1 != null && AppUtils.nullToEmpty(school.contactNumber1).isNotBlank() &&
                    school.contactNumber2 != null && AppUtils.nullToEmpty(school.contactNumber2).isNotBlank()
                ) {
                    showPhoneChooser(
                        AppUtils.nullToEmpty(school.contactNumber1).trim(),
                        AppUtils.nullToEmpty(school.contactNumber2).trim()
                    )
                } else if (school.contactNumber1 != null && AppUtils.nullToEmpty(school.contactNumber1).isNotBlank()) {
                    dialNumber(AppUtils.nullToEmpty(school.contactNumber1).trim())
                } else if (school.contactNumber2 != null && AppUtils.nullToEmpty(school.contactNumber2).isNotBlank()) {
                    dialNumber(AppUtils.nullToEmpty(school.contactNumber2).trim())
                }
                return
            }

            else -> return
        }
    }

    /**
     * ACTION_DIAL opens the dialer prefilled with the number without placing the call. The number
     * is compared with the trimmed stored numbers to pick which contact action to record.
     */
    fun dialNumber(phoneNumber: String) {
        startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null)))

        // If both stored numbers are equal, only "Contact1" is recorded. A number matching neither
        // records no action but still logs the analytics event.
        if (school.contactNumber1 != null && school.contactNumber1?.trim().equals(phoneNumber)) {
            databaseHelper.recordAction(school.id, "Contact1", "")
        } else if (school.contactNumber2 != null && school.contactNumber2?.trim().equals(
                phoneNumber
            )
        ) {
            databaseHelper.recordAction(school.id, "Contact2", "")
        }

        analyticsHelper.logEvent(
            "School Detail",
            "Phone",
            AppUtils.nullToEmpty(school.name)
        )
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private fun getDayName(day: Int): String {
        // Our scheme: 1=Monday ... 7=Sunday
        return when (day) {
            // Returns fixed English names rather than string resources; any number outside 1..7
            // gives an empty string.
            1 -> "Monday"
            2 -> "Tuesday"
            3 -> "Wednesday"
            4 -> "Thursday"
            5 -> "Friday"
            6 -> "Saturday"
            7 -> "Sunday"
            else -> ""
        }
    }

    /** Returns `true` if [day] (1=Mon … 7=Sun) appears in the school's comma-separated closeDays. */
    private fun isClosedOn(day: Int): Boolean {
        // Parses closeDays, such as "6,7" for Saturday and Sunday, using the same 1=Monday
        // numbering. Each entry must parse as an integer, or toInt throws. The list is re-parsed
        // on every call, which is eight calls per hours row.
        if (AppUtils.isTrue(school.closeDays?.length?.let { it > 0 })) {
            for (closeDayStr in AppUtils.nullToEmpty(school.closeDays).split(",")) {
                // Pieces are trimmed of characters up to ' ', so "6, 7" matches the same days as
                // "6,7".
                val closeDay = closeDayStr.trim { it <= ' ' }.toInt()
                if (closeDay == day) return true
            }
        }
        return false
    }

    /**
     * Opens a chat with the number in the com.whatsapp package. If that package is absent, this
     * opens its store listing through a market: URI instead.
     */
    private fun openWhatsApp(number: String) {
        try {
            // Used only as an installation check: it throws NameNotFoundException when the package
            // is missing, which jumps to the catch.
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
            val intent = Intent(Intent.ACTION_MAIN)
            intent.component = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
            // Removes the plus sign and separator characters before appending the jid suffix. For
            // example, "+12 345-678" becomes "12345678".
            val formattedNumber = PhoneNumberUtils.stripSeparators(
                number.replace("+", "")
            ) + "@s.whatsapp.net"
            intent.putExtra("jid", formattedNumber)
            startActivity(intent)
        } catch (e: PackageManager.NameNotFoundException) {
            // WhatsApp not installed — offer to install from Play Store
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    ("market://details?id=com.whatsapp").toUri()
                )
            )
        }
    }

    /**
     * The banner is destroyed before super.onDestroy so its resources are released while the
     * activity is still valid.
     */
    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }

    /**
     * These helpers take the activity as a parameter. Being in the companion, the private ones can
     * still read the activity's private fields such as school and databaseHelper.
     */
    companion object {
        /**
         * Exposes the activity's private sessionManager to callers outside this class.
         */
        fun getSessionManager(activity: SchoolDetailActivity): SessionManager {
            return activity.sessionManager
        }

        private fun goBack(activity: SchoolDetailActivity, view: View?) {
            // The view parameter is unused; the toolbar's navigation icon simply triggers the
            // activity's back handling.
            activity.onBackPressed()
        }

        /**
         * Passed as the MobileAds initialization callback. It logs one line per adapter with its
         * description and latency.
         */
        private fun logAdapterStatuses(initializationStatus: InitializationStatus) {
            val statusMap = initializationStatus.adapterStatusMap
            for (adapterClass in statusMap.keys) {
                val status = statusMap.get(adapterClass)!!
                val statusLog = String.format(
                    "Adapter name: %s, Description: %s, Latency: %d",
                    adapterClass, status.description, status.latency
                )
                // The prefix is concatenated with no separator, so each log line begins with
                // "MyAppAdapter name:".
                AppLogger.log("MyApp$statusLog")
            }
        }

        /** Reloads the banner ad with the given attempt number. */
        fun retryBannerAd(activity: SchoolDetailActivity, nextTryCount: Int) {
            // Re-runs every check in loadBannerAd, so a retry after losing consent or connectivity
            // loads nothing.
            activity.loadBannerAd(nextTryCount)
        }

        private fun dialFromSecondSheetItem(
            bottomSheetDialog: BottomSheetDialog,
            schoolDetailActivity: SchoolDetailActivity,
            phone2: String,
            view: View?
        ) {
            // Dismissing first closes the sheet before the dialer activity comes to the front.
            bottomSheetDialog.dismiss()
            schoolDetailActivity.dialNumber(phone2)
        }

        private fun dialFromFirstSheetItem(
            bottomSheetDialog: BottomSheetDialog,
            schoolDetailActivity: SchoolDetailActivity,
            phone1: String,
            view: View?
        ) {
            bottomSheetDialog.dismiss()
            schoolDetailActivity.dialNumber(phone1)
        }

        /**
         * Builds a maps URI from the stored coordinates. The action and analytics event are
         * recorded even when no app can handle the intent.
         */
        private fun openMap(activity: SchoolDetailActivity, view: View?) {
            // The maps URL with a daddr destination and a label is used only when both latitude
            // and longitude are non-zero. If either is 0.0, a geo: URI with the address as the
            // query is used instead.
            val uri =
                if (activity.school.latitude != 0.0 && activity.school.longitude != 0.0) ("http://maps.google.com/maps?daddr=" +
                        activity.school.latitude + "," + activity.school.longitude + "(" + activity.school.name + ", " + activity.school.address + ")")
                else ("geo:" +
                        activity.school.latitude + "," + activity.school.longitude + "?q=" + activity.school.address)
            AppLogger.log("map uri: $uri")
            val intent = Intent(
                Intent.ACTION_VIEW,
                uri.toUri()
            )
            // Restricting the intent to the maps package means resolveActivity returns null when
            // that app is absent, and then nothing is launched.
            intent.setPackage("com.google.android.apps.maps")
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            }
            activity.databaseHelper.recordAction(activity.school.id, "Address", "")

            activity.analyticsHelper.logEvent(
                "School Detail",
                "Address",
                AppUtils.nullToEmpty(activity.school.name)
            )
        }

        /**
         * Opens a chooser of email apps addressed to the school. An empty email field still
         * produces the chooser.
         */
        private fun sendEmail(activity: SchoolDetailActivity, view: View?) {
            // ACTION_SENDTO with a mailto: data URI limits the choices to email apps, and the
            // address travels in EXTRA_EMAIL rather than in the URI.
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.data = "mailto:".toUri()

            val email = activity.school.email
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            activity.startActivity(
                Intent.createChooser(
                    emailIntent,
                    activity.resources.getString(R.string.email)
                )
            )

            // Recorded as soon as the chooser is shown, not when a message is sent.
            activity.databaseHelper.recordAction(activity.school.id, "Email", "")

            activity.analyticsHelper.logEvent(
                "School Detail",
                "Email",
                AppUtils.nullToEmpty(activity.school.name)
            )
        }

        /**
         * Opens the school website in a viewer app. Any exception, for example when no app can
         * open the URI, is printed and swallowed.
         */
        private fun openWebsite(activity: SchoolDetailActivity, v: View?) {
            try {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW
                    ).setData(
                        (AppUtils.ensureHttpPrefix(AppUtils.nullToEmpty(activity.school.website))).toUri()
                    )
                )

                // Sits inside the try after startActivity, so a failed launch records no "Website"
                // action and logs no analytics event.
                activity.databaseHelper.recordAction(activity.school.id, "Website", "")

                activity.analyticsHelper.logEvent(
                    "School Detail",
                    "Website",
                    AppUtils.nullToEmpty(activity.school.name)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
