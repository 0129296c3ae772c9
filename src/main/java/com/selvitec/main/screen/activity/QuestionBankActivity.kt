/*
 * Shows a question bank as two pager tabs, questions and traffic signs, each backed by a
 * QuestionBankFragment. A toolbar text view opens a popup that switches between all questions and
 * bookmarked ones only. onCreate builds the binding, database, session, connection and consent
 * helpers, starts Mobile Ads initialization on an IO coroutine, wires the listeners, may show a
 * bookmark tooltip, builds the pager and then requests a banner. The showBookmarksOnly flag is the
 * shared state: the popup reads it to place its tick, the two apply methods flip it, and the pager
 * adapter pushes it into both fragments. Analytics view events are logged on page changes and on
 * every resume.
 */
package com.selvitec.main.screen.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.selvitec.gujarat.gujarati.R
import database.DatabaseHelper
import app.binding.QuestionBankBinding
import practice.question.QuestionBankFragment
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.support.AnalyticsTracker
import app.support.AppConfig
import app.support.AppLogger
import app.support.AppUtils
import app.support.ConnectionDetector
import app.support.ConsentManager
import app.support.SessionManager

class QuestionBankActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned first in onCreate; every other method reads views through it, so touching it before
     * onCreate throws.
     */
    lateinit var binding: QuestionBankBinding
    private lateinit var databaseHelper: DatabaseHelper
    private lateinit var sessionManager: SessionManager
    private lateinit var connectionDetector: ConnectionDetector
    lateinit var googleMobileAdsConsentManager: ConsentManager
    private lateinit var fah: AnalyticsTracker
    /**
     * Replaced by a freshly built popup on every filter click.
     */
    private var filterPopup: PopupWindow? = null
    /**
     * Starts false, so fragments made in setupViewPager and the tooltip check in onCreate both see
     * the all-questions filter.
     */
    private var showBookmarksOnly = false
    /**
     * Stays null until setupViewPager runs, which is why callers reach it with safe calls.
     */
    private var tabPagerAdapter: TabPagerAdapter? = null
    /**
     * Set only when an AdMob banner is actually created, so onDestroy has something to destroy
     * only in that case.
     */
    private var adView: AdView? = null

    /**
     * Pager indexes for the two pages; questionTabIndex exposes the questions index as read-only,
     * while the private vars are used inside this class.
     */
    companion object {
        val questionTabIndex: Int
            get() = questionsTabPosition
        private var questionsTabPosition = 0
        private var trafficSignsTabPosition = 1
    }

    private fun setupListeners() {
        binding.toolbar.toolbar.setNavigationOnClickListener { onBackPressed() }
        binding.toolbar.tvBookmarkFilter.setOnClickListener(this)

        // Logs a view event each time the selected page changes. Only onPageSelected uses the
        // position; the other two callbacks are empty.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {}
            override fun onPageScrollStateChanged(value: Int) {}
            override fun onPageSelected(position: Int) {
                // Index 0 is logged as the no-sign page; any other index, in practice 1, is logged
                // as the sign page.
                if (position == questionTabIndex) {
                    fah.logEvent(
                        "Question Bank",
                        "NoSign Ques",
                        "View"
                    )
                } else {
                    // setupViewPager marks the first tab's text as selected by hand, so moving to
                    // the other page clears that mark.
                    val previousTab =
                        binding.tabLayout.getTabAt(questionTabIndex)?.customView?.findViewById<TextView>(
                            R.id.tvTabText
                        )
                    previousTab?.isSelected = false
                    fah.logEvent(
                        "Question Bank",
                        "Sign Ques",
                        "View"
                    )
                }
            }
        })
    }

    /**
     * Builds a new popup whose tick sits on the option that matches the current flag. For example,
     * with showBookmarksOnly true, only Bookmarks gets the tick.
     */
    private fun createFilterPopup(): PopupWindow {
        val popupWindow = PopupWindow(this)
        val layout = LayoutInflater.from(this).inflate(R.layout.layout_popup_bf, null, false)
        val allFilter = layout.findViewById<TextView>(R.id.tvAll)
        val bookmarkFilter = layout.findViewById<TextView>(R.id.tvBookmarks)

        if (showBookmarksOnly) {
            // The arguments are the left, top, right and bottom drawables, where 0 means none, so
            // the tick always goes in the right slot.
            allFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            bookmarkFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_popup_tick, 0)
        } else {
            allFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_popup_tick, 0)
            bookmarkFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        // Both listeners capture this popup so that choosing an option can dismiss it.
        allFilter.setOnClickListener { applyAllFilter(popupWindow) }
        bookmarkFilter.setOnClickListener { applyBookmarkFilter(popupWindow) }

        popupWindow.apply {
            isFocusable = true
            // The dimension comes back as a float in pixels and is truncated to an int.
            width = resources.getDimension(R.dimen.bf_popup_window_width).toInt()
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            contentView = layout
        }

        return popupWindow
    }

    /**
     * Acts only when the filter really changes from bookmarks to all; choosing the option that is
     * already active just dismisses the popup, with no log and no refresh.
     */
    private fun applyAllFilter(popupWindow: PopupWindow) {
        if (showBookmarksOnly) {
            showBookmarksOnly = false
            binding.toolbar.tvBookmarkFilter.text = getString(R.string.all)
            // The Yes or No label records whether any bookmark exists for the current language,
            // looked up at the moment of switching.
            val isBookmarkExists =
                if (databaseHelper.hasBookmarks(sessionManager.getLanguageId())) "Yes" else "No"
            fah.logEvent(
                "Bookmark Filter",
                "Filter:All",
                "Any Question Bookmarked: $isBookmarkExists"
            )
            // Must run after the flag is flipped, because updateBookmarkFilter reads
            // showBookmarksOnly when it is called.
            tabPagerAdapter?.updateBookmarkFilter()
        }
        popupWindow.dismiss()
    }

    /**
     * Mirror of applyAllFilter for the all-to-bookmarks change; picking Bookmarks a second time
     * does nothing but dismiss.
     */
    private fun applyBookmarkFilter(popupWindow: PopupWindow) {
        if (!showBookmarksOnly) {
            showBookmarksOnly = true
            binding.toolbar.tvBookmarkFilter.text = getString(R.string.bookmarks)
            val isBookmarkExists =
                if (databaseHelper.hasBookmarks(sessionManager.getLanguageId())) "Yes" else "No"
            fah.logEvent(
                "Bookmark Filter",
                "Filter:Bookmarks",
                "Any Question Bookmarked: $isBookmarkExists"
            )
            tabPagerAdapter?.updateBookmarkFilter()
        }
        popupWindow.dismiss()
    }


    private fun setupViewPager() {
        val adapter = TabPagerAdapter(supportFragmentManager)
        tabPagerAdapter = adapter // Store reference to adapter for later use
        // Each fragment receives its page index and the filter value at creation time.
        adapter.addFragment(QuestionBankFragment.newInstance(questionsTabPosition, showBookmarksOnly))
        adapter.addFragment(QuestionBankFragment.newInstance(trafficSignsTabPosition, showBookmarksOnly))
        binding.viewPager.setAdapter(adapter)
        // With only two pages, a limit of 1 keeps both fragments alive whichever page is showing.
        binding.viewPager.setOffscreenPageLimit(1)
        // Tabs are created from the pager's adapter here, so the custom views below can only be
        // attached after this call.
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // Set custom views for both tabs
        binding.tabLayout.getTabAt(questionsTabPosition)?.setCustomView(R.layout.layout_tab_layout_item)
        binding.tabLayout.getTabAt(trafficSignsTabPosition)?.setCustomView(R.layout.layout_tab_layout_item)

        // Set Text for both tabs
        binding.tabLayout.getTabAt(questionsTabPosition)?.customView?.findViewById<TextView>(R.id.tvTabText)
            ?.setText(R.string.questions)
        binding.tabLayout.getTabAt(trafficSignsTabPosition)?.customView?.findViewById<TextView>(R.id.tvTabText)
            ?.setText(R.string.traffic_signs)
        // Set the first tab as selected
        binding.tabLayout.getTabAt(questionsTabPosition)?.customView?.findViewById<TextView>(R.id.tvTabText)
            ?.isSelected = true
    }

    /**
     * Gating runs in this order: without consent it returns and leaves the layouts untouched; if
     * ads were purchased or there is no connection, both banner containers are hidden; otherwise
     * the session flag decides whether an AdMob banner is shown.
     */
    private fun loadBannerAd(attempt: Int) {
        if (!googleMobileAdsConsentManager.canRequestAds()) {
            return
        }

        if (databaseHelper.isPurchased(AppConfig.removeAdsProductId) || !connectionDetector.isConnected()) {
            binding.layoutBannerAdMob.visibility = View.GONE
            binding.layoutBannerFB.visibility = View.GONE
            return
        }

        // The banner is built only when the flag for slot 1 reads exactly 1; any other value hides
        // both containers.
        if (sessionManager.getBannerAdFlag(1) == 1) {
            binding.layoutBannerAdMob.visibility = View.VISIBLE

            // A new view is built on each call and kept in adView so onDestroy can release it.
            val adMobAdView = com.google.android.gms.ads.AdView(this)
            adView = adMobAdView
            adMobAdView.adUnitId = sessionManager.getBannerAdUnitId()
            adMobAdView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    // A failed load hides the container, so no blank strip remains.
                    binding.layoutBannerAdMob.visibility = View.GONE
                }
            }

            AppUtils.addAdView(
                this,
                binding.layoutBannerAdMob,
                adMobAdView
            )

            adMobAdView.loadAd(AdRequest.Builder().build())
        } else {
            binding.layoutBannerAdMob.visibility = View.GONE
            binding.layoutBannerFB.visibility = View.GONE
        }
    }

    /**
     * Shows the bookmark tooltip with the shared tooltip animation (AppUtils.showTooltipAnimation)
     * and counts the showing.
     */
    private fun showTooltipAnimation() {
        AppUtils.showTooltipAnimation(binding.tvTooltipBF)
        // The stored count grows by one per showing, and onCreate stops showing the tooltip once
        // it reaches 2.
        sessionManager.setBookmarkTooltipCount(sessionManager.getBookmarkTooltipCount() + 1)
    }

    private fun logAdapterStatus(initializationStatus: InitializationStatus) {
        // Writes one log line per mediation adapter reported by Mobile Ads initialization, with
        // its name, description and latency.
        for ((key, value) in initializationStatus.getAdapterStatusMap()) {
            AppLogger.log("MyApp" + String.format("Adapter name: %s, Description: %s, Latency: %d",
                key, value.description, value.latency))
        }
    }

    /**
     * Declared inner so updateBookmarkFilter can read the activity's showBookmarksOnly.
     */
    inner class TabPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private val fragments = ArrayList<Fragment>()

        override fun getItem(position: Int): Fragment {
            // Returns the stored instance rather than a new one, which lets onBackPressed and
            // updateBookmarkFilter reach the live fragments.
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        fun addFragment(fragment: Fragment) {
            fragments.add(fragment)
        }

        // After a recreate the pager shows the fragments the FragmentManager restored; they take
        // the place of the added ones, so the filter reaches the pages on screen.
        override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also { fragments[position] = it as Fragment }

        override fun getItemPosition(`object`: Any): Int {
            // Pages are recreated on every data change
            return PagerAdapter.POSITION_NONE
        }

        /**
         * Does nothing unless exactly two fragments are held, and skips any entry that is not a
         * QuestionBankFragment.
         */
        fun updateBookmarkFilter() {
            // Update both fragments with the new filter state
            if (fragments.size == 2) {
                // Update fragment 1 (Questions)
                val questionFragment = fragments[0]
                if (questionFragment is QuestionBankFragment) {
                    questionFragment.setBookmarkedOnly(showBookmarksOnly)
                }

                // Update fragment 2 (Traffic Signs)
                val trafficSignFragment = fragments[1]
                if (trafficSignFragment is QuestionBankFragment) {
                    trafficSignFragment.setBookmarkedOnly(showBookmarksOnly)
                }
            }
        }
    }

    /**
     * Cancels the loading work in both fragments before leaving. A failed cast or any other
     * exception is caught and logged, so super.onBackPressed is still reached.
     */
    override fun onBackPressed() {
        try {
            tabPagerAdapter?.let { adapter ->
                val questionFragment = adapter.getItem(questionsTabPosition) as QuestionBankFragment
                questionFragment.cancelLoadTask()
                val trafficSignFragment = tabPagerAdapter?.getItem(trafficSignsTabPosition) as QuestionBankFragment
                trafficSignFragment.cancelLoadTask()
            }
        } catch (ex: Exception) {
            AppLogger.log("Error in canceling prepareQuestionsAsync in QuestionBankActivity: " + ex.message)
        }
        super.onBackPressed()
    }

    /**
     * Only the toolbar filter view registers this activity as its click listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvBookmarkFilter -> {
                // Opening the filter stops the tooltip animation and hides the tooltip for the
                // rest of this screen's life.
                binding.tvTooltipBF.clearAnimation()
                binding.tvTooltipBF.visibility = View.GONE
                filterPopup = createFilterPopup()
                filterPopup?.showAsDropDown(v, 0, 0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = QuestionBankBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyInsetsTo(binding.root)

        databaseHelper = DatabaseHelper(this)
        sessionManager = SessionManager(this)
        connectionDetector = ConnectionDetector(this)
        googleMobileAdsConsentManager = ConsentManager.getInstance(this)

        // Initialization runs off the main thread; its callback only logs the status of each
        // adapter.
        CoroutineScope(Dispatchers.IO).launch {
            MobileAds.initialize(this@QuestionBankActivity) { initializationStatus: InitializationStatus ->
                logAdapterStatus(
                    initializationStatus
                )
            }
        }

        // Set before setupListeners and setupViewPager, so any page-selected callback finds the
        // tracker ready.
        fah = AnalyticsTracker(this)

        setupListeners()

        binding.toolbar.toolbar.setNavigationIcon(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_back
            )
        )
        binding.toolbar.toolbarTitleText.text = getString(R.string.question_bank)

        // Check if the user has bookmarked any questions or not, and if yes, then show the tooltip of bookmark else don't show
        if (!showBookmarksOnly) {
            if (databaseHelper.hasBookmarks(sessionManager.getLanguageId())) {
                if (sessionManager.getBookmarkTooltipCount() < 2) {
                    showTooltipAnimation()
                }
            }
        }
        // The pager is built before the banner request, so the tabs appear even when ad loading
        // returns early.
        setupViewPager()
        loadBannerAd(1)
    }

    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the pager sits at index 0, so the no-sign view event is logged.
        val currentPosition = binding.viewPager.getCurrentItem()
        if (currentPosition == questionsTabPosition) {
            fah.logEvent(
                "Question Bank",
                "NoSign Ques",
                "View"
            )
        } else {
            fah.logEvent(
                "Question Bank",
                "Sign Ques",
                "View"
            )
        }
    }
}
