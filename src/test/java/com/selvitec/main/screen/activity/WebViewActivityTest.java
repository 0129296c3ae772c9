/*
 * Robolectric tests drive WebViewActivity as the Settings screen launches it: formsPage clicks the
 * form row of a set-up SettingsActivity and takes the Intent that click started, and open builds
 * the web activity from that Intent. The tests then reach the WebView through the activity's
 * binding and its shadow. They call the installed WebViewClient and DownloadListener directly and
 * check which intents the activity starts, which URL was last loaded and whether the activity
 * finishes. History entries are pushed by hand so that back presses have pages to walk.
 */
package com.selvitec.main.screen.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvitec.gujarat.gujarati.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

import static com.selvitec.main.screen.activity.SchoolTestSupport.context;
import static com.selvitec.main.screen.activity.SchoolTestSupport.idle;
import static com.selvitec.main.screen.activity.SchoolTestSupport.snackbar;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** The forms page as the Settings row opens it. */
    private static Intent formsPage() {
        // The Intent is taken from Settings rather than built by hand, so the url extra is
        // whatever the app really sends; the tests compare against page.getStringExtra("url")
        // instead of a fixed address.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(context(), SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.layoutForm).performClick();
        // Pops the Intent the click recorded; its url extra is the address the later assertions
        // expect to be loaded.
        return shadowOf(settings).getNextStartedActivity();
    }

    private static WebViewActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume, so the WebView is already
        // configured and loading before a test reads it.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** A request the page makes, for the whole page or for one of its parts (image, script). */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        // Only the URL and the main-frame flag vary; the rest is a fixed plain GET with no
        // redirect or gesture, which is enough for onReceivedError to tell a whole page from one
        // of its parts.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * One host-lookup failure serves both the image and the page case, so only the main-frame flag
     * decides the outcome.
     */
    private static final WebResourceError NOT_FOUND = new WebResourceError() {
        public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    @Test
    public void loadsItsUrlUnderItsTitle() {
        Intent page = formsPage();
        WebViewActivity activity = open(page);
        // The page shown must be exactly the url extra, and the toolbar title must read the forms
        // string.
        assertEquals(page.getStringExtra("url"), shadowOf(activity.binding.webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.forms), activity.binding.toolbar.tvTitle.getText().toString());
    }

    @Test
    public void phoneAndMailLinksGoToDialerAndMailOtherHostsGoOutside() {
        WebViewActivity activity = open(formsPage());
        WebView webView = activity.binding.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Returning true means the WebView does not navigate itself; each handled link starts one
        // activity, which getNextStartedActivity pops in order.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:+917900000101"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+917900000101", dial.getDataString());

        // The percent-encoded at sign must arrive decoded as the recipient; the SENDTO intent is
        // read from EXTRA_INTENT of the started intent, so it is sent wrapped in another intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help%40app-site.example"));
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"help@app-site.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // With a query string added, the recipient array still holds only the address, without the
        // subject part.
        client.shouldOverrideUrlLoading(webView, "mailto:help%40app-site.example?subject=Forms");
        mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"help@app-site.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // A host other than the site's own goes to an outside app through ACTION_VIEW with the
        // same URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://maps.example/place"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://maps.example/place", outside.getDataString());

        // The site's own host returns false so the WebView loads it itself, and the null next
        // intent shows that nothing was started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.learner-app.example/rules"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDownloadNoAppCanOpenLeavesThePageAsItIs() {
        WebViewActivity activity = open(formsPage());
        // With checkActivities(true), Robolectric makes startActivity throw when no activity
        // resolves the intent, as for a PDF with no viewer; the test passes only if the activity
        // stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Arguments are URL, user agent, content disposition, MIME type and a length of 1000
        // bytes.
        shadowOf(activity.binding.webView).getDownloadListener().onDownloadStart(
                "https://www.learner-app.example/form-1.pdf", "", "", "application/pdf", 1000);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWalksTheHistoryThenCloses() {
        Intent page = formsPage();
        WebViewActivity activity = open(page);
        ShadowWebView web = shadowOf(activity.binding.webView);
        // Two entries, the forms page and then a second page, so the second one is current.
        web.pushEntryToHistory(page.getStringExtra("url"));
        web.pushEntryToHistory("https://www.learner-app.example/rules");

        // The first back press steps back to the forms page without finishing; the second, with no
        // earlier entry, finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(page.getStringExtra("url"), activity.binding.webView.getUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedPageIsBlankedAndBackThenClosesButAFailedImageKeepsThePage() {
        Intent page = formsPage();
        WebViewActivity activity = open(page);
        WebView webView = activity.binding.webView;
        ShadowWebView web = shadowOf(webView);
        web.pushEntryToHistory(page.getStringExtra("url"));
        web.pushEntryToHistory("https://www.learner-app.example/rules");
        WebViewClient client = web.getWebViewClient();

        // A failed image is not a main-frame request, so the page stays: the last loaded URL is
        // still the forms page from startup.
        client.onReceivedError(webView, request("https://www.learner-app.example/logo.png", false), NOT_FOUND);
        assertEquals(page.getStringExtra("url"), web.getLastLoadedUrl());

        // A failed main-frame request loads about:blank, and then one back press finishes the
        // activity even though two history entries were pushed.
        client.onReceivedError(webView, request("https://www.learner-app.example/rules", true), NOT_FOUND);
        assertEquals("about:blank", web.getLastLoadedUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineLoadsNothingAndSaysSo() {
        Intent page = formsPage();
        // Going offline before open means no URL is ever loaded (null), and the no-internet
        // snackbar is checked only after idle(1000).
        SchoolTestSupport.goOffline();
        WebViewActivity activity = open(page);
        assertNull(shadowOf(activity.binding.webView).getLastLoadedUrl());
        idle(1000);
        assertEquals(activity.getString(R.string.no_internet_message), snackbar(activity));
    }
}
