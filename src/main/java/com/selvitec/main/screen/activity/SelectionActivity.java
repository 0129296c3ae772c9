/*
 * Lets the user pick a state and then a city from lists read from the local database, and returns
 * the picked city (or, when asked, the state) to the caller as an activity result. onCreate reads
 * selectionType and parentId from the intent and calls loadSelectionData, which fills the shared
 * items list through loadStates or loadCities, builds a fresh SelectionAdapter and lets
 * updateEmptyState choose between the list and the empty panel. For cities that already exist
 * locally, an online device first runs fetchCities and then reloads from the database whether the
 * call succeeds or fails. Picking a state switches selectionType to city in place and reloads, so
 * one screen instance serves both steps, and the search field filters whichever adapter is
 * current.
 */
package com.selvitec.main.screen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Filter;
import android.widget.RelativeLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.gson.JsonElement;
import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.model.City;
import com.selvitec.main.model.SelectionModel;
import com.selvitec.main.model.State;
import com.selvitec.main.widget.CustomEditText;

import app.binding.SelectionBinding;
import app.masterdetail.ApiCallback;
import app.masterdetail.CityApiClient;
import app.question.SelectionAdapter;

import database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import app.support.AnalyticsTracker;
import app.support.AppLogger;
import app.support.AppUtils;
import app.support.ConnectionDetector;
import app.support.SessionManager;

public final class SelectionActivity extends BaseActivity implements View.OnClickListener, SelectionAdapter.OnItemClickListener {

    /**
     * Exposes the type constants so callers can put the matching value in the "selectionType"
     * extra.
     */
    public static final Companion companion = new Companion(null);
    private static final int TYPE_STATE = 1;
    private static final int TYPE_CITY = 2;
    /**
     * Request code for the city enquiry screen; onActivityResult matches it to reset the search
     * field on return.
     */
    private static final int REQUEST_CITY_ENQUIRY = 201;

    /**
     * Set in onCreate before any other use; reading it through getBinding before then throws
     * instead of returning null.
     */
    public SelectionBinding binding;

    /**
     * TYPE_STATE, TYPE_CITY, or 0 when the intent carries no "selectionType". loadSelectionData
     * treats 0 as a generic list with nothing loaded, and onItemClick changes it from state to
     * city.
     */
    private int selectionType;
    /**
     * Id of the state whose cities are listed. It comes from the "parentId" extra or from the
     * picked state, and is also written to search history.
     */
    private int parentId;

    private SelectionAdapter adapter;
    private DatabaseHelper databaseHelper;
    private ConnectionDetector connectionDetector;
    private SessionManager sessionManager;

    /**
     * Shared by both loaders, which clear and refill it and then hand the same list instance to a
     * new adapter.
     */
    private final ArrayList<SelectionModel> items = new ArrayList<>();

    private AnalyticsTracker analytics;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getStateType() {
            return SelectionActivity.TYPE_STATE;
        }

        public final int getCityType() {
            return SelectionActivity.TYPE_CITY;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBinding(SelectionBinding.inflate(getLayoutInflater()));
        setContentView(getBinding().getRoot());
        RelativeLayout selectionRoot = getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(selectionRoot, "getRoot(...)");
        applyInsetsTo(selectionRoot);

        databaseHelper = new DatabaseHelper(this);
        sessionManager = new SessionManager(this);
        connectionDetector = new ConnectionDetector(this);
        // Initialization runs asynchronously, and its callback only logs each adapter's status.
        MobileAds.initialize(this, initializationStatus -> {
            logAdapterStatuses(initializationStatus);
        });
        analytics = new AnalyticsTracker(this);
        setupListeners();

        getBinding().searchBar.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));

        // Missing extras leave both fields at 0, so without "selectionType" the screen takes the
        // generic branch.
        if (getIntent() != null) {
            if (getIntent().hasExtra("selectionType")) {
                selectionType = getIntent().getIntExtra("selectionType", 0);
            }
            if (getIntent().hasExtra("parentId")) {
                parentId = getIntent().getIntExtra("parentId", 0);
            }
        }
        // Must run after databaseHelper and connectionDetector are created, because the city path
        // reads both.
        loadSelectionData();
    }

    /**
     * Writes one log line per mediation adapter, giving its class name, description and latency.
     */
    private static final void logAdapterStatuses(InitializationStatus initializationStatus) {
        Intrinsics.checkNotNullParameter(initializationStatus, "initializationStatus");
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (String adapterClass : statusMap.keySet()) {
            AdapterStatus adapterStatus = statusMap.get(adapterClass);
            AppLogger appLogger = AppLogger.INSTANCE;
            Intrinsics.checkNotNull(adapterStatus);
            String statusString = String.format("Adapter name: %s, Description: %s, Latency: %d", Arrays.copyOf(new Object[]{adapterClass, adapterStatus.getDescription(), Integer.valueOf(adapterStatus.getLatency())}, 3));
            Intrinsics.checkNotNullExpressionValue(statusString, "format(...)");
            appLogger.log("MyApp" + statusString);
        }
    }

    /**
     * Throws an uninitialized-property exception when binding was never set, so the return after
     * it is not reached.
     */
    public final SelectionBinding getBinding() {
        SelectionBinding selectionBinding = this.binding;
        if (selectionBinding != null) {
            return selectionBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        return null;
    }

    public final void setBinding(SelectionBinding selectionBinding) {
        Intrinsics.checkNotNullParameter(selectionBinding, "<set-?>");
        this.binding = selectionBinding;
    }

    private final void setupListeners() {
        getBinding().searchBar.toolbar.setNavigationOnClickListener(v -> onBackNavigationClick(this, v));
        getBinding().searchBar.ivClear.setOnClickListener(this);
        getBinding().btnNoItemAction.setOnClickListener(this);

        // Every text change re-filters the current adapter, and the clear icon is visible only
        // while the text is non-empty.
        getBinding().searchBar.edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No adapter exists during the first load, when the loaders call setText("")
                // before assigning one, so filtering is skipped then.
                SelectionAdapter adapter = SelectionActivity.this.adapter;
                if (adapter != null) {
                    Filter filter = adapter.getFilter();
                    if (filter != null) {
                        filter.filter(s);
                    }
                }
                if (s == null || s.length() == 0) {
                    SelectionActivity.this.getBinding().searchBar.ivClear.setVisibility(View.GONE);
                } else {
                    SelectionActivity.this.getBinding().searchBar.ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(s, "s");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Intrinsics.checkNotNullParameter(s, "s");
            }
        });

        // The keyboard's done action hides the keyboard and consumes the event.
        getBinding().searchBar.edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Actions other than "done" return false so the default handling still runs.
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            AppUtils appUtils = AppUtils.INSTANCE;
            Intrinsics.checkNotNull(v);
            appUtils.hideKeyboard(this, v);
            return true;
        });
    }

    private static final void onBackNavigationClick(SelectionActivity activity, View v) {
        activity.onBackPressed();
    }

    /**
     * Picks how to fill the list from selectionType. Example: type 2 with parentId 5 sets the city
     * hint and shows the add-city button. If the database has cities for 5 and the device is
     * online, the spinner shows and fetchCities runs. If offline, a snackbar appears and the
     * stored cities load. If no cities are stored, loadCities runs directly.
     */
    private final void loadSelectionData() {
        int i = this.selectionType;
        if (i == TYPE_STATE) {
            getBinding().searchBar.edtSearch.setHint(getString(R.string.state_selection_hint));
            loadStates();
            return;
        }
        // Any type other than state or city shows the current items unchanged, with no loading.
        if (i != TYPE_CITY) {
            this.adapter = new SelectionAdapter(this, this.items, this);
            getBinding().recyclerView.setAdapter(this.adapter);
            updateEmptyState();
            return;
        }
        getBinding().searchBar.edtSearch.setHint(getString(R.string.city_selection_hint));
        getBinding().btnNoItemAction.setText(getString(R.string.add_city));
        getBinding().btnNoItemAction.setVisibility(View.VISIBLE);
        DatabaseHelper databaseHelper = this.databaseHelper;
        if (databaseHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("databaseHelper");
            databaseHelper = null;
        }
        // The network refresh is tried only when cities for this parent are already stored;
        // otherwise the local load runs at once.
        if (databaseHelper.hasCities(this.parentId)) {
            ConnectionDetector connectionDetector = this.connectionDetector;
            if (connectionDetector == null) {
                Intrinsics.throwUninitializedPropertyAccessException("connectionDetector");
                connectionDetector = null;
            }
            if (connectionDetector.isConnected()) {
                getBinding().loadingView.setVisibility(View.VISIBLE);
                fetchCities();
                return;
            } else {
                AppUtils appUtils = AppUtils.INSTANCE;
                RelativeLayout relativeLayout = this.getBinding().layoutRootView;
                Intrinsics.checkNotNullExpressionValue(relativeLayout, "layoutRootView");
                String string = getString(R.string.no_internet_message);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // When offline, the user is warned and the stored cities are shown instead of a
                // refresh.
                appUtils.showLongSnackbar(this, relativeLayout, string, 3);
                loadCities();
                return;
            }
        }
        loadCities();
    }

    /**
     * Rebuilds items from the cities stored for parentId. A row shows the city name plus " (other
     * name)" only when the other name is non-empty and differs ignoring case. Example: "Surat"
     * with other name "surat" stays "Surat", while "Surat" with "Suryapur" becomes "Surat
     * (Suryapur)".
     */
    private final void loadCities() {
        String cityNameLower;
        String otherNameLower;
        this.items.clear();
        getBinding().searchBar.toolbarTitle.setVisibility(View.GONE);
        getBinding().searchBar.edtSearch.setVisibility(View.VISIBLE);
        // Clearing the text resets any filter, and the text watcher then hides the clear icon.
        getBinding().searchBar.edtSearch.setText("");
        DatabaseHelper databaseHelper = this.databaseHelper;
        if (databaseHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("databaseHelper");
            databaseHelper = null;
        }
        Iterator<City> cityIterator = databaseHelper.getCities(this.parentId).iterator();
        Intrinsics.checkNotNullExpressionValue(cityIterator, "iterator(...)");
        Iterator iterator = cityIterator;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            Intrinsics.checkNotNullExpressionValue(item, "next(...)");
            City city = (City) item;
            StringBuilder cityDisplayNameSb = new StringBuilder(AppUtils.nullToEmpty(city.getCityName()));
            if (city.getOtherName() != null) {
                String otherName = city.getOtherName();
                if (AppUtils.isTrue(otherName != null ? Boolean.valueOf(otherName.length() > 0) : null)) {
                    String cityName = city.getCityName();
                    if (cityName != null) {
                        cityNameLower = cityName.toLowerCase(Locale.getDefault());
                        Intrinsics.checkNotNullExpressionValue(cityNameLower, "toLowerCase(...)");
                    } else {
                        cityNameLower = null;
                    }
                    String otherName2 = city.getOtherName();
                    if (otherName2 != null) {
                        otherNameLower = otherName2.toLowerCase(Locale.getDefault());
                        Intrinsics.checkNotNullExpressionValue(otherNameLower, "toLowerCase(...)");
                    } else {
                        otherNameLower = null;
                    }
                    // Show the other name only when it differs from the city name
                    if (!StringsKt.equals(cityNameLower, otherNameLower, false)) {
                        cityDisplayNameSb.append(" (").append(city.getOtherName()).append(")");
                    }
                }
            }
            // Each row keeps the city id, so a pick can be returned and saved to history.
            this.items.add(new SelectionModel(city.getId(), cityDisplayNameSb.toString()));
        }
        // A new adapter on every load means filtering starts again from the full rebuilt list.
        this.adapter = new SelectionAdapter(this, this.items, this);
        getBinding().recyclerView.setAdapter(this.adapter);
        updateEmptyState();
    }

    /**
     * Same steps as loadCities but for every state, with no parent filter and no other-name
     * suffix.
     */
    private final void loadStates() {
        this.items.clear();
        getBinding().searchBar.toolbarTitle.setVisibility(View.GONE);
        getBinding().searchBar.edtSearch.setVisibility(View.VISIBLE);
        getBinding().searchBar.edtSearch.setText("");
        DatabaseHelper databaseHelper = this.databaseHelper;
        if (databaseHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("databaseHelper");
            databaseHelper = null;
        }
        Iterator<State> stateIterator = databaseHelper.getStates().iterator();
        Intrinsics.checkNotNullExpressionValue(stateIterator, "iterator(...)");
        Iterator iterator = stateIterator;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            Intrinsics.checkNotNullExpressionValue(item, "next(...)");
            State state = (State) item;
            this.items.add(new SelectionModel(state.getStateId(), AppUtils.nullToEmpty(state.getStateName())));
        }
        this.adapter = new SelectionAdapter(this, this.items, this);
        getBinding().recyclerView.setAdapter(this.adapter);
        updateEmptyState();
    }

    /**
     * The response body is ignored. On success and on failure the list is rebuilt from the
     * database through onCitiesLoaded, and the isFinishing checks skip all UI work once the screen
     * is closing.
     */
    private final void fetchCities() {
        new CityApiClient(this, this.parentId, new ApiCallback() {
            @Override
            public void onSuccess(JsonElement responseBody) {
                if (!SelectionActivity.this.isFinishing()) {
                    SelectionActivity.this.getBinding().loadingView.setVisibility(View.GONE);
                    SelectionActivity.onCitiesLoaded(SelectionActivity.this);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Intrinsics.checkNotNullParameter(errorMessage, "message");
                if (!SelectionActivity.this.isFinishing()) {
                    SelectionActivity.this.getBinding().loadingView.setVisibility(View.GONE);
                    AppUtils appUtils = AppUtils.INSTANCE;
                    SelectionActivity selectionActivity = SelectionActivity.this;
                    RelativeLayout relativeLayout = selectionActivity.getBinding().layoutRootView;
                    Intrinsics.checkNotNullExpressionValue(relativeLayout, "layoutRootView");
                    // The failure message is shown, and the stored cities are still loaded after
                    // it.
                    appUtils.showLongSnackbar(selectionActivity, relativeLayout, errorMessage, 3);
                    SelectionActivity.onCitiesLoaded(SelectionActivity.this);
                }
            }
        });
    }

    /**
     * Shows the list when the current adapter holds at least one item, and otherwise the empty
     * panel with a message for the type. A null adapter counts as zero items, and the city message
     * is parsed as HTML.
     */
    public final void updateEmptyState() {
        int i = this.selectionType;
        if (i == TYPE_STATE) {
            SelectionAdapter selectionAdapter = this.adapter;
            if (AppUtils.orZero(selectionAdapter != null ? Integer.valueOf(selectionAdapter.getItemCount()) : null) > 0) {
                getBinding().recyclerView.setVisibility(View.VISIBLE);
                getBinding().emptyStateLayout.setVisibility(View.GONE);
                return;
            } else {
                getBinding().emptyStateText.setText(getString(R.string.no_state_found));
                getBinding().recyclerView.setVisibility(View.GONE);
                getBinding().emptyStateLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (i == TYPE_CITY) {
            SelectionAdapter selectionAdapter2 = this.adapter;
            if (AppUtils.orZero(selectionAdapter2 != null ? Integer.valueOf(selectionAdapter2.getItemCount()) : null) > 0) {
                getBinding().recyclerView.setVisibility(View.VISIBLE);
                getBinding().emptyStateLayout.setVisibility(View.GONE);
                return;
            } else {
                getBinding().emptyStateText.setText(Html.fromHtml(getString(R.string.no_city_found)));
                getBinding().recyclerView.setVisibility(View.GONE);
                getBinding().emptyStateLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
        SelectionAdapter selectionAdapter3 = this.adapter;
        if (AppUtils.orZero(selectionAdapter3 != null ? Integer.valueOf(selectionAdapter3.getItemCount()) : null) > 0) {
            getBinding().recyclerView.setVisibility(View.VISIBLE);
            getBinding().emptyStateLayout.setVisibility(View.GONE);
        } else {
            getBinding().emptyStateText.setText(getString(R.string.no_item_found));
            getBinding().recyclerView.setVisibility(View.GONE);
            getBinding().emptyStateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static entry point used by both network callbacks to rebuild the city list.
     */
    public static final void onCitiesLoaded(SelectionActivity activity) {
        activity.loadCities();
    }

    @Override
    public void onItemClick(int position, SelectionModel selectionModel) {
        Intrinsics.checkNotNullParameter(selectionModel, "selectionModel");
        AppUtils appUtils = AppUtils.INSTANCE;
        CustomEditText customEditText = getBinding().searchBar.edtSearch;
        Intrinsics.checkNotNullExpressionValue(customEditText, "edtSearch");
        appUtils.hideKeyboard(this, customEditText);
        int i = this.selectionType;
        if (i == TYPE_STATE) {
            AnalyticsTracker analyticsTracker = this.analytics;
            if (analyticsTracker == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fah");
                analyticsTracker = null;
            }
            analyticsTracker.logEvent("Selection", "State", AppUtils.nullToEmpty(selectionModel.getName()));
            // A caller that asks for a state (the city enquiry) gets the state back.
            if (getIntent().getBooleanExtra("returnState", false)) {
                setResult(RESULT_OK, new Intent().putExtra("selectionModel", selectionModel));
                onBackPressed();
                return;
            }
            // Changing the type before calling loadSelectionData is what sends it down the city
            // branch for the picked state.
            this.selectionType = TYPE_CITY;
            this.parentId = selectionModel.getId();
            loadSelectionData();
            return;
        }
        if (i == TYPE_CITY) {
            DatabaseHelper databaseHelper = this.databaseHelper;
            if (databaseHelper == null) {
                Intrinsics.throwUninitializedPropertyAccessException("databaseHelper");
                databaseHelper = null;
            }
            // Records the trimmed search text together with the parent and the chosen city id.
            databaseHelper.saveSearchHistory(this.parentId, selectionModel.getId(), 0, "City", String.valueOf(getBinding().searchBar.edtSearch.getText()).trim());
            AnalyticsTracker analyticsTracker2 = this.analytics;
            if (analyticsTracker2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fah");
                analyticsTracker2 = null;
            }
            analyticsTracker2.logEvent("Selection", "City", AppUtils.nullToEmpty(selectionModel.getName()));
            Intent intent = new Intent();
            intent.putExtra("selectionModel", selectionModel);
            // The picked model goes back under "selectionModel", and
            // onBackPressed then finishes the screen.
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CITY_ENQUIRY) {
            getBinding().searchBar.edtSearch.setText("");
            AppUtils appUtils = AppUtils.INSTANCE;
            CustomEditText customEditText = getBinding().searchBar.edtSearch;
            Intrinsics.checkNotNullExpressionValue(customEditText, "edtSearch");
            appUtils.hideKeyboard(this, customEditText);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        int i = this.selectionType;
        if (i == TYPE_CITY) {
            SessionManager sessionManager = this.sessionManager;
            if (sessionManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sessionManager");
                sessionManager = null;
            }
            if (sessionManager.getTransitionType() != 0) {
                overridePendingTransition(R.anim.no_anim, R.anim.anim_slide_down_exit);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "view");
        switch (v.getId()) {
            case R.id.btnNoItemAction:
                if (this.selectionType == TYPE_CITY) {
                    DatabaseHelper databaseHelper = this.databaseHelper;
                    if (databaseHelper == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("databaseHelper");
                        databaseHelper = null;
                    }
                    // Saves 0 in place of a city id, because no city was picked here.
                    databaseHelper.saveSearchHistory(this.parentId, 0, 0, "City", String.valueOf(getBinding().searchBar.edtSearch.getText()).trim());
                    Intent intent = new Intent(this, CityEnquiryActivity.class);
                    startActivityForResult(intent, REQUEST_CITY_ENQUIRY);
                    return;
                }
                return;
            case R.id.ivClear:
                if (this.selectionType == TYPE_CITY) {
                    DatabaseHelper databaseHelper2 = this.databaseHelper;
                    if (databaseHelper2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("databaseHelper");
                        databaseHelper2 = null;
                    }
                    databaseHelper2.saveSearchHistory(this.parentId, 0, 0, "City", String.valueOf(getBinding().searchBar.edtSearch.getText()).trim());
                }
                getBinding().searchBar.edtSearch.setText("");
                return;
            default:
                return;
        }
    }
}
