/*
 * Serves one AdvancedWebView together with its refresh layout and progress bar. Progress updates
 * drive the bar and end a pull-to-refresh. The geolocation prompt is answered from
 * AppConfig.sendLocation without asking the user. File input goes to the web view's
 * openFileChooser, which keeps the callback until the picker's result arrives.
 */
package seltavia.com.widget.client;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.AppConfig;
import app.ui.WebViewFragment;

import seltavia.com.widget.AdvancedWebView;

/**
 * Shows load progress, ends the refresh state, answers the geolocation prompt and starts the file
 * picker for a page's file input.
 */
public class CustomWebChromeClient extends WebChromeClient {

    private final AdvancedWebView webView;
    private final SwipeRefreshLayout swipeRefresh;
    private final ProgressBar progressBar;

    public CustomWebChromeClient(WebViewFragment fragment, FrameLayout container, AdvancedWebView webView,
                                 SwipeRefreshLayout swipeRefresh, ProgressBar progressBar, Activity activity) {
        this.webView = webView;
        this.swipeRefresh = swipeRefresh;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // The bar stays visible below 100 and hides at 100; at 40 it shows 40 and stays on screen.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        if (newProgress == 100) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The last argument false means the answer is not retained, so the prompt comes again for
        // every request from that origin.
        callback.invoke(origin, AppConfig.sendLocation, false);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        webView.openFileChooser(filePathCallback, fileChooserParams.createIntent());
        // Returning true tells WebView that the callback has been taken; it is answered later in
        // AdvancedWebView.onActivityResult.
        return true;
    }
}
