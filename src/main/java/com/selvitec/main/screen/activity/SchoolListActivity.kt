/*
 * Lists the driving schools of the session's city from the local database, optionally refreshes
 * them from a web API first, and can sort them by distance from the device. onCreate sets up the
 * views, location objects and adapter, then either calls fetchSchools (which stores the server
 * data and then refreshes) or goes straight to refreshSchoolList. refreshSchoolList is the only
 * place that rebuilds allSchools and visibleSchools and pushes them to the adapter. The nearby
 * button starts a chain: permission request, location settings check, a last or fresh location
 * fix, then GeoCoderService, whose reply in GeoCoderResultReceiver turns on distance sorting,
 * switches the city or reports a mismatch. Other screens report back through onActivityResult,
 * keyed by request code 105 or 302–304.
 */
package com.selvitec.main.screen.activity

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.provider.Settings
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.view.inputmethod.EditorInfo
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.selvitec.gujarat.gujarati.R
import com.selvitec.main.model.DrivingSchool
import com.selvitec.main.model.SelectionModel
import com.selvitec.main.service.GeoCoderService

import app.binding.LayoutDialogAlertBinding
import app.binding.LayoutSchoolListBinding
import app.masterdetail.ApiService
import app.question.SchoolListAdapter
import app.support.AnalyticsTracker
import app.support.AppConfig
import app.support.AppLogger
import app.support.AppUtils
import app.support.ConnectionDetector
import app.support.ConsentManager
import app.support.SessionManager

import database.DatabaseHelper

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Acts as the click listener for the toolbar and search views and as the adapter's event listener.
 * The adapter callbacks onSchoolSelected, onBookmarkChanged and onPhoneClicked index into
 * visibleSchools, so they depend on the list most recently handed to the adapter.
 */
class SchoolListActivity : BaseActivity(), View.OnClickListener, SchoolListAdapter.AdapterEventListener {

    /**
     * Created in onCreate before any other method can run, together with the next two helpers.
     */
    private lateinit var databaseHelper: DatabaseHelper
    private lateinit var sessionManager: SessionManager
    private lateinit var connectionDetector: ConnectionDetector

    /**
     * Read once from sessionManager in onCreate and only read afterwards. It scopes the database
     * queries, the server-date lookup and the search-history rows.
     */
    var stateId = 0
        private set
    /**
     * The city whose schools are shown. It changes when the selection screen returns a different
     * city or when a nearby search matches another city of the state. Each time, it is compared
     * against sessionManager.cityId to detect the change.
     */
    var cityId = 0
    /**
     * Created once in onCreate. Later lists reach it through updateSchools, never through a new
     * adapter.
     */
    var adapter: SchoolListAdapter? = null
        private set
    /**
     * Non-null only while a fetchSchools request is in flight. While it is set, school and phone
     * taps are ignored. It is cleared in both Retrofit callbacks, but only if the activity is not
     * finishing.
     */
    var apiCall: Call<JsonElement>? = null
    private var bannerAnimation: AnimationSet? = null
    /**
     * A new popup is built each time the filter label is tapped, so the tick always reflects the
     * current showBookmarksOnly.
     */
    private var filterPopup: PopupWindow? = null
    /**
     * Passed to databaseHelper.getSchools. Only the two popup options change it.
     */
    private var showBookmarksOnly = false
    /**
     * Gates the distance sort in refreshSchoolList. GeoCoderResultReceiver sets it when the
     * location matches. It is cleared by tapping the nearby icon again or by choosing a different
     * city on the selection screen.
     */
    private var nearbySearchEnabled = false
    /**
     * Limits the bookmark tooltip to once per activity instance. The persisted
     * sessionManager.animationCount limits it across launches.
     */
    private var animationShown = false

    // Location
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Built in onCreate with high accuracy, a 10000 ms (10 s) interval and a 5000 ms fastest
     * interval. The same request is used for the settings check, so the settings are judged
     * against what will actually be requested.
     */
    private lateinit var locationRequest: LocationRequest
    /**
     * Set only when no cached location exists. stopLocationUpdates unregisters it after the first
     * fix and in onDestroy.
     */
    private var locationCallback: LocationCallback? = null
    /**
     * Constructed in onCreate with a Handler on the main thread, so its onReceiveResult can touch
     * views directly.
     */
    private var geoCoderResultReceiver: GeoCoderResultReceiver? = null
    /**
     * Stored by startGeocoding before geocoding starts. refreshSchoolList treats a latitude or
     * longitude of exactly 0.0 as "no location" and skips the sort.
     */
    private var lastLocation: Location? = null
    /**
     * Records whether the rationale snackbar was offered before the last permission request.
     * onRequestPermissionsResult combines it with the current rationale state to decide whether to
     * open the app settings screen.
     */
    private var showPermissionRationale = false
    /**
     * The indefinite "finding your location" message. onLocationTimeout dismisses it.
     */
    private var locationSnackbar: Snackbar? = null

    private lateinit var fah: AnalyticsTracker

    /**
     * The banner currently attached. Every load attempt destroys the previous one before replacing
     * it, and onDestroy destroys the last one.
     */
    private var adView: AdView? = null

    /**
     * Public so the nested AdLoadListener can hide the banner containers.
     */
    lateinit var binding: LayoutSchoolListBinding

    private lateinit var googleMobileAdsConsentManager: ConsentManager
    /**
     * True from the moment the other-app dialog is built until one of its buttons or the back key
     * closes it. This blocks a second dialog.
     */
    private var mainAppDialogShowing = false

    /**
     * The database rows for cityId and the bookmark filter, in database order or sorted
     * nearest-first.
     */
    private var allSchools = ArrayList<DrivingSchool>()
    /**
     * The list the adapter shows. It may contain placeholder entries between schools, or it may be
     * the allSchools object itself. Adapter indices refer to this list.
     */
    private var visibleSchools = ArrayList<DrivingSchool>()

    /**
     * Both values are -1 when no school detail screen is pending. They are set on a school tap,
     * read when the detail screen returns, and reset by every refresh because a rebuilt list
     * invalidates them.
     */
    private var lastClickedPosition = -1
    private var lastClickedIndex = -1

    /**
     * Request codes for the permission dialog, app settings, the location-settings resolution and
     * the detail screen. The city selection screen uses the literal 105 instead.
     */
    private val locationPermissionRequestCode = 301
    private val appSettingsRequestCode = 302
    private val locationSettingsRequestCode = 303
    private val schoolDetailRequestCode = 304

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LayoutSchoolListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyInsetsTo(binding.root)

        databaseHelper = DatabaseHelper(this)
        sessionManager = SessionManager(this)
        connectionDetector = ConnectionDetector(this)

        googleMobileAdsConsentManager = ConsentManager.getInstance(this)
        // Ad SDK initialisation is started from an IO coroutine. Its completion callback only logs
        // the adapter states.
        CoroutineScope(Dispatchers.IO).launch {
            MobileAds.initialize(this@SchoolListActivity) { initStatus ->
                logAdapterStatuses(initStatus)
            }
        }

        fah = AnalyticsTracker(this)
        setUpListeners()

        // Toolbar
        binding.toolbarLayout.toolbar.setNavigationIcon(resources.getDrawable(R.drawable.ic_back))
        binding.toolbarLayout.tvToolbarTitle.text = getString(R.string.driving_schools)
        binding.toolbarLayout.tvToolbarTitle.setText(getString(R.string.driving_schools))
        // The filter label starts at "all" to match the initial showBookmarksOnly value of false.
        binding.toolbarLayout.tvBookmarkFilter.setText(getString(R.string.all))

        // Driving School List
        stateId = sessionManager.stateId
        cityId = sessionManager.cityId

        // The location client, request and receiver are prepared here but stay unused until the
        // nearby icon is tapped.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 5000
        geoCoderResultReceiver = GeoCoderResultReceiver(Handler())

        // The adapter starts with the still-empty visibleSchools. The first refreshSchoolList call
        // fills it.
        adapter = SchoolListAdapter(this, visibleSchools, this, googleMobileAdsConsentManager)
        binding.rvSchools.setAdapter(adapter)

        // Three outcomes. With stored city data and a connection, fetchSchools runs and refreshes
        // afterwards. With stored data but no connection, a snackbar is shown and the stored rows
        // are displayed. Without stored data, the list is refreshed from the database directly,
        // with no request. The same decision repeats after every city change.
        if (databaseHelper.hasCityData(stateId, cityId)) {
            if (connectionDetector.isConnected()) {
                fetchSchools()
            } else {
                AppUtils.showLongSnackbar(
                    this,
                    findViewById(android.R.id.content),
                    getString(R.string.no_internet_message),
                    3
                )
                refreshSchoolList()
            }
        } else {
            refreshSchoolList()
        }

        // Attempt 1. On failure, AdLoadListener retries once with attempt 2.
        loadBannerAd(1);
    }

    /**
     * Logs one line per mediation adapter with its name, description and latency. The lookup by a
     * key taken from the same map is what justifies the non-null assertion.
     */
    private fun logAdapterStatuses(initStatus: InitializationStatus) {
        val adapterStatusMap = initStatus.adapterStatusMap
        for (adapterClass in adapterStatusMap.keys) {
            val adapterStatus = adapterStatusMap[adapterClass]
            AppLogger.log(
                "MyApp" + String.format(
                    "Adapter name: %s, Description: %s, Latency: %d",
                    adapterClass,
                    adapterStatus!!.description,
                    adapterStatus.latency
                )
            )
        }
    }

    /**
     * Passes four gates in order: ad consent, the remove-ads product not purchased, a connection,
     * and banner flag 1 from the session. If consent blocks ads, the banner views are left as they
     * are. If any later gate fails, both banner containers are hidden. When all pass, a fresh
     * AdView is created, tagged with the attempt number and loaded.
     */
    private fun loadBannerAd(attempt: Int) {
        if (googleMobileAdsConsentManager.canRequestAds()) {
            if (!databaseHelper.isPurchased(AppConfig.removeAdsProductId)) {
                if (connectionDetector.isConnected()) {
                    if (sessionManager.getBannerAdFlag(1) == 1) {
                        binding.layoutBannerAdMob.visibility = View.VISIBLE
                        val adView = com.google.android.gms.ads.AdView(this)
                        // The previous banner is destroyed before the reference is replaced, so a
                        // retry does not leave two live ad views.
                        this.adView?.destroy()
                        this.adView = adView
                        adView.adUnitId = sessionManager.bannerAdUnitId
                        adView.setAdListener(
                            AdLoadListener(
                                attempt,
                                this@SchoolListActivity
                            )
                        )
                        AppUtils.addAdView(this, binding.layoutBannerAdMob, adView)
                        adView.loadAd(AdRequest.Builder().build())
                    } else {
                        binding.layoutBannerAdMob.visibility = View.GONE
                        binding.layoutBannerAdContainer.visibility = View.GONE
                    }
                } else {
                    binding.layoutBannerAdMob.visibility = View.GONE
                    binding.layoutBannerAdContainer.visibility = View.GONE
                }
            } else {
                binding.layoutBannerAdMob.visibility = View.GONE
                binding.layoutBannerAdContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Releases the banner and unregisters any pending location callback before the base class
     * tears down.
     */
    override fun onDestroy() {
        adView?.destroy()
        stopLocationUpdates()
        super.onDestroy()
    }

    /**
     * Retries a failed banner exactly once. Attempt 1 failing calls loadBannerAd(2), which
     * rechecks every gate. If attempt 2 also fails, both containers are hidden and no more
     * requests are made. It holds a strong reference to the activity.
     */
    private class AdLoadListener(
        private val attempt: Int,
        private val activity: SchoolListActivity
    ) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            if (attempt == 1) {
                // Retry once before hiding the banner
                activity.loadBannerAd(2)
            } else {
                activity.binding.layoutBannerAdMob.visibility = View.GONE
                activity.binding.layoutBannerAdContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Holds the activity only weakly, so a pending location request does not keep a destroyed
     * screen alive. The constructor casts its argument to SchoolListActivity, so any other
     * activity throws at construction. It stops updates after the first result that carries a
     * location, so only one fix is geocoded. A collected activity or an empty result is ignored.
     */
    class LocationUpdatesCallback(activity: android.app.Activity) : LocationCallback() {
        private val activityReference = WeakReference(activity as SchoolListActivity)

        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            val activity = activityReference.get() ?: return
            val location = locationResult.lastLocation ?: return
            activity.stopLocationUpdates()
            activity.startGeocoding(location)
        }
    }

    /**
     * Title, subtitle, filter label, clear icon, nearby icon and empty-state button all route to
     * onClick. The search field filters the adapter live, and the keyboard's Done action only
     * hides the keyboard.
     */
    private fun setUpListeners() {
        binding.toolbarLayout.toolbar.setNavigationOnClickListener { onBackPressed() }
        binding.toolbarLayout.tvToolbarTitle.setOnClickListener(this)
        binding.toolbarLayout.layoutSubtitle.setOnClickListener(this)
        binding.toolbarLayout.tvBookmarkFilter.setOnClickListener(this)
        binding.ivClear.setOnClickListener(this)
        binding.ivNearby.setOnClickListener(this)
        binding.btnNoSchoolAction.setOnClickListener(this)
        binding.edtSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                // Runs on every change, including the setText("") done by refreshSchoolList and
                // the clear icon, so the filter is reset whenever the field is emptied.
                adapter!!.getFilter().filter(text)
                fah.logEvent("search", "search_term", text.toString())
                if (text.isEmpty()) {
                    binding.ivClear.visibility = View.GONE
                } else {
                    binding.ivClear.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        // Returning true consumes only the Done action. Any other action falls through to the
        // default handling.
        binding.edtSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                AppUtils.hideKeyboard(this, v)
                true
            } else {
                false
            }
        }
    }

    /**
     * Rebuilds the screen from the database. It resets the click indices, reloads allSchools for
     * cityId and the bookmark filter, optionally sorts by distance, adds ad placeholders, and
     * hands the result to the adapter. It then resets the search controls and updates the empty
     * state. Any path that changes city, filter, location or server data ends here.
     */
    private fun refreshSchoolList() {
        binding.toolbarLayout.tvToolbarSubtitle.text = databaseHelper.getCityName(cityId)
        binding.toolbarLayout.layoutSubtitle.visibility = View.VISIBLE
        binding.toolbarLayout.tvBookmarkFilter.visibility = View.VISIBLE
        lastClickedPosition = -1
        lastClickedIndex = -1

        // Load driving schools from database and sort by distance
        allSchools.clear()
        allSchools.addAll(databaseHelper.getSchools(cityId, showBookmarksOnly))

        // Sorting needs all of the following: at least one school, nearby mode on, and a stored
        // location whose latitude and longitude are both non-zero. Otherwise the database order is
        // kept.
        if (allSchools.size > 0 && nearbySearchEnabled && lastLocation != null && lastLocation!!.latitude != 0.0 && lastLocation!!.longitude != 0.0) {
            val location = lastLocation!!
            for (i in allSchools.indices) {
                val school = allSchools[i]
                // A school with either coordinate at exactly 0.0 gets the fixed
                // DrivingSchool.MAX_DISTANCE instead of a computed distance.
                if (school.latitude == 0.0 || school.longitude == 0.0) {
                    allSchools[i].distance = DrivingSchool.MAX_DISTANCE
                } else {
                    school.distance = AppUtils.calculateDistance(
                        location.latitude,
                        location.longitude,
                        school.latitude,
                        school.longitude
                    )
                }
            }
            // Ascending order, nearest first. For example, distances 4.2, MAX_DISTANCE and 1.5
            // become 1.5, 4.2, MAX_DISTANCE if MAX_DISTANCE is the largest. The sort is stable, so
            // equal distances keep database order.
            allSchools.sortWith { school1, school2 -> school1.distance.compareTo(school2.distance) }
        }

        // Insert dummy schools and update adapter
        val list = when {
            // Placeholders are added only when the remove-ads product is not purchased, the native
            // ad state for slot 2 is 0 and the interval is non-zero. Every other case shows the
            // plain list.
            databaseHelper.isPurchased(AppConfig.removeAdsProductId) -> allSchools
            sessionManager.getNativeAdState(2) == 0 -> {
                when {
                    sessionManager.nativeAdInterval != 0 -> {
                        AppUtils.insertSchoolPlaceholders(
                            allSchools, 1, sessionManager.nativeAdInterval
                        )
                    }

                    else -> allSchools
                }
            }

            else -> allSchools
        }
        // Without placeholders this makes visibleSchools the same object as allSchools. The next
        // refresh's allSchools.clear() then empties both until this assignment runs again.
        visibleSchools = list
        adapter?.updateSchools(list)

        // A non-empty list clears any typed search, re-enables the search, clear and nearby
        // controls, and jumps to the top. An empty list hides the search bar and dims the nearby
        // icon.
        if ((adapter?.itemCount ?: 0) > 0) {
            binding.edtSearch.setText("")
            binding.layoutSearch.visibility = View.VISIBLE
            binding.edtSearch.isEnabled = true
            binding.ivClear.isEnabled = true
            binding.ivNearby.isEnabled = true
            binding.rvSchools.scrollToPosition(0)
        } else {
            binding.layoutSearch.visibility = View.GONE
            binding.ivNearby.alpha = 0.25f
        }

        updateEmptyState()

        // Show bookmark banner animation
        if (sessionManager.animationCount < 2 && !animationShown) {
            // Shows the tooltip only while the stored count is below 2 and not yet in this
            // instance. Counts 0 and 1 show it, so it appears on at most two screens in total.
            startBannerAnimation()
        }
    }

    /**
     * Stores the location first, so a later refresh can sort by it even if geocoding fails. It
     * then starts GeoCoderService with the receiver and the location. The answer arrives
     * asynchronously in GeoCoderResultReceiver. Without a geocoder backend only an error snackbar
     * appears, and nearby mode stays off.
     */
    private fun startGeocoding(location: Location) {
        lastLocation = location
        if (Geocoder.isPresent()) {
            val geoCoderIntent = Intent(this, GeoCoderService::class.java)
            geoCoderIntent.putExtra(
                GeoCoderService.Keys.receiverKey, geoCoderResultReceiver
            )
            geoCoderIntent.putExtra(GeoCoderService.Keys.locationKey, location)
            startService(geoCoderIntent)
        } else {
            AppUtils.showLongSnackbar(
                this,
                binding.layoutRootView,
                getString(R.string.err_geo_coder),
                3
            )
        }
    }

    /**
     * Permission is checked by every caller before they reach this method, which is why the lint
     * warning is suppressed. A cached last location goes straight to geocoding. With no cached
     * location, one-shot updates start through LocationUpdatesCallback, which stops them after the
     * first fix. A SecurityException from a revoked permission is only printed.
     */
    @SuppressLint("MissingPermission")
    private fun fetchLastLocation() {
        try {
            fusedLocationClient?.lastLocation?.addOnSuccessListener { location: Location? ->
                if (location != null) {
                    startGeocoding(location)
                } else {
                    locationCallback = LocationUpdatesCallback(this)
                    fusedLocationClient?.requestLocationUpdates(
                        locationRequest, locationCallback as LocationCallback, null
                    )
                }
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs 5 s after the user accepts the location-settings dialog. It removes the "finding your
     * location" snackbar, then asks for a location.
     */
    private fun onLocationTimeout() {
        try {
            if (locationSnackbar?.isShownOrQueued == true) {
                locationSnackbar?.dismiss()
            }
            fetchLastLocation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing if no updates were ever requested.
     */
    private fun stopLocationUpdates() {
        locationCallback?.let { fusedLocationClient?.removeLocationUpdates(it) }
    }

    /**
     * Checks the device settings against locationRequest. Success with usable GPS goes on to
     * fetchLastLocation. Success without it, or an unresolvable failure, shows an error snackbar.
     * A resolvable failure opens the system dialog under request code 303, whose answer comes back
     * in onActivityResult. The listeners are bound to this activity.
     */
    private fun requestLocationSettings() {

        // Begin by checking if the device has the necessary location settings.
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val settingsClient = LocationServices.getSettingsClient(this)
        val locationSettingsResponseTask = settingsClient.checkLocationSettings(builder.build())
        locationSettingsResponseTask
            .addOnSuccessListener(this) { response: LocationSettingsResponse ->
                val locationSettingsStates = response.locationSettingsStates
                if (locationSettingsStates != null && locationSettingsStates.isGpsUsable) {
                    fetchLastLocation()
                } else {
                    AppUtils.showLongSnackbar(
                        this,
                        binding.layoutRootView,
                        getString(R.string.err_location_settings_are_unavailable),
                        3
                    )
                }
            }
        locationSettingsResponseTask.addOnFailureListener(this) { e: Exception ->
            if (e is ResolvableApiException) {
                try {
                    // If the resolution intent cannot be sent, the failure is swallowed and the
                    // nearby search silently stops.
                    e.startResolutionForResult(this, locationSettingsRequestCode)
                } catch (ignored: IntentSender.SendIntentException) {
                }
            } else {
                AppUtils.showLongSnackbar(
                    this,
                    binding.layoutRootView,
                    getString(R.string.err_location_settings_are_unavailable),
                    3
                )
            }
        }
    }

    /**
     * If the system says a rationale should be shown, an indefinite styled snackbar appears first
     * and the permission dialog opens only from its OK action. Otherwise the dialog opens at once.
     * Both paths ask for fine and coarse location under the same request code.
     */
    private fun requestLocationPermission() {
        showPermissionRationale =
            ActivityCompat.shouldShowRequestPermissionRationale(this, ACCESS_FINE_LOCATION)
        if (showPermissionRationale) {
            showPermissionRationale = true
            val snackbar =
                Snackbar.make(binding.layoutRootView, R.string.msg_permit_location, Snackbar.LENGTH_INDEFINITE)
            snackbar.view.setBackgroundColor(resources.getColor(R.color.snackbar_success_background_color))
            val tvMsg = snackbar.view.findViewById<TextView>(R.id.snackbar_text)
            tvMsg.typeface = AppUtils.getFontForLanguage(this, 3)
            tvMsg.setTextColor(resources.getColor(R.color.snackbar_text_color))
            tvMsg.maxLines = 3
            val tvAct = snackbar.view.findViewById<TextView>(R.id.snackbar_action)
            tvAct.typeface = AppUtils.getFontForLanguage(this, 3)
            tvAct.setTextColor(resources.getColor(R.color.snackbar_text_color))
            snackbar.setAction(R.string.ok) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), locationPermissionRequestCode
                )
            }.show()
        } else {
            showPermissionRationale = false
            ActivityCompat.requestPermissions(
                this, arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), locationPermissionRequestCode
            )
        }
    }

    /**
     * Reads the current permission state rather than grantResults. If fine location is granted,
     * the settings check follows. If it is denied, no rationale was offered before, and none is
     * suggested now, the user is sent to the app details screen. For example, a first denial makes
     * the rationale flag turn true, so nothing happens. A denial after "don't ask again" leaves
     * both flags false and opens settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == locationPermissionRequestCode) {
            if (ContextCompat.checkSelfPermission(
                    this, ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                requestLocationSettings()
            } else if (!showPermissionRationale && (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, ACCESS_FINE_LOCATION
                )).not()
            ) {
                // Build intent that displays the App settings screen.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", packageName, null)
                // The return from the settings screen is handled under appSettingsRequestCode,
                // which proceeds only if the permission is now granted.
                startActivityForResult(intent, appSettingsRequestCode)
                Toast.makeText(this, getString(R.string.req_permit_location), Toast.LENGTH_LONG).show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Builds the All/Bookmarks dropdown with a tick on the current choice. Tapping the other
     * option flips showBookmarksOnly, updates the toolbar label, logs whether the city has any
     * bookmarked school (an extra database query) and refreshes. Tapping the option already chosen
     * only dismisses the popup.
     */
    private fun createFilterPopup(): PopupWindow {
        val popupWindow = PopupWindow(this)
        val layoutInflater = LayoutInflater.from(this)
        val view = layoutInflater.inflate(R.layout.layout_popup_bf, null, false)
        val tvAll = view.findViewById<TextView>(R.id.tvAll)
        val tvBookmarks = view.findViewById<TextView>(R.id.tvBookmarks)
        tvAll.setText(getString(R.string.all))
        tvBookmarks.setText(getString(R.string.bookmarks))
        if (showBookmarksOnly) {
            tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            tvBookmarks.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_popup_tick, 0)
        } else {
            tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_popup_tick, 0)
            tvBookmarks.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        tvAll.setOnClickListener { v: View? ->
            if (showBookmarksOnly) {
                showBookmarksOnly = false
                binding.toolbarLayout.tvBookmarkFilter.setText(getString(R.string.all))
                val anyBookmarked = if (databaseHelper.getSchools(
                        cityId,
                        true
                    ).size > 0
                ) "Yes" else "No"
                fah.logEvent(
                    "Bookmark Filter", "Filter:All", "Any School Bookmarked: $anyBookmarked"
                )
                refreshSchoolList()
            }
            popupWindow.dismiss()
        }
        tvBookmarks.setOnClickListener { v: View? ->
            if (!showBookmarksOnly) {
                showBookmarksOnly = true
                binding.toolbarLayout.tvBookmarkFilter.setText(getString(R.string.bookmarks))
                val anyBookmarked = if (databaseHelper.getSchools(
                        cityId,
                        true
                    ).size > 0
                ) "Yes" else "No"
                fah.logEvent(
                    "Bookmark Filter", "Filter:Bookmarks", "Any School Bookmarked: $anyBookmarked"
                )
                refreshSchoolList()
            }
            popupWindow.dismiss()
        }
        popupWindow.isFocusable = true
        // The width comes from a dimension resource and the height wraps the two rows.
        popupWindow.width = resources.getDimension(R.dimen.bf_popup_window_width).toInt()
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.contentView = view
        return popupWindow
    }

    /**
     * Builds the tooltip timeline. A bounce-scaled grow from 0 to 1 around the point (50 px, 50
     * px) runs from 500 to 1000 ms. A fade from opaque to transparent runs from 3500 to 4000 ms.
     * AnimationSet(false) lets each child keep its own interpolator. The stored count rises when
     * the animation starts, not when it ends, and the view is hidden once it finishes.
     */
    private fun startBannerAnimation() {
        bannerAnimation = AnimationSet(false)
        val scaleAnimation = ScaleAnimation(
            0f, 1f, 0f, 1f, Animation.ABSOLUTE, 50f, Animation.ABSOLUTE, 50f
        )
        scaleAnimation.startOffset = 500
        scaleAnimation.duration = 500
        scaleAnimation.interpolator = BounceInterpolator()
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.startOffset = 3500
        alphaAnimation.duration = 500
        bannerAnimation?.addAnimation(scaleAnimation)
        bannerAnimation?.addAnimation(alphaAnimation)
        binding.tvBookmarkTooltip.visibility = View.VISIBLE
        binding.tvBookmarkTooltip.startAnimation(bannerAnimation)
        sessionManager.animationCount = sessionManager.animationCount + 1
        animationShown = true
        bannerAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                binding.tvBookmarkTooltip.visibility = View.GONE
            }
        })
    }

    /**
     * With items, it shows the list and logs a results view. Without items, it shows either the
     * bookmark-empty message naming the city, without the enquiry button, or the HTML not-found
     * message with the enquiry button enabled. The empty view's top margin is two toolbar heights
     * if the search bar is visible, otherwise one. For example, a 56 px toolbar gives 112 px or 56
     * px. Called from refreshSchoolList with no items, the search bar has just been hidden, so one
     * toolbar height applies.
     */
    fun updateEmptyState() {
        if ((adapter?.itemCount ?: 0) > 0) {
            binding.rvSchools.visibility = View.VISIBLE
            binding.layoutEmpty.visibility = View.GONE
            fah.logEvent("view_search_results", "search_term", "Driving School List")
        } else {
            if (showBookmarksOnly) {
                binding.ivBookmarkEmpty.visibility = View.VISIBLE
                binding.tvEmptyMessage.text = getString(
                    R.string.no_driving_school_bookmarked_message, databaseHelper.getCityName(
                        cityId
                    )
                )
                binding.btnNoSchoolAction.visibility = View.GONE
                fah.logEvent(
                    "view_search_results",
                    "search_term",
                    getString(R.string.no_driving_school_bookmarked_message)
                )
            } else {
                binding.ivBookmarkEmpty.visibility = View.GONE
                binding.tvEmptyMessage.text = Html.fromHtml(getString(R.string.no_driving_school_found_message))
                binding.btnNoSchoolAction.visibility = View.VISIBLE
                binding.btnNoSchoolAction.isEnabled = true
                fah.logEvent(
                    "view_search_results",
                    "search_term",
                    getString(R.string.no_driving_school_found_message)
                )
            }
            val lp = binding.layoutEmpty.layoutParams as CoordinatorLayout.LayoutParams
            if (binding.layoutSearch.visibility == View.VISIBLE) {
                lp.setMargins(0, 2 * resources.getDimensionPixelSize(R.dimen.toolbar_height), 0, 0)
            } else {
                lp.setMargins(0, resources.getDimensionPixelSize(R.dimen.toolbar_height), 0, 0)
            }
            binding.layoutEmpty.layoutParams = lp
            binding.rvSchools.visibility = View.GONE
            binding.layoutEmpty.visibility = View.VISIBLE
        }
    }

    /**
     * Posts the device, app, user, city, language and stored server-date fields to the school
     * endpoint, and keeps the call in apiCall while it runs. A response whose "res" is "true" may
     * insert schools and update the stored server date. Every outcome, including a null body or a
     * network failure, ends by hiding the progress bar and refreshing from the database, unless
     * the activity is finishing.
     */
    private fun fetchSchools() {
        binding.progressBar.visibility = View.VISIBLE
        val map = HashMap<String?, String?>()
        map["apikey"] = "YOUR_API_KEY"
        map["deviceType"] = "Android"
        map["deviceId"] = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        map["version"] = AppUtils.getAppVersionName(this)
        map["internalVersion"] = AppUtils.getAppVersionCode(this).toString()
        map["appid"] = AppConfig.appId
        map["id"] = sessionManager.userId.toString()
        map["cityId"] = cityId.toString()
        map["languageId"] = sessionManager.languageId.toString()
        // The date previously stored for this state and city, updated below whenever the server
        // returns a non-empty one.
        map["serverDate"] = databaseHelper.getServerDate(stateId, cityId)
        map["packageid"] = applicationContext?.packageName ?: ""
        AppUtils.logParams("get_driving_school_by_cities", map)
        // A new Retrofit client is built on every call, using Gson for the JsonElement body.
        val retrofit = Retrofit.Builder()
            .baseUrl(AppConfig.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val apiService = retrofit.create(ApiService::class.java)
        val call = apiService.getSchoolsByCities(map)
        apiCall = call
        call?.enqueue(object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                // Retrofit leaves body() null for non-2xx responses, so those take the same
                // logging path as an empty body.
                val responseObject = response.body()
                if (responseObject != null) {
                    AppLogger.log("get_driving_school_by_cities: $responseObject")
                    val jsonObject = responseObject.asJsonObject
                    val res = jsonObject["res"].asString
                    // The success flag is compared as text, ignoring case.
                    if (res.equals("true", ignoreCase = true)) {
                        // Insert driving schools
                        if (jsonObject.has("drivingSchools") && !jsonObject["drivingSchools"].isJsonNull && jsonObject["drivingSchools"].isJsonArray) {
                            val list: ArrayList<DrivingSchool> = Gson().fromJson(
                                jsonObject["drivingSchools"],
                                object : TypeToken<ArrayList<DrivingSchool?>?>() {}.type
                            )
                            databaseHelper.insertSchools(list)
                        }
                        // Insert server date
                        if (jsonObject.has("serverDate") && !jsonObject["serverDate"].isJsonNull) {
                            val serverDate = jsonObject["serverDate"].asString
                            // An empty server date is skipped, so the stored value is never
                            // overwritten with a blank.
                            if (serverDate.isNotEmpty()) databaseHelper.updateServerDate(
                                stateId, cityId, "Driving Schools", serverDate
                            )
                        }
                    }
                } else {
                    AppLogger.log("Error in getting driving schools: response null")
                }
                // The UI is touched only while the activity is alive.
                if (!isFinishing) {
                    apiCall = null
                    binding.progressBar.visibility = View.GONE
                    refreshSchoolList()
                }
            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                AppLogger.log("Error: ${t.message}")
                if (!isFinishing) {
                    apiCall = null
                    binding.progressBar.visibility = View.GONE
                    refreshSchoolList()
                }
            }
        })
    }

    /**
     * Ignored while a fetch is running. A non-empty trimmed search term is saved as history
     * against the tapped school's area. The position and index are remembered so the bookmark can
     * be refreshed when the detail screen returns under request code 304. The index selects the
     * entry in visibleSchools.
     */
    override fun onSchoolSelected(position: Int, index: Int) {
        AppUtils.hideKeyboard(this, binding.edtSearch)
        if (apiCall == null) {
            // Trimming characters up to the space drops leading and trailing spaces and ASCII
            // control characters.
            val text = binding.edtSearch.text.toString().trim { it <= ' ' }
            if (text.isNotEmpty()) {
                databaseHelper.saveSearchHistory(
                    stateId, cityId, visibleSchools[index].areaId, "School", text
                )
            }
            lastClickedPosition = position
            lastClickedIndex = index
            val intent = Intent(this, SchoolDetailActivity::class.java)
            intent.putExtra("drivingSchool", visibleSchools[index])
            startActivityForResult(intent, schoolDetailRequestCode)
            fah.logEvent(
                "School List", "School Detail", "School Id: " + visibleSchools[index].id
            )
        }
    }

    /**
     * Uses the position directly as the index into visibleSchools. It updates the in-memory flag
     * and the database row, then logs the change. Unlike the other adapter callbacks, it is not
     * blocked by a running fetch.
     */
    override fun onBookmarkChanged(position: Int, isBookmarked: Boolean) {
        visibleSchools[position].isBookmarked = isBookmarked
        databaseHelper.setBookmarked(visibleSchools[position].id, isBookmarked)
        fah.logEvent(
            "School List", if (isBookmarked) "Add Bookmark" else "Remove Bookmark",
            "School Id: " + visibleSchools[position].id
        )
    }

    /**
     * Only pre-fills the dialer (ACTION_DIAL), so no call permission is needed. Ignored while a
     * fetch is running.
     */
    override fun onPhoneClicked(phone: String) {
        if (apiCall == null) {
            val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null))
            startActivity(intent)
            fah.logEvent("School List", "Phone", phone)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the city selection screen. The returned id is written to the session first,
        // using 0 when the model is null. Only a different id triggers the switch: log old >> new,
        // hide and disable the controls, turn nearby mode off, then make the same fetch-or-refresh
        // decision as onCreate.
        if (requestCode == 105) {
            if (resultCode == RESULT_OK && data != null && data.hasExtra("selectionModel")) {
                val selectionModel =
                    data.getParcelableExtra<SelectionModel>("selectionModel")
                sessionManager.cityId = selectionModel?.id ?: 0
                if (cityId != sessionManager.cityId) {
                    fah.logEvent(
                        "School List", "City Changed", databaseHelper.getCityName(
                            cityId
                        ) + " >> " + databaseHelper.getCityName(sessionManager.cityId)
                    )
                    cityId = sessionManager.cityId
                    binding.toolbarLayout.layoutSubtitle.visibility = View.GONE
                    binding.toolbarLayout.tvBookmarkFilter.visibility = View.GONE
                    binding.edtSearch.isEnabled = false
                    binding.ivClear.isEnabled = false
                    binding.ivNearby.isEnabled = false
                    binding.btnNoSchoolAction.isEnabled = false
                    nearbySearchEnabled = false
                    binding.ivNearby.alpha = 0.25f
                    if (databaseHelper.hasCityData(stateId, cityId)) {
                        if (connectionDetector.isConnected()) {
                            fetchSchools()
                        } else {
                            AppUtils.showLongSnackbar(
                                this,
                                binding.layoutRootView,
                                getString(R.string.no_internet_message),
                                3
                            )
                            refreshSchoolList()
                        }
                    } else {
                        refreshSchoolList()
                    }
                }
            }
        } else if (requestCode == appSettingsRequestCode) {
            // Back from the app details screen. It proceeds only if the user actually granted fine
            // location there.
            if (ContextCompat.checkSelfPermission(
                    this, ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                requestLocationSettings()
            }
        } else if (requestCode == locationSettingsRequestCode) {
            // The user accepted the settings change. The location attempt is delayed 5000 ms, and
            // an indefinite "finding your location" snackbar is shown meanwhile. onLocationTimeout
            // dismisses it.
            if (resultCode == RESULT_OK) {
                Handler().postDelayed({
                    onLocationTimeout()
                }, 5000)
                locationSnackbar = Snackbar.make(
                    binding.layoutRootView,
                    getString(R.string.finding_your_location),
                    Snackbar.LENGTH_INDEFINITE
                )
                locationSnackbar?.view?.setBackgroundColor(
                    resources.getColor(
                        R.color.snackbar_success_background_color
                    )
                )
                val tvMsg =
                    locationSnackbar?.view?.findViewById<TextView>(R.id.snackbar_text)
                tvMsg?.typeface = AppUtils.getFontForLanguage(this, 3)
                tvMsg?.setTextColor(resources.getColor(R.color.snackbar_text_color))
                locationSnackbar?.show()
            }
        } else if (requestCode == schoolDetailRequestCode) {
            // Re-reads the bookmark state of the school that was opened, since the detail screen
            // may have changed it. The indices are reset whatever the result code was.
            if (lastClickedPosition != -1 && lastClickedIndex != -1) {
                adapter?.updateBookmark(
                    lastClickedPosition,
                    lastClickedIndex,
                    databaseHelper.isBookmarked(visibleSchools[lastClickedIndex].id)
                )
            }
            lastClickedPosition = -1
            lastClickedIndex = -1
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Opens the selection screen. If the package name equals the hard-coded one, it asks
            // for a state. Otherwise it asks for a city within stateId. The answer returns under
            // request code 105.
            R.id.layoutSubtitle, R.id.tvToolbarTitle -> {
                AppUtils.hideKeyboard(this, v)
                val intent = Intent(this, SelectionActivity::class.java)
                if (packageName == "com.selvitec.hindi") {
                    intent.putExtra("selectionType", SelectionActivity.companion.stateType)
                } else {
                    intent.putExtra("selectionType", SelectionActivity.companion.cityType)
                    intent.putExtra("parentId", stateId)
                }
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                startActivityForResult(intent, 105)
                overridePendingTransition(R.anim.anim_slide_up_enter, R.anim.no_anim)
            }

            // Cancels the tooltip animation so it cannot overlap the dropdown, then shows a
            // freshly built popup under the label.
            R.id.tvBookmarkFilter -> {
                binding.tvBookmarkTooltip.clearAnimation()
                binding.tvBookmarkTooltip.visibility = View.GONE
                filterPopup = createFilterPopup()
                filterPopup?.showAsDropDown(v, 0, 0)
            }

            // Works as a toggle. When nearby mode is off, it starts the permission or settings
            // chain, which turns the mode on only after a matching geocode. When it is on, the
            // mode is turned off, the icon dimmed and the list reloaded in database order.
            R.id.ivNearby -> {
                AppUtils.hideKeyboard(this, v)
                if (!nearbySearchEnabled) {
                    if (ContextCompat.checkSelfPermission(
                            this, ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        requestLocationSettings()
                    } else {
                        requestLocationPermission()
                    }
                } else {
                    nearbySearchEnabled = false
                    binding.ivNearby.alpha = 0.25f
                    refreshSchoolList()
                }
            }

            // Saves the current text as search history with area 0, then empties the field. The
            // text watcher then resets the filter and hides this icon.
            R.id.ivClear -> {
                databaseHelper.saveSearchHistory(
                    stateId, cityId, 0, "School", binding.edtSearch.text.toString()
                )
                binding.edtSearch.setText("")
            }

            R.id.btnNoSchoolAction -> {
                startActivity(Intent(this, SchoolEnquiryActivity::class.java))
            }
        }
    }

    /**
     * Decides the labels by whether the other app has a launch intent: an "open" wording if it
     * does, a "download" wording if not or if the check throws. The positive button closes the
     * dialog and calls openMainApp. The back key cancels it, but an outside touch does not. The
     * dialog is shown only while the activity is not finishing.
     */
    private fun showMainAppDialog() {
        // Prevents stacking dialogs. The two buttons and the back key reset the flag.
        if (!mainAppDialogShowing) {
            mainAppDialogShowing = true
            val dialogBinding = LayoutDialogAlertBinding.inflate(layoutInflater)
            val dialog = Dialog(this, R.style.CustomDialogTheme)
            dialog.setContentView(dialogBinding.root)
            dialogBinding.title.text = getString(R.string.app_name)
            dialogBinding.message.movementMethod = ScrollingMovementMethod()
            dialogBinding.positiveButton.background =
                ContextCompat.getDrawable(this, R.drawable.draw_back_btn_primary)
            try {
                if (packageManager.getLaunchIntentForPackage(
                        "com.example.mainapp"
                    ) != null
                ) {
                    dialogBinding.positiveButton.text =
                        getString(R.string.main_app_open)
                    dialogBinding.message.text = getString(
                        R.string.show_main_app_msg,
                        "open"
                    )
                } else {
                    dialogBinding.positiveButton.text =
                        getString(R.string.main_app_download)
                    dialogBinding.message.text = getString(
                        R.string.show_main_app_msg,
                        "download"
                    )
                }
            } catch (e: Exception) {
                AppLogger.log(e.toString())
                dialogBinding.positiveButton.setText(R.string.main_app_download)
                dialogBinding.message.text = getString(
                    R.string.show_main_app_msg,
                    getString(R.string.main_app_download)
                )
            }
            dialogBinding.negativeButton.setText(R.string.main_app_cancel)
            dialogBinding.positiveButton.setOnClickListener {
                mainAppDialogShowing = false
                dialog.dismiss()
                openMainApp()
            }
            dialogBinding.negativeButton.setOnClickListener {
                mainAppDialogShowing = false
                dialog.dismiss()
            }
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(true)
            dialog.setOnCancelListener { mainAppDialogShowing = false }
            if (!isFinishing) {
                dialog.show()
            }
        }
    }

    /**
     * Launches the other app in a new task if it is installed. If not and a connection exists, it
     * opens the app's store page through a market URI. Offline, it shows the no-internet snackbar.
     * Any exception, for example when no activity handles the URI, shows the store error instead.
     */
    private fun openMainApp() {
        try {
            val intent = packageManager.getLaunchIntentForPackage(
                "com.example.mainapp"
            )
            if (intent != null) {
                fah.logEvent(
                    "Other Apps",
                    "RTO Exam",
                    "Redirected to App"
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } else if (connectionDetector.isConnected()) {
                fah.logEvent(
                    "Other Apps",
                    "RTO Exam",
                    "Redirected to Play Store"
                )
                val uri = "market://details?id=com.example.mainapp"
                // Replaces this activity's own intent, so later getIntent() calls on this screen
                // return the store intent.
                setIntent(Intent(Intent.ACTION_VIEW))
                getIntent().setData(Uri.parse(uri))
                startActivity(getIntent())
            } else {
                AppUtils.showLongSnackbar(
                    this,
                    findViewById(android.R.id.content),
                    getString(R.string.no_internet_message),
                    sessionManager.languageId
                )
            }
        } catch (e: java.lang.Exception) {
            AppUtils.showLongSnackbar(
                this,
                findViewById(android.R.id.content),
                getString(R.string.play_store_error),
                sessionManager.languageId
            )
        }
    }

    /**
     * Receives the reply from GeoCoderService on the main thread and decides the nearby outcome.
     * On success it expects exactly two comma-separated parts. A matching state and city turns
     * nearby mode on. A different state offers the other app. Another city of the same state
     * switches the city. Anything else shows an error. A non-success code shows the returned text,
     * and a null bundle is ignored.
     */
    inner class GeoCoderResultReceiver(handler: Handler) : ResultReceiver(handler) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            if (resultData != null) {
                val result = resultData.getString(
                    GeoCoderService.Keys.resultKey
                )
                if (resultCode == GeoCoderService.Keys.successCode) {
                    if (result != null) {
                        // The geocoder result is expected as "state,city"
                        val places = result.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (places.size == 2) {
                            val state = places[0]
                            val city = places[1]
                            // Accepted as the current place when the state equals this app's state
                            // name and the city equals the current city's name or its alternative
                            // name. It is also accepted when the state part itself equals either
                            // of those names.
                            if ((state.equals(
                                    getString(R.string.state_name),
                                    ignoreCase = true
                                ) && (city.equals(databaseHelper.getCityName(cityId), ignoreCase = true)
                                        || city.equals(databaseHelper.getNameAlt(cityId), ignoreCase = true)))
                                || (state.equals(databaseHelper.getCityName(cityId), ignoreCase = true)
                                        || state.equals(databaseHelper.getNameAlt(cityId), ignoreCase = true))
                            ) {
                                // Nearby mode is on and lastLocation is already stored, so this
                                // refresh sorts nearest-first.
                                nearbySearchEnabled = true
                                binding.ivNearby.alpha = 1f
                                fah.logEvent(
                                    "School List", "Nearby Search",
                                    getString(R.string.state_name) + " >> " + databaseHelper.getCityName(cityId)
                                )
                                refreshSchoolList()
                            } else if (!state.equals(getString(R.string.state_name), ignoreCase = true)) {
                                // History is saved with zero state, city and area ids because the
                                // place lies outside this app's state.
                                databaseHelper.saveSearchHistory(0, 0, 0, "City", "Nearby Search: $state >> $city")
                                showMainAppDialog()
                            } else if (city.equals(
                                    databaseHelper.getCityName(cityId),
                                    ignoreCase = true
                                ) || city.equals(databaseHelper.getNameAlt(cityId), ignoreCase = true)
                            ) {
                                AppUtils.showLongSnackbar(
                                    this@SchoolListActivity,
                                    binding.layoutRootView,
                                    getString(R.string.err_geo_coder),
                                    3
                                )
                            } else {
                                // 0 means no city in this state matched.
                                var matchedCityId = 0
                                // Takes the first city of the state whose name or alternative name
                                // equals the geocoded city, ignoring case.
                                for (cityItem in databaseHelper.getCities(stateId)) {
                                    if (cityItem.cityName.equals(
                                            city, ignoreCase = true
                                        ) || cityItem.otherName.equals(city, ignoreCase = true)
                                    ) {
                                        matchedCityId = cityItem.id
                                        break
                                    }
                                }
                                if (matchedCityId != 0) {
                                    // The matched city is written to the session before the
                                    // comparison, so the session follows the device's location
                                    // even when the shown city stays the same.
                                    sessionManager.cityId = matchedCityId
                                    if (cityId != sessionManager.cityId) {
                                        fah.logEvent(
                                            "School List", "City Nearby Changed",
                                            databaseHelper.getCityName(
                                                cityId
                                            ) + " >> "
                                                    + databaseHelper.getCityName(sessionManager.cityId)
                                        )
                                        cityId = sessionManager.cityId
                                        binding.toolbarLayout.layoutSubtitle.visibility = View.GONE
                                        binding.toolbarLayout.tvBookmarkFilter.visibility = View.GONE
                                        binding.edtSearch.isEnabled = false
                                        binding.ivClear.isEnabled = false
                                        binding.ivNearby.isEnabled = false
                                        binding.btnNoSchoolAction.isEnabled = false
                                        // Unlike the selection path, nearby mode stays on, so the
                                        // refresh that follows the fetch or database load sorts by
                                        // the stored location.
                                        nearbySearchEnabled = true
                                        binding.ivNearby.alpha = 1f
                                        databaseHelper.saveSearchHistory(
                                            stateId, cityId, 0, "City",
                                            "Nearby Search"
                                        )
                                        fah.logEvent(
                                            "School List", "Nearby Search",
                                            getString(R.string.state_name) + " >> " + databaseHelper.getCityName(
                                                cityId
                                            )
                                        )
                                        // The same fetch-or-refresh decision as in onCreate,
                                        // applied to the newly matched city.
                                        if (databaseHelper.hasCityData(stateId, cityId)) {
                                            if (connectionDetector.isConnected()) {
                                                fetchSchools()
                                            } else {
                                                AppUtils.showLongSnackbar(
                                                    this@SchoolListActivity,
                                                    binding.layoutRootView,
                                                    getString(R.string.no_internet_message),
                                                    3
                                                )
                                                refreshSchoolList()
                                            }
                                        } else {
                                            refreshSchoolList()
                                        }
                                    }
                                } else {
                                    // No city of the state matched. The raw city name is saved
                                    // with zero city and area ids, and a mismatch message is
                                    // shown. The current city is kept.
                                    databaseHelper.saveSearchHistory(
                                        stateId, 0, 0, "City", "Nearby Search: $city"
                                    )
                                    AppUtils.showLongSnackbar(
                                        this@SchoolListActivity, binding.layoutRootView,
                                        getString(R.string.err_state_city_mismatch), 3
                                    )
                                }
                            }
                        } else {
                            // Any split other than two parts shows the generic geocoder error.
                            AppUtils.showLongSnackbar(
                                this@SchoolListActivity,
                                binding.layoutRootView,
                                getString(R.string.err_geo_coder),
                                3
                            )
                        }
                    } else {
                        AppUtils.showLongSnackbar(
                            this@SchoolListActivity,
                            binding.layoutRootView,
                            getString(R.string.err_geo_coder),
                            3
                        )
                    }
                } else {
                    // The failure text from the service is shown. A missing text is turned into an
                    // empty message by AppUtils.nullToEmpty.
                    AppUtils.showLongSnackbar(
                        this@SchoolListActivity,
                        binding.layoutRootView,
                        AppUtils.nullToEmpty(result),
                        3
                    )
                }
            }
        }
    }
}
