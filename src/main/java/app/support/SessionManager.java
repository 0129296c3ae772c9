/*
 * Wraps one private preferences file. Each public accessor maps to a single key constant through
 * the typed helpers: each getter supplies its own first-run default, and each setter writes at
 * once. A few keys take a numeric suffix so one constant serves several slots. The practice type
 * is stored as its enum constant name. Instances keep no copy of the values and every read goes to
 * the preferences object, so separate SessionManager objects on the same file see the same data.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvitec.main.screen.activity.PracticeActivity;

/**
 * The app's stored settings and counters (SharedPreferences). Every getter falls back to a
 * default that lets a first run work. The ad settings are read here and written elsewhere.
 */
public class SessionManager {

    /**
     * Name of the preferences file; changing it points every accessor at a new, empty file, so all
     * stored settings would fall back to their defaults.
     */
    private static final String PREF_NAME = "app_session";

    /**
     * The string values, not the constant names, are the stored keys; changing a value leaves data
     * already saved under the old key unreachable.
     */
    private static final String KEY_LANGUAGE_ID = "language_id";
    private static final String KEY_LANGUAGE_CODE = "language_code";
    private static final String KEY_LANGUAGE_CHANGED = "language_changed";
    private static final String KEY_STATE_ID = "state_id";
    private static final String KEY_CITY_ID = "city_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_EMAIL = "user_email";
    private static final String KEY_USER_PHONE = "user_mobile";
    private static final String KEY_USER_CITY = "user_city";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static final String KEY_NOTIFICATION_RECEIVED = "notification_received";
    private static final String KEY_SHOW_DISCLAIMER = "show_disclaimer";
    private static final String KEY_TRANSITION_TYPE = "transition_type";
    private static final String KEY_PRACTICE_MODE = "practice_mode";
    private static final String KEY_PRACTICE_TYPE = "practice_type";
    private static final String KEY_SHOW_COUNT = "show_count";
    /**
     * Prefix key: a slot number is appended when read, so slot 2 reads "banner_ad_flag_2".
     */
    private static final String KEY_BANNER_AD_FLAG = "banner_ad_flag_";
    /**
     * Prefix key with a fixed suffix of 1, 2 or 3 appended by the screen position getters below.
     */
    private static final String KEY_SCREEN_POSITION = "screen_position_";
    private static final String KEY_BANNER_AD_UNIT_ID = "banner_ad_unit_id";
    private static final String KEY_NATIVE_AD_UNIT_ID = "native_ad_unit_id";
    private static final String KEY_INTERSTITIAL_AD_ID = "interstitial_ad_id";
    private static final String KEY_REWARDED_AD_UNIT_ID = "rewarded_ad_unit_id";
    private static final String KEY_INTERSTITIAL_AD_PROVIDER = "interstitial_ad_provider";
    private static final String KEY_INTERSTITIAL_FREQUENCY = "interstitial_frequency";
    private static final String KEY_AD_COUNTER = "ad_counter";
    /**
     * Prefix key with a slot appended; this key and the three below are stored under
     * "restriction_" names, which differ from their constant names.
     */
    private static final String KEY_NATIVE_AD_STATE = "restriction_state_";
    private static final String KEY_NATIVE_AD_TYPE = "restriction_mode";
    private static final String KEY_NATIVE_AD_START = "restriction_start";
    private static final String KEY_NATIVE_AD_INTERVAL = "restriction_limit";
    private static final String KEY_TRY_AGAIN_LIMIT = "try_again_limit";
    private static final String KEY_TRY_AGAIN_COUNT = "try_again_count";
    private static final String KEY_RATE_COUNT = "rate_count";
    private static final String KEY_RATE_DIALOG_ENABLED = "rate_dialog_enabled";
    private static final String KEY_RATE_CLICK_TIME = "rate_click_time";
    private static final String KEY_RETURNED_FROM_STORE_QUICKLY = "returned_from_store_quickly";
    private static final String KEY_MIN_UPDATE_VERSION = "min_update_version";
    private static final String KEY_UPDATE_STATE = "update_state";
    private static final String KEY_BOOKMARK_TOOLTIP_COUNT = "bookmark_tooltip_count";
    private static final String KEY_GO_TO_QUESTION_TOOLTIP_COUNT = "go_to_question_tooltip_count";
    private static final String KEY_ANIMATION_COUNT = "animation_count";

    /**
     * Obtained once in the constructor; every read and write in this class goes through it.
     */
    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        // MODE_PRIVATE keeps the file private to this app.
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * apply() updates the in-memory values at once, so a getter called right after sees the new
     * value, and writes to disk in the background.
     */
    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    private void putString(String key, String value) {
        // Passing null removes the key, so the matching getter then returns its default again.
        prefs.edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    // Language: 1 Gujarati, 2 Hindi, 3 English

    public int getLanguageId() {
        // Default id 1 pairs with the default code "gu" below; id and code are separate keys, so
        // callers must set both to keep them in step.
        return getInt(KEY_LANGUAGE_ID, 1);
    }

    public void setLanguageId(int languageId) {
        putInt(KEY_LANGUAGE_ID, languageId);
    }

    public String getLanguageCode() {
        return getString(KEY_LANGUAGE_CODE, "gu");
    }

    public void setLanguageCode(String languageCode) {
        putString(KEY_LANGUAGE_CODE, languageCode);
    }

    public boolean isLanguageChanged() {
        // False until set, so a first run reports no language change.
        return getBoolean(KEY_LANGUAGE_CHANGED, false);
    }

    public void setLanguageChanged(boolean languageChanged) {
        putBoolean(KEY_LANGUAGE_CHANGED, languageChanged);
    }

    // State and city (the app's own state has id 1)

    public int getStateId() {
        // Default state id 1, per the section note above.
        return getInt(KEY_STATE_ID, 1);
    }

    public void setStateId(int stateId) {
        putInt(KEY_STATE_ID, stateId);
    }

    public int getCityId() {
        // 0 until a city id is stored.
        return getInt(KEY_CITY_ID, 0);
    }

    public void setCityId(int cityId) {
        putInt(KEY_CITY_ID, cityId);
    }

    // User details, used to prefill the enquiry and contact forms

    public String getUserName() {
        // Returns "" rather than null when nothing is stored, so form fields can be filled without
        // a null check.
        return getString(KEY_USER_NAME, "");
    }

    public void setUserName(String userName) {
        putString(KEY_USER_NAME, userName);
    }

    public String getUserEmail() {
        return getString(KEY_USER_EMAIL, "");
    }

    public void setUserEmail(String userEmail) {
        putString(KEY_USER_EMAIL, userEmail);
    }

    public String getUserPhone() {
        return getString(KEY_USER_PHONE, "");
    }

    public void setUserPhone(String userPhone) {
        putString(KEY_USER_PHONE, userPhone);
    }

    public String getUserCity() {
        return getString(KEY_USER_CITY, "");
    }

    public void setUserCity(String userCity) {
        putString(KEY_USER_CITY, userCity);
    }

    // Device registration: the id the server returns is the user id

    public String getUserId() {
        return getString(KEY_USER_ID, "");
    }

    /**
     * Writes the same key that getUserId reads, so the registration id becomes the user id.
     */
    public void setRegistrationId(String registrationId) {
        putString(KEY_USER_ID, registrationId);
    }

    public String getFcmToken() {
        return getString(KEY_FCM_TOKEN, "");
    }

    public void setFcmToken(String fcmToken) {
        putString(KEY_FCM_TOKEN, fcmToken);
    }

    public void setNotificationReceived(boolean notificationReceived) {
        putBoolean(KEY_NOTIFICATION_RECEIVED, notificationReceived);
    }

    // Disclaimer and navigation

    public boolean needsDisclaimer() {
        // True until setShowDisclaimer(false) is stored, so the disclaimer is shown on first run.
        return getBoolean(KEY_SHOW_DISCLAIMER, true);
    }

    public void setShowDisclaimer(boolean showDisclaimer) {
        putBoolean(KEY_SHOW_DISCLAIMER, showDisclaimer);
    }

    public int getTransitionType() {
        // No setter in this class; 0 when the key is absent.
        return getInt(KEY_TRANSITION_TYPE, 0);
    }

    // Practice settings

    public int getPracticeMode() {
        return getInt(KEY_PRACTICE_MODE, 1);
    }

    public void setPracticeMode(int practiceMode) {
        putInt(KEY_PRACTICE_MODE, practiceMode);
    }

    public PracticeActivity.PracticeType getPracticeType() {
        // Stored as the enum constant's name; when nothing is stored, the default is All's name.
        String name = getString(KEY_PRACTICE_TYPE, PracticeActivity.PracticeType.All.name());
        // A loop is used rather than valueOf, so a stored name that matches no constant falls
        // through to All instead of throwing IllegalArgumentException.
        for (PracticeActivity.PracticeType type : PracticeActivity.PracticeType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return PracticeActivity.PracticeType.All;
    }

    public void setPracticeType(PracticeActivity.PracticeType practiceType) {
        // practiceType must not be null, since name() on null throws NullPointerException.
        putString(KEY_PRACTICE_TYPE, practiceType.name());
    }

    public int getShowCount() {
        return getInt(KEY_SHOW_COUNT, 0);
    }

    public void setShowCount(int showCount) {
        putInt(KEY_SHOW_COUNT, showCount);
    }

    // Ads: banner flag per slot (1 = AdMob, 2 = Facebook, else none)

    public int getBannerAdFlag(int slot) {
        // Appends the slot to the prefix, so getBannerAdFlag(3) reads "banner_ad_flag_3" and gives
        // 1 when absent.
        return getInt(KEY_BANNER_AD_FLAG + slot, 1);
    }

    public int getScreen1Position() {
        // The three screen getters share one prefix with fixed suffixes, so this reads
        // "screen_position_1"; each defaults to 1.
        return getInt(KEY_SCREEN_POSITION + 1, 1);
    }

    public int getScreen2Position() {
        return getInt(KEY_SCREEN_POSITION + 2, 1);
    }

    public int getScreen3Position() {
        return getInt(KEY_SCREEN_POSITION + 3, 1);
    }

    public String getBannerAdUnitId() {
        // Built-in unit id returned until another value is stored under this key; the three ad
        // unit getters below work the same way.
        return getString(KEY_BANNER_AD_UNIT_ID, "ca-app-pub-3940256099942544/6300978111");
    }

    public String getNativeAdUnitId() {
        return getString(KEY_NATIVE_AD_UNIT_ID, "ca-app-pub-3940256099942544/2247696110");
    }

    public String getInterstitialAdId() {
        return getString(KEY_INTERSTITIAL_AD_ID, "ca-app-pub-3940256099942544/1033173712");
    }

    public String getRewardedAdUnitId() {
        return getString(KEY_REWARDED_AD_UNIT_ID, "ca-app-pub-3940256099942544/5224354917");
    }

    public int getInterstitialAdProvider() {
        return getInt(KEY_INTERSTITIAL_AD_PROVIDER, 1);
    }

    public int getInterstitialFrequency() {
        // 3 when no frequency has been stored.
        return getInt(KEY_INTERSTITIAL_FREQUENCY, 3);
    }

    public int getAdCounter() {
        // Kept in preferences, so the count survives app restarts.
        return getInt(KEY_AD_COUNTER, 0);
    }

    public void setAdCounter(int adCounter) {
        putInt(KEY_AD_COUNTER, adCounter);
    }

    // Native ad rows inside lists: state 0 = insert them, row type, first index and interval

    public int getNativeAdState(int slot) {
        // Appends the slot, so getNativeAdState(2) reads "restriction_state_2"; the default 0
        // means insert ad rows, per the section note.
        return getInt(KEY_NATIVE_AD_STATE + slot, 0);
    }

    public int getNativeAdType() {
        return getInt(KEY_NATIVE_AD_TYPE, 1);
    }

    public int getNativeAdStart() {
        // Defaults: first ad row at index 3, then every 5 rows, per the section note.
        return getInt(KEY_NATIVE_AD_START, 3);
    }

    public int getNativeAdInterval() {
        return getInt(KEY_NATIVE_AD_INTERVAL, 5);
    }

    // Exam retries (limit 0 = unlimited)

    public int getTryAgainLimit() {
        // Default limit 3; a stored 0 means unlimited retries, per the section note.
        return getInt(KEY_TRY_AGAIN_LIMIT, 3);
    }

    public int getTryAgainCount() {
        return getInt(KEY_TRY_AGAIN_COUNT, 0);
    }

    public void setTryAgainCount(int tryAgainCount) {
        putInt(KEY_TRY_AGAIN_COUNT, tryAgainCount);
    }

    // Rate-app prompt

    public int getRateCount() {
        return getInt(KEY_RATE_COUNT, 0);
    }

    public void setRateCount(int rateCount) {
        putInt(KEY_RATE_COUNT, rateCount);
    }

    public boolean isRateDialogEnabled() {
        return getBoolean(KEY_RATE_DIALOG_ENABLED, true);
    }

    public long getRateClickTime() {
        // Stored with putLong, so it must be read as a long; reading this key with getInt would
        // throw ClassCastException. 0L means no time recorded.
        return prefs.getLong(KEY_RATE_CLICK_TIME, 0L);
    }

    public void setRateClickTime(long rateClickTime) {
        prefs.edit().putLong(KEY_RATE_CLICK_TIME, rateClickTime).apply();
    }

    public void setReturnedFromStoreQuickly(boolean returnedQuickly) {
        putBoolean(KEY_RETURNED_FROM_STORE_QUICKLY, returnedQuickly);
    }

    // In-app update

    public int getMinUpdateVersion() {
        // 0 until a minimum version is stored.
        return getInt(KEY_MIN_UPDATE_VERSION, 0);
    }

    public void setUpdateState(int updateState) {
        putInt(KEY_UPDATE_STATE, updateState);
    }

    // Tooltip counters

    public int getBookmarkTooltipCount() {
        // Each tooltip has its own counter, and each starts at 0 on a fresh install.
        return getInt(KEY_BOOKMARK_TOOLTIP_COUNT, 0);
    }

    public void setBookmarkTooltipCount(int count) {
        putInt(KEY_BOOKMARK_TOOLTIP_COUNT, count);
    }

    public int getGoToQuestionTooltipCount() {
        return getInt(KEY_GO_TO_QUESTION_TOOLTIP_COUNT, 0);
    }

    public void setGoToQuestionTooltipCount(int count) {
        putInt(KEY_GO_TO_QUESTION_TOOLTIP_COUNT, count);
    }

    public int getAnimationCount() {
        // 0 until the count is first written.
        return getInt(KEY_ANIMATION_COUNT, 0);
    }

    public void setAnimationCount(int count) {
        putInt(KEY_ANIMATION_COUNT, count);
    }
}
