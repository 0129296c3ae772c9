/*
 * Shows driving schools in a RecyclerView, mixing school rows with native ad rows chosen by each
 * item's viewType, and lets the user search, bookmark, select and call them. Two lists are kept:
 * allSchools is the unfiltered set that searches read and click handlers search by id, while
 * visibleSchools is what the adapter displays and, after a search, holds the output of
 * AppUtils.insertSchoolPlaceholders. SchoolFilter reads allSchools and the database on a
 * background thread, then swaps visibleSchools on the main thread and asks a SchoolListActivity
 * host to refresh its empty state. Row taps, bookmark toggles and phone-number taps are passed to
 * AdapterEventListener, with indexes into allSchools.
 */
package app.question

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Filter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.selvitec.gujarat.gujarati.R
import com.selvitec.main.model.DrivingSchool
import com.selvitec.main.screen.activity.SchoolListActivity

import database.DatabaseHelper

import app.support.AppUtils
import app.support.ConsentManager
import app.support.SessionManager

import java.util.Locale

public class SchoolListAdapter(
    private val context: Context,
    schoolList: ArrayList<DrivingSchool>,
    private val eventListener: AdapterEventListener,
    private val consentManager: ConsentManager
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Supplies the native ad interval used when building search results and the ad unit id that
     * each AdViewHolder loads.
     */
    private val adConfig: SessionManager = SessionManager(context)
    /**
     * Turns area and zip code ids into names during a search, so these lookups run on the filter's
     * worker thread.
     */
    private val databaseHelper: DatabaseHelper = DatabaseHelper(context)
    /**
     * Unfiltered schools; every search starts from this list, and click handlers find a school's
     * index here by matching its id.
     */
    private var allSchools: ArrayList<DrivingSchool> = ArrayList()
    /**
     * Rows being shown. Entries are nullable because the search results are typed that way, and
     * publishResults replaces this reference instead of copying into it.
     */
    private var visibleSchools: ArrayList<DrivingSchool?> = ArrayList()
    private val filter: Filter

    /**
     * Both lists get the same school objects but are separate lists, so the caller's list can
     * change later without changing the adapter until updateSchools is called.
     */
    init {
        filter = SchoolFilter()
        allSchools.addAll(schoolList)
        visibleSchools.addAll(schoolList)
    }

    /**
     * position indexes visibleSchools and originalDataIndex indexes allSchools, the same index
     * that onSchoolSelected and onBookmarkChanged report. Both entries are set so the flag holds
     * for the shown row and also after the next search, but only the shown row is redrawn.
     */
    fun updateBookmark(position: Int, originalDataIndex: Int, isBookmarked: Boolean) {
        visibleSchools.get(position)!!.isBookmarked = isBookmarked
        allSchools.get(originalDataIndex).isBookmarked = isBookmarked
        this.notifyItemChanged(position)
    }

    fun updateSchools(newSchoolList: ArrayList<DrivingSchool>) {
        // A new list, not a cleared one, so a filter running in the background keeps iterating
        // the list it started on.
        allSchools = ArrayList(newSchoolList)
        // Any search result shown before is dropped; the new list is shown whole, with no
        // placeholders, until the next filter pass.
        visibleSchools.clear()

        visibleSchools.addAll(newSchoolList)
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return visibleSchools.size
    }

    /**
     * The item's own viewType picks the layout in onCreateViewHolder, where 1 means a native ad
     * row and any other value means a school row.
     */
    override fun getItemViewType(position: Int): Int {
        return visibleSchools.get(position)!!.viewType
    }

    fun getFilter(): Filter {
        return filter
    }

    /**
     * Only school rows are bound here. Ad rows load their ad when first laid out, and nothing here
     * clears that ad when the holder is reused.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is AdViewHolder && holder is SchoolViewHolder) {
            holder.bind(visibleSchools.get(position)!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val view =
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_native_ad_driving_school_admob_item, parent, false)
            return AdViewHolder(view)
        }
        val view =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_school_list_item, parent, false)
        return SchoolViewHolder(view)
    }

    private inner class SchoolFilter : Filter() {
        /**
         * A school matches if the lowercased constraint is in its lowercased name, if the raw
         * constraint is in either contact number, if it is in the lowercased area name, or if it
         * is in the name of any of its zip codes. Checks stop at the first match, so a school is
         * added at most once. For example, "98" matches a school whose contactNumber2 is "0098123"
         * even when its name has no "98".
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            if (constraint != null && constraint.length > 0) {
                val filteredSchools: ArrayList<DrivingSchool> = ArrayList()

                for (school in allSchools) {
                    val search = AppUtils.nullToEmpty(school.name).lowercase(Locale.getDefault())
                    if (search.contains(constraint.toString().lowercase(Locale.getDefault()))) {
                        filteredSchools.add(school)
                    } else if (school.contactNumber1 != null
                        && AppUtils.nullToEmpty(school.contactNumber1).contains(constraint.toString())
                    ) {
                        filteredSchools.add(school)
                    } else if (school.contactNumber2 != null
                        && AppUtils.nullToEmpty(school.contactNumber2).contains(constraint.toString())
                    ) {
                        filteredSchools.add(school)
                    } else {
                        if (databaseHelper.getAreaName(school.areaId)!!.lowercase(Locale.getDefault())
                                .contains(constraint.toString().lowercase(Locale.getDefault()))
                        ) filteredSchools.add(school)
                        else {
                            if (school.zipCodeId != null && AppUtils.nullToEmpty(school.zipCodeId).length > 0) {
                                // zipCodeId holds comma-separated ids, each trimmed, parsed as an
                                // integer and looked up by name.
                                val zipCodes = AppUtils.nullToEmpty(school.zipCodeId).split(",")
                                for (zipCodeIdStr in zipCodes) {
                                    val zipCodeId = zipCodeIdStr.trim().toInt()
                                    if (databaseHelper.getZipCodeName(zipCodeId)!!.lowercase(Locale.getDefault())
                                            .contains(constraint.toString().lowercase(Locale.getDefault()))
                                    ) {
                                        filteredSchools.add(school)
                                        // One matching zip code is enough, and breaking keeps the
                                        // same school from being added again for a later zip code.
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
                // Only this branch goes through insertSchoolPlaceholders, with 1 and the
                // configured native ad interval; the empty-constraint branch below returns the
                // schools unchanged.
                val modifiedList = AppUtils.insertSchoolPlaceholders(
                    filteredSchools, 1, adConfig.getNativeAdInterval()
                )
                results.values = modifiedList
                results.count = modifiedList.size
                return results
            } else {
                // A null or empty constraint restores every school. The copy gives visibleSchools
                // its own list, so later changes to it leave allSchools alone.
                val allSchools: ArrayList<DrivingSchool?> = ArrayList(allSchools)
                results.values = allSchools
                results.count = allSchools.size
                return results
            }
        }

        /**
         * Runs on the main thread. The results list becomes visibleSchools by reference and the
         * whole list is redrawn, and then a SchoolListActivity host that is not finishing updates
         * its empty state.
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            if (results.values != null) {
                visibleSchools = results.values as ArrayList<DrivingSchool?>
                notifyDataSetChanged()
                if (context is SchoolListActivity) {
                    if (!context.isFinishing()) {
                        context.updateEmptyState()
                    }
                }
            }
        }
    }

    /**
     * Holds one school row's views. bind sets every view again each time because holders are
     * reused for different schools.
     */
    inner class SchoolViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val nameView =
            itemView.findViewById<TextView>(R.id.tvName)
        private val phoneView =
            itemView.findViewById<TextView>(R.id.tvPhone)
        private val addressView =
            itemView.findViewById<TextView>(R.id.tvAddress)
        private val phoneLayout =
            itemView.findViewById<LinearLayout>(R.id.layoutPhone)
        private val addressLayout =
            itemView.findViewById<LinearLayout>(R.id.layoutAddress)
        private val bookmarkIcon =
            itemView.findViewById<ImageView>(R.id.ivBookmark)
        private val itemLayout =
            itemView.findViewById<LinearLayout>(R.id.layoutItem)

        fun bind(school: DrivingSchool) {
            // A null or empty name falls back to the generic driving school label.
            if (school.name != null && AppUtils.nullToEmpty(school.name)
                    .length > 0
            ) nameView.text = school.name
            else nameView.text = context.getString(R.string.driving_school)

            if (school.contactNumber1 != null && AppUtils.nullToEmpty(school.contactNumber1)
                    .length > 0 ||
                school.contactNumber2 != null && AppUtils.nullToEmpty(school.contactNumber2)
                    .length > 0
            ) {
                // Non-empty numbers are joined with ", ", and each number then gets its own
                // clickable span.
                val numbers = StringBuilder()
                if (school.contactNumber1 != null && AppUtils.nullToEmpty(school.contactNumber1)
                        .length > 0
                ) numbers.append(AppUtils.nullToEmpty(school.contactNumber1))

                if (school.contactNumber2 != null && AppUtils.nullToEmpty(school.contactNumber2)
                        .length > 0
                ) {
                    if (numbers.length > 0) numbers.append(", ")
                    numbers.append(AppUtils.nullToEmpty(school.contactNumber2))
                }
                val phoneText = SpannableString(numbers)
                // With two numbers, the comma splits the text. For "12345, 67890" the comma is at
                // 5, so the first span covers 0 to 5 and the second starts at 7, past the comma
                // and space, and ends at 12.
                if (phoneText.toString().contains(",")) {
                    phoneText.setSpan(
                        FirstPhoneSpan(phoneText, this@SchoolListAdapter),
                        0,
                        phoneText.toString().indexOf(","),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    phoneText.setSpan(
                        SecondPhoneSpan(phoneText, this@SchoolListAdapter),
                        phoneText.toString().indexOf(",") + 2,
                        phoneText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else phoneText.setSpan(
                    PhoneSpan(this@SchoolListAdapter, phoneText),
                    0,
                    phoneText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                phoneView.text = phoneText
                // LinkMovementMethod lets the spans' onClick receive taps, and the transparent
                // highlight hides the selection color that a tap would otherwise paint.
                phoneView.setMovementMethod(LinkMovementMethod())
                phoneView.setHighlightColor(Color.TRANSPARENT)
                phoneLayout.visibility = View.VISIBLE
            } else phoneLayout.visibility = View.GONE

            if (school.address != null && AppUtils.nullToEmpty(school.address)
                    .length > 0
            ) {
                addressView.text = school.address
                addressLayout.visibility = View.VISIBLE
            } else addressLayout.visibility = View.GONE

            bookmarkIcon.setImageResource(if (school.isBookmarked) R.drawable.ic_bookmark_highlighted else R.drawable.ic_bookmark_default)

            // Listeners are set again on every bind so they capture the school shown now, not a
            // school from an earlier bind.
            itemLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // NO_POSITION means the row is being removed or its position is not known yet,
                    // so the tap is ignored.
                    if (this@SchoolViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Position of this school in the unfiltered list
                        var dataIndex = 0
                        // Matching by id finds the school's index in allSchools even when the
                        // shown list is filtered or holds extra rows.
                        for (index in 0 until allSchools.size) {
                            if (allSchools.get(index).id == school.id) {
                                dataIndex = index
                                break
                            }
                        }
                        // The listener gets the row's layout position together with the index into
                        // allSchools.
                        eventListener.onSchoolSelected(this@SchoolViewHolder.getLayoutPosition(), dataIndex)
                    }
                }
            })
            bookmarkIcon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (this@SchoolViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        val isBookmarked = school.isBookmarked
                        val newBookmarkState = !isBookmarked
                        (v as ImageView).setImageResource(if (!isBookmarked) R.drawable.ic_bookmark_highlighted else R.drawable.ic_bookmark_default)
                        // Position of this school in the unfiltered list
                        var dataIndex = 0
                        for (index in 0 until allSchools.size) {
                            if (allSchools.get(index).id == school.id) {
                                dataIndex = index
                                break
                            }
                        }
                        visibleSchools.get(this@SchoolViewHolder.getAdapterPosition())!!
                            .isBookmarked = newBookmarkState
                        allSchools.get(dataIndex).isBookmarked = newBookmarkState
                        eventListener.onBookmarkChanged(dataIndex, newBookmarkState)
                    }
                }
            })
        }

        /**
         * Used when only one number exists, so a tap passes the whole text as the number.
         */
        private inner class PhoneSpan(
            private val adapter: SchoolListAdapter,
            private val phoneText: SpannableString
        ) : ClickableSpan() {
            override fun onClick(view: View) {
                eventListener.onPhoneClicked(phoneText.toString())
            }

            /**
             * Draws the number in the content text color with no underline instead of the default
             * link style.
             */
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = adapter.context.getResources()
                    .getColor(R.color.schools_content_text_color)
                ds.isUnderlineText = false
            }
        }

        private inner class FirstPhoneSpan(
            private val phoneText: SpannableString,
            private val adapter: SchoolListAdapter
        ) : ClickableSpan() {
            /**
             * Takes the first number from the text up to the comma when the span is tapped.
             */
            override fun onClick(view: View) {
                val phoneNumber = phoneText.toString().substring(
                    0,
                    phoneText.toString().indexOf(",")
                )
                eventListener.onPhoneClicked(phoneNumber)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = adapter.context.getResources()
                    .getColor(R.color.schools_content_text_color)
                ds.isUnderlineText = false
            }
        }

        private inner class SecondPhoneSpan(
            private val phoneText: SpannableString,
            private val adapter: SchoolListAdapter
        ) : ClickableSpan() {
            /**
             * Skips the comma and the space after it to get the second number.
             */
            override fun onClick(view: View) {
                val phoneNumber = phoneText.toString()
                    .substring(phoneText.toString().indexOf(",") + 2, phoneText.length)
                eventListener.onPhoneClicked(phoneNumber)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = adapter.context.getResources()
                    .getColor(R.color.schools_content_text_color)
                ds.setUnderlineText(false)
            }
        }
    }

    /**
     * Shows a native ad in the template view. Loading starts at the first global layout after the
     * holder is created, so each holder requests at most one ad.
     */
    inner class AdViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val adView: TemplateView = itemView.findViewById(R.id.unifiedAD)

        init {
            adView.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener is removed first so that later layout passes do not start
                        // more loads.
                        adView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Load the ad only if consent allows it.
                        if (consentManager.canRequestAds()) {
                            loadNativeAd()
                        }
                    }
                })
        }

        private fun loadNativeAd() {
            // The loaded ad is styled with the appColorWhite background and set on the template
            // view, and load events go to AdLoadListener.
            val adLoader = AdLoader.Builder(context, adConfig.getNativeAdUnitId())
                .forNativeAd(object : NativeAd.OnNativeAdLoadedListener {
                    override fun onNativeAdLoaded(nativeAd: NativeAd) {
                        val styles =
                            NativeTemplateStyle.Builder()
                                .withMainBackgroundColor(
                                    ColorDrawable(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.appColorWhite
                                        )
                                    )
                                )
                                .build()
                        adView.setStyles(styles)
                        adView.setNativeAd(nativeAd)
                    }
                })
                .withAdListener(AdLoadListener()).build()
            adLoader.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Implemented by the host to act on row events. dataIndex indexes allSchools, while
     * adapterPosition is the layout position of the tapped row.
     */
    interface AdapterEventListener {
        fun onSchoolSelected(adapterPosition: Int, dataIndex: Int)

        fun onBookmarkChanged(dataIndex: Int, isBookmarked: Boolean)

        fun onPhoneClicked(phone: String)
    }
}
