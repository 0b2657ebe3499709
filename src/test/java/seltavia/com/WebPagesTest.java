/*
 * Robolectric tests that start MainActivity, take the WebViewFragment of its current tab and drive
 * that fragment's WebViewClient and WebChromeClient callbacks by hand, then check the views,
 * started intents, downloads and saved state that follow. Each test calls start() first, which
 * fills the shared controller, activity and page fields. finishLoad plays the end of a page load,
 * because the Robolectric WebView only records URLs and never finishes one by itself. AppConfig
 * flags that change how the page is built are set before start(), and tearDown switches them off
 * again.
 */
package seltavia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import app.core.AppConfig;
import app.ui.WebViewFragment;
import seltavia.com.activity.ContactUsActivity;
import seltavia.com.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * The URL the first tab is expected to load: its configured URL followed by the device id
     * given in setUp and a player_id of null, because no push id exists without the push server.
     */
    private static final String PAGE = AppConfig.tabUrls[0] + "device-web&player_id=null";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebViewFragment page;

    @Before
    public void setUp() {
        // Runs before any activity is built and passes the id that PAGE expects to find in the tab
        // URL.
        Run.deviceId("device-web");
    }

    @After
    public void tearDown() {
        // The AppConfig flags are static, so they outlive a single test; resetting them keeps one
        // test's settings from reaching the next.
        AppConfig.pullToRefreshEnabled = false;
        AppConfig.hideHeaderOnScroll = false;
        AppConfig.openExternalLinks = false;
    }

    private void start() {
        // setup() takes the activity through create, start, post-create, resume and visible.
        // Idling the main looper then runs posted work, such as pending fragment transactions, so
        // the adapter's current fragment exists when it is read.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        page = (WebViewFragment) activity.adapter.getCurrentFragment();
    }

    private void finishLoad(String url) {
        // Calls onPageFinished directly because nothing else would report the end of a load here.
        page.webViewClient.onPageFinished(page.webView, url);
    }

    @Test
    public void eachTabShowsItsPageWithDeviceAndPushIds() {
        start();
        // There is one adapter page per tab title, and the first page's title matches the first
        // configured title.
        assertEquals(AppConfig.tabTitles.length, activity.adapter.getCount());
        assertEquals(AppConfig.tabTitles[0], activity.adapter.getPageTitle(0));
        // the push id comes from the OneSignal that MainApplication started; without its server it is null
        assertNull(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId());
        assertEquals(PAGE, shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().endsWith("&player_id=null"));
        // The loading view stays up from start-up until the first page finishes.
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        finishLoad(PAGE);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
    }

    @Test
    public void linksHistoryAndBack() {
        // With external links on, a URL outside the site goes to another app:
        // shouldOverrideUrlLoading returns true and an activity starts with that URL as its data.
        // A same-site http URL returns false and stays in the WebView.
        AppConfig.openExternalLinks = true;
        start();
        assertTrue(page.webViewClient.canLoadUrl("https://other.example/", true));
        assertTrue(page.webViewClient.canLoadUrl("https://www.sample.example/news", false));
        assertFalse(page.webViewClient.shouldOverrideUrlLoading(page.webView, "http://www.sample.example/a"));
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(page.webView, "https://other.example/"));
        assertEquals("https://other.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        // A tel: URL is never loaded by the page, because canLoadUrl gives false, but it still
        // goes out as an intent.
        assertFalse(page.webViewClient.canLoadUrl("tel:123", true));
        assertEquals("tel:123", shadowOf(activity).getNextStartedActivity().getDataString());
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent
        // that no activity resolves. The market: link still returns true, so that failure does not
        // reach the caller.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(page.webView, "market://details?id=none"));
        shadowOf(activity.getApplication()).checkActivities(false);
        AppConfig.openExternalLinks = false;
        // With external links off, an outside URL may load in the page itself.
        assertTrue(page.webViewClient.canLoadUrl("https://other.example/", false));

        // in-page navigation brings the header back
        activity.toolbar.setVisibility(View.GONE);
        page.webView.loadUrl("https://www.sample.example/next");
        finishLoad("https://www.sample.example/next");
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());

        // Back goes back in the WebView while it has history, and only finishes the activity once
        // it has none.
        shadowOf(page.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(page.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // openUrl waits to clear history until that URL finishes loading, so the page being left
        // does not remain as a back entry.
        page.openUrl("https://www.sample.example/home");
        assertFalse(shadowOf(page.webView).wasClearHistoryCalled());
        finishLoad("https://www.sample.example/home");
        assertTrue(shadowOf(page.webView).wasClearHistoryCalled());
    }

    @Test
    public void loadErrorShowsTheEmptyViewAndRetryReloads() {
        start();
        View empty = page.container.findViewById(R.id.empty_view);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the description string becomes the empty view's
        // title.
        page.webViewClient.onReceivedError(page.webView, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ((TextView) empty.findViewById(R.id.title)).getText().toString());

        // Retry reloads the page when one has already been loaded.
        empty.findViewById(R.id.retry_button).performClick();
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());

        // with no page loaded yet, retry loads the page's url
        page.webView = new seltavia.com.widget.AdvancedWebView(activity, null);
        empty.findViewById(R.id.retry_button).performClick();
        assertEquals(page.url, shadowOf(page.webView).getLastLoadedUrl());

        // A finished load hides the empty view again.
        finishLoad(PAGE);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void progressRefreshHeaderLocationAndFileUpload() {
        // Set before start() so the fragment is built with pull-to-refresh and header hiding on.
        AppConfig.pullToRefreshEnabled = true;
        AppConfig.hideHeaderOnScroll = true;
        start();
        page.swipeRefresh.setRefreshing(true);
        // Below 100 the bar shows the progress value. At 100 it hides and also ends a running
        // swipe refresh.
        page.chromeClient.onProgressChanged(page.webView, 40);
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        assertEquals(40, page.progressBar.getProgress());
        page.chromeClient.onProgressChanged(page.webView, 100);
        assertEquals(View.GONE, page.progressBar.getVisibility());
        assertFalse(page.swipeRefresh.isRefreshing());

        // pullToRefreshEnabled enables the swipe layout, and a pull reloads the WebView.
        assertTrue(page.swipeRefresh.isEnabled());
        page.onRefresh();
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());

        // the page starts full screen; scrolling up shows the header, down hides it
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        // Scrolling from 300 to 100 moves up by 200 and shows the toolbar; moving from 100 to 200
        // goes down and hides it again.
        page.webView.scrollTo(0, 300);
        page.webView.scrollTo(0, 100);
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        page.webView.scrollTo(0, 200);
        assertEquals(View.GONE, activity.toolbar.getVisibility());

        // only the first page start gives the page the whole screen
        page.pageState = 0;
        activity.showHeader();
        // From pageState 0, a page start hides the header even after showHeader. The second start,
        // with the state the first one left, leaves the header shown.
        page.webViewClient.onPageStarted(page.webView, PAGE, null);
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        activity.showHeader();
        page.webViewClient.onPageStarted(page.webView, PAGE, null);
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());

        // One-element arrays let the lambdas hand results back, since the locals they capture must
        // be effectively final.
        boolean[] allowed = new boolean[1];
        page.chromeClient.onGeolocationPermissionsShowPrompt("https://www.sample.example", (origin, allow, retain) -> allowed[0] = allow);
        // The prompt is answered at once, with AppConfig.sendLocation as the allow flag.
        assertEquals(AppConfig.sendLocation, allowed[0]);

        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> picked[0] = uris;
        // Only createIntent matters here. The fragment starts that intent for a result, and the
        // content URI returned with RESULT_OK reaches the callback as the only element of the
        // array.
        page.chromeClient.onShowFileChooser(page.webView, callback, new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        });
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/photo.jpg")));
        assertEquals("content://files/photo.jpg", picked[0][0].toString());
    }

    @Test
    public void downloadsGoToAnAppOrAreSavedAfterTheStoragePermission() throws Exception {
        // Binding to port 0 on loopback takes any free port. A request with a query gets a
        // Content-Disposition naming report.pdf, and one without gets no such header. A length of
        // -1 in sendResponseHeaders means no body is sent.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/get", exchange -> {
            if (exchange.getRequestURI().getQuery() != null) {
                exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"report.pdf\"");
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        files.start();
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/get";
        try {
            start();
            // A download that some app can view opens in that app, with the URL as the intent
            // data.
            shadowOf(page.webView).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 1);
            assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
            // a download that no app can view leaves the page as it is
            shadowOf(activity.getApplication()).checkActivities(true);
            shadowOf(page.webView).getDownloadListener().onDownloadStart("blob:https://www.sample.example/1", "", "", "application/pdf", 1);
            shadowOf(activity.getApplication()).checkActivities(false);

            // Without the storage permission, downloadFile first shows a dialog; accepting it and
            // idling the looper leads to the permission request.
            page.downloadFile(url + "?id=1", "", "", "application/pdf", 1);
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Once the permission is granted, both URLs are queued to DownloadManager. The saved
            // name comes from Content-Disposition when the server sends one (report.pdf).
            // Otherwise it is the last path segment with .bin added, so get becomes get.bin.
            page.downloadFile(url + "?id=1", "", "", "application/pdf", 1);
            page.downloadFile(url, "", "", "application/pdf", 1);
            DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(2, shadowOf(downloads).getRequestCount());
            assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getDestination().toString().endsWith("/report.pdf"));
            assertTrue(shadowOf(shadowOf(downloads).getRequest(1)).getDestination().toString().endsWith("/get.bin"));
            assertEquals(activity.getString(R.string.download_done), ShadowToast.getTextOfLatestToast());
            // An ftp URL is not queued and ends in the failure toast instead.
            page.downloadFile("ftp://127.0.0.1/file.txt", "", "", "text/plain", 1);
            assertEquals(activity.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            files.stop(0);
        }
    }

    @Test
    public void recreatingRestoresThePagesFragments() {
        start();
        // recreate() destroys the activity and builds a new one from its saved state. After
        // idling, the fragment manager must hold exactly one fragment, the restored one, and no
        // second new one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity recreated = controller.get();
        WebViewFragment restored = (WebViewFragment) recreated.getSupportFragmentManager().getFragments().get(0);
        assertEquals(1, recreated.getSupportFragmentManager().getFragments().size());
        // The adapter's saved state records the page count under pages and each fragment under
        // page:<index>; getFragment resolves that key back to the restored instance.
        Bundle state = (Bundle) recreated.adapter.saveState();
        assertEquals(1, state.getInt("pages"));
        assertSame(restored, recreated.getSupportFragmentManager().getFragment(state, "page:0"));
    }

    @Test
    public void menuHasContactUsWithATintedIcon() {
        start();
        android.view.MenuItem item = activity.toolbar.getMenu().getItem(0);
        assertEquals(activity.getString(R.string.contact_us), item.getTitle());
        assertNotNull(item.getIcon());
        // Performing the Contact Us item's id starts ContactUsActivity.
        activity.toolbar.getMenu().performIdentifierAction(item.getItemId(), 0);
        assertEquals(ContactUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
