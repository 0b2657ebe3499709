/*
 * Decides for each link where it opens and passes page lifecycle events on to the WebViewFragment.
 * shouldOverrideUrlLoading inverts canLoadUrl, so true from canLoadUrl lets the WebView load the
 * link itself. When canLoadUrl returns false, it has already tried to hand the link to another
 * app.
 */
package seltavia.com.widget.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.AppConfig;
import app.ui.WebViewFragment;

import seltavia.com.widget.AdvancedWebView;

/**
 * Passes page events to the fragment, shows its empty view on a main-frame error and decides which
 * links load in the web view.
 */
public class CustomWebViewClient extends WebViewClient {

    private final WebViewFragment fragment;
    private final Activity activity;

    public CustomWebViewClient(WebViewFragment fragment, AdvancedWebView webView, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * http(s) loads in the web view, unless external links open outside and this one leaves the
     * page's host; everything else goes to an app by ACTION_VIEW, if one is installed.
     */
    public boolean canLoadUrl(String url, boolean initial) {
        Uri uri = Uri.parse(url);
        // The scheme is compared exactly as written, so only lowercase http and https count as web
        // links.
        boolean web = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
        // With openExternalLinks on, a link to the page's own host loads here and a link to
        // another host goes out; an initial load always stays here, whatever its host.
        if (web && (initial || !AppConfig.openExternalLinks
                || uri.getHost().equals(Uri.parse(fragment.url).getHost()))) {
            return true;
        }
        try {
            // Schemes such as tel or mailto, and links to outside hosts, end up here.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // With no app to take the link, the exception is printed and the link is still kept
            // out of the WebView.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return !canLoadUrl(url, false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.onPageStarted(url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.onPageFinished(url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        fragment.onPageCommitVisible(url);
    }

    /**
     * The framework calls this for main-frame errors only.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only the description reaches the fragment's empty view; the error code and failing URL
        // are not used.
        fragment.showEmptyView(description);
    }
}
