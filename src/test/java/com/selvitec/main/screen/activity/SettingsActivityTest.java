/*
 * Robolectric tests of the settings screen. Each test builds it with open(), or in the language
 * test from the intent Home starts, then clicks its rows and checks the started intents, dialogs,
 * snackbars and what SessionManager and DatabaseHelper store. SchoolTestSupport lets time pass on
 * the main looper and reads the snackbar text. A purchase is handed to the billing client through
 * BillingClient.setTestPurchase, and noPurchase clears it after each test so it cannot carry into
 * the next one. Ad requests are counted from the AppLogger log.
 */
package com.selvitec.main.screen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.model.Language;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import app.support.AppConfig;
import app.support.SessionManager;
import database.DatabaseHelper;

import static com.selvitec.main.screen.activity.SchoolTestSupport.context;
import static com.selvitec.main.screen.activity.SchoolTestSupport.idle;
import static com.selvitec.main.screen.activity.SchoolTestSupport.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void noPurchase() {
        // Runs after every test, including those that set a purchase.
        BillingClient.setTestPurchase(null);
    }

    /** Settings as Home's settings icon starts it. */
    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(context(), SettingsActivity.class)).setup().get();
    }

    private static String startedClass(Activity activity) {
        // getNextStartedActivity takes the intent off Robolectric's list, so each call sees only
        // what was started since the previous call, and null when nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void languagePickedFromTheListIsStoredAndSettingsThenHomeComeBackInItsLocale() {
        // Settings is built from the exact intent Home's settings button starts for a result, so
        // its request code can be passed back to Home at the end.
        ActivityController<HomeActivity> homeController = HomeActivityTest.home();
        HomeActivity home = homeController.get();
        home.binding.toolbar.settingButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        // Preconditions: the screen starts in Gujarati and the tooltip show count is 1; the count
        // should drop to 0 only when the language changes.
        assertEquals("gu", settings.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(1, new SessionManager(context()).getShowCount());

        settings.findViewById(R.id.layoutLanguage).performClick();
        // idle(100) lets the language dialog show and lay out its list.
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lvList);
        ArrayList<Language> languages = new DatabaseHelper(context()).getAllLanguages();
        // The list must have one row per language in the database, in the database's order and
        // with its names.
        assertEquals(languages.size(), list.getChildCount());
        for (int i = 0; i < languages.size(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvItemText);
            assertEquals(languages.get(i).getLanguageName(), name.getText().toString());
        }
        // Row index 2 is the third language; it is stored as language id 3 and brings the "en"
        // locale, as the next screen shows.
        list.getChildAt(2).performClick();

        SessionManager session = new SessionManager(context());
        assertEquals(3, session.getLanguageId());
        assertEquals(0, session.getShowCount());
        assertFalse(dialog.isShowing());
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Settings starts itself again with a "recreate" extra instead of recreating in place;
        // building that intent shows the new locale takes effect.
        Intent again = shadowOf(settings).getNextStartedActivity();
        assertTrue(again.getBooleanExtra("recreate", false));
        SettingsActivity newSettings = Robolectric.buildActivity(SettingsActivity.class, again).setup().get();
        assertEquals("en", newSettings.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("English", newSettings.binding.languageText.getText().toString());
        newSettings.onBackPressed();
        assertTrue(newSettings.isFinishing());

        // Passing RESULT_OK back to Home makes it recreate; idle(0) runs the posted recreate,
        // after which the controller holds a new HomeActivity in English.
        shadowOf(home).callOnActivityResult(started.requestCode, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        idle(0);
        HomeActivity newHome = homeController.get();
        assertNotSame(home, newHome);
        assertEquals("en", newHome.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void pickingTheSameLanguageKeepsTheTooltipCount() {
        // The language is already id 1, so picking row 0, the current language, must leave both
        // the id and the show count of 1 unchanged.
        new SessionManager(context()).setShowCount(1);
        SettingsActivity settings = open();
        settings.findViewById(R.id.layoutLanguage).performClick();
        idle(100);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvList)).getChildAt(0).performClick();

        assertEquals(1, new SessionManager(context()).getLanguageId());
        assertEquals(1, new SessionManager(context()).getShowCount());
    }

    @Test
    public void pageRowsOpenTheWebPageScreenWithTheirUrls() {
        SettingsActivity settings = open();
        // The arrays line up by index: row i opens page i with title i and screenId i + 1.
        int[] rows = {R.id.layoutForm, R.id.layoutProcess, R.id.layoutRTOList, R.id.layoutPrivacyPolicy, R.id.layoutTermsAndConditions};
        int[] titles = {R.string.forms, R.string.process_of_driving_licence, R.string.rto_offices, R.string.privacy_policy, R.string.terms_and_conditions};
        String[] pages = {"forms", "process", "rtolist", "privacy-policy", "terms-conditions"};
        // Only rows 3 and 4, privacy policy and terms, append this app-name parameter, as the i >=
        // 3 check below expects.
        String app = "&app=" + settings.getString(R.string.app_other_name);
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(settings.getString(titles[i]), page.getStringExtra("title"));
            assertEquals(i + 1, page.getIntExtra("screenId", 0));
            String url = page.getStringExtra("url");
            assertTrue(url, url.startsWith("https://www.app-site.example/" + pages[i] + "?type=Android&s=1&l=1&version="));
            assertTrue(url, url.endsWith("&appid=" + AppConfig.INSTANCE.getAppId() + (i >= 3 ? app : "")
                    + "&packageid=" + context().getPackageName()));
        }
    }

    @Test
    public void pageRowsOfflineShowTheNoInternetMessage() {
        SchoolTestSupport.goOffline();
        SettingsActivity settings = open();
        for (int row : new int[]{R.id.layoutForm, R.id.layoutProcess, R.id.layoutRTOList, R.id.layoutPrivacyPolicy, R.id.layoutTermsAndConditions}) {
            settings.findViewById(row).performClick();
            // Offline, a click starts nothing; idle(1000) then gives the no-internet snackbar time
            // to show.
            assertNull(startedClass(settings));
            idle(1000);
            assertEquals(settings.getString(R.string.no_internet_message), snackbar(settings));
        }
    }

    @Test
    public void contactUsAndSchoolEnquiryRowsOpenTheirForms() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.layoutContactUs).performClick();
        assertEquals(ContactUsActivity.class.getName(), startedClass(settings));
        settings.findViewById(R.id.layoutSchoolEnquiry).performClick();
        assertEquals(SchoolEnquiryActivity.class.getName(), startedClass(settings));

        // The info icon shows a dialog, and its positive button also opens the school enquiry
        // form, recorded after the dialog closes.
        settings.findViewById(R.id.ivSchoolEnquiryInfo).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.add_driving_school_info),
                ((TextView) info.findViewById(R.id.tvDialogMessage)).getText().toString());
        info.findViewById(R.id.tvDialogPositive).performClick();
        assertFalse(info.isShowing());
        assertEquals(SchoolEnquiryActivity.class.getName(), startedClass(settings));
    }

    @Test
    public void disclaimerRowShowsTheDisclaimerUntilClosed() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.layoutDisclaimer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(settings.getString(R.string.disclaimer_message),
                ((TextView) dialog.findViewById(R.id.tvDialogMessage)).getText().toString());
        dialog.findViewById(R.id.tvDialogPositive).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareRowOffersTheAppLink() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.layoutShareApp).performClick();
        // The share row starts a chooser, so the ACTION_SEND intent itself is read from
        // EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(settings.getString(R.string.share_app_message, settings.getString(R.string.app_other_name))
                + "\nhttps://play.google.com/store/apps/details?id=" + context().getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAndOtherAppRowsOpenTheStoreOrSayItIsMissing() {
        SettingsActivity settings = open();
        int[] rows = {R.id.layoutRateApp, R.id.layoutMathMaster, R.id.layoutAToZConverter, R.id.layoutMoreRTOApp};
        // The first row rates this app, so its store link uses the app's own package name.
        String[] packages = {context().getPackageName(), "com.mathmaster", "com.atoz.unitconverter", "com.pavansgroup.selvitec"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent store = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + packages[i], store.getDataString());
        }

        // no app handles market: links
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an activity fail when nothing handles the intent,
        // so every row must now show the play_store_error snackbar.
        for (int row : rows) {
            settings.findViewById(row).performClick();
            idle(1000);
            assertEquals(settings.getString(R.string.play_store_error), snackbar(settings));
        }
    }

    @Test
    public void removeAdsShowsThePriceAndWithoutAPurchaseTheAdsStay() {
        SettingsActivity settings = open();
        // idle(3100) lets the billing client return the product price, which is shown as "₹ 99.00"
        // inside the remove_ads_price text.
        idle(3100);
        assertEquals(settings.getString(R.string.remove_ads_price, "\u20b9 99.00"), settings.binding.removeAdsText.getText().toString());

        settings.binding.layoutRemoveAds.performClick();
        // With no test purchase set, the flow ends with no purchase: the row stays visible, no
        // snackbar shows and nothing is stored.
        idle(500);
        assertEquals(View.VISIBLE, settings.binding.layoutRemoveAds.getVisibility());
        idle(1000);
        assertNull(snackbar(settings));
        assertFalse(new DatabaseHelper(context()).isPurchased(AppConfig.INSTANCE.getRemoveAdsProductId()));
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotVerifyLeavesTheAdsOn() throws Exception {
        // A purchase of the remove-ads product with token t1 and state 0, whose signature the test
        // name says does not verify.
        BillingClient.setTestPurchase(new Purchase("{\"productId\":\"" + AppConfig.INSTANCE.getRemoveAdsProductId()
                + "\",\"purchaseToken\":\"t1\",\"purchaseState\":0}", "c2lnbmF0dXJl"));
        SettingsActivity settings = open();
        idle(3100);
        settings.binding.layoutRemoveAds.performClick();
        idle(500);

        // A second wait lets the rejected purchase post the invalid_purchase snackbar; the row
        // stays and nothing is stored.
        idle(1000);
        assertEquals(settings.getString(R.string.invalid_purchase), snackbar(settings));
        assertEquals(View.VISIBLE, settings.binding.layoutRemoveAds.getVisibility());
        assertFalse(new DatabaseHelper(context()).isPurchased(AppConfig.INSTANCE.getRemoveAdsProductId()));
    }

    @Test
    public void openingSettingsRequestsAnInterstitialAndOneMoreWhenOneIsDue() {
        // The first open logs one interstitial request; after setting the ad counter to 2, the
        // next open logs two more, making 3 in all.
        open();
        idle(100);
        assertEquals(1, interstitialRequests());

        new SessionManager(context()).setAdCounter(2);
        open();
        idle(100);
        assertEquals(3, interstitialRequests());
    }

    /** Each interstitial request of the ad stand-in ends in a logged "no fill". */
    private static int interstitialRequests() {
        // Counts INFO entries starting "InterstitialAddomain:" in the whole log, so the count
        // keeps growing across opens within a test.
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLogger")) {
            count += item.type == Log.INFO && item.msg.startsWith("InterstitialAddomain:") ? 1 : 0;
        }
        return count;
    }
}
