/*
 * Shows one web page in an AdvancedWebView inside a pull-to-refresh layout, wired to custom
 * clients and to the MainActivity host. Lifecycle order matters: onCreate takes the URL from the
 * arguments, and onCreateView inflates the layout and finds the views. onActivityCreated then
 * configures settings, clients and listeners, and makes the first load with the device and push
 * IDs appended. Load events come back through the Listener callbacks, which update pageState,
 * clear history after openUrl, notify MainActivity and hide the error view.
 */
package app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.onesignal.OneSignal;

import java.util.concurrent.ExecutionException;

import app.core.AppConfig;

import app.core.task.DownloadFileNameTask;

import seltavia.com.R;
import seltavia.com.activity.MainActivity;
import seltavia.com.widget.AdvancedWebView;
import seltavia.com.widget.callback.HeaderCallback;
import seltavia.com.widget.client.CustomWebChromeClient;
import seltavia.com.widget.client.CustomWebViewClient;

/**
 * Fragment that shows a page in an AdvancedWebView
 */
public class WebViewFragment extends Fragment implements AdvancedWebView.Listener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key under which newInstance stores the page URL and onCreate reads it back.
     */
    static String KEY_URL = "url";
    public FrameLayout container;
    public AdvancedWebView webView;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    public CustomWebChromeClient chromeClient;
    public CustomWebViewClient webViewClient;

    /**
     * Base URL of this page. The first load appends the Android ID to it directly, so a URL ending
     * in device_id= receives the ID as that parameter's value.
     */
    public String url = null;
    /**
     * Stays 0 until the first onPageStarted, then becomes 1. Only that first start can trigger
     * showPage.
     */
    public int pageState = 0;

    /**
     * Set by openUrl and consumed by the next onPageFinished, which clears the back history so the
     * opened URL becomes the first entry.
     */
    private boolean clearHistoryPending = false;

    /**
     * Returns true on API levels below 23, or when the write permission is already granted.
     * Otherwise it shows an explanation dialog whose grant button requests the permission with
     * request code 1, and returns false at once. The download that asked is then dropped and must
     * be started again after granting.
     */
    private static boolean checkStoragePermission(final Activity activity) {
        // check if permission is granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setMessage(R.string.download_permission_explaination);
            alertDialogBuilder.setPositiveButton(R.string.common_permission_grant, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return false;

        } else {
            return true;
        }
    }

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * hide empty views if shown
     */
    public void hideEmptyView() {
        // The empty view is looked up in the inflated container each time, so this must not run
        // before onCreateView.
        View emptyView = container.findViewById(R.id.empty_view);
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Loads a URL as given, without the device and push IDs that the first load adds.
     */
    public void openUrl(String url) {
        this.url = url;
        clearHistoryPending = true;
        webView.loadUrl(url);
    }

    /**
     * show empty view when an error occurred
     */
    public void showEmptyView(String message) {
        View emptyView = container.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.VISIBLE);
        ((TextView) emptyView.findViewById(R.id.title)).setText(message);
        emptyView.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no current URL the page never loaded, so the stored base URL is loaded
                // again, without the appended IDs. Otherwise the document is blanked and the
                // current page is reloaded.
                if (webView.getUrl() == null) {
                    webView.loadUrl(url);
                } else {
                    webView.loadUrl("javascript:document.open();document.close();"); // clean page
                    webView.reload();
                }
            }
        });
    }

    @Override
    public void onNavigationEvent(int type, String url, String content) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With pull-to-refresh off the layout is disabled, so swiping never calls onRefresh().
        if (AppConfig.pullToRefreshEnabled) {
            swipeRefresh.setOnRefreshListener(this);
        } else {
            swipeRefresh.setEnabled(false);
        }
        // initialize web view
        webView.setListener(this, this);

        // With header hiding on, the page is shown at once, and the WebView's header callbacks
        // switch MainActivity between showing the header and showing this page. The casts assume
        // the host is MainActivity.
        if (MainActivity.isHeaderHidingEnabled()) {
            ((MainActivity) getActivity()).showPage(this);
            webView.setHeaderCallback(webView, new HeaderCallback() {
                @Override
                public void onShowHeader() {
                    ((MainActivity) getActivity()).showHeader();
                }

                @Override
                public void onHideHeader() {
                    ((MainActivity) getActivity()).showPage(WebViewFragment.this);
                }
            });
        }

        webView.requestFocus();

        // JavaScript, DOM storage, database and app cache are turned on for the page, and built-in
        // zoom controls are turned off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setGeolocationEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The app's version name is appended to the default user agent, so requests from this app
        // carry its version.
        String version = pInfo.versionName;
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + ";sample-app-2019/appsamplemobile/" + version);

        // allows popups
        if (AppConfig.allowPopups) {
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setSupportMultipleWindows(true);
        }

        // use a custom web view client implementation
        webViewClient = new CustomWebViewClient(this, webView, getActivity());
        webView.setWebViewClient(webViewClient);
        // use a custom web chrome client implementation
        chromeClient = new CustomWebChromeClient(this, container, webView, swipeRefresh, progressBar, getActivity());
        webView.setWebChromeClient(chromeClient);
        // downloads are opened by an external app
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Every download is handed to an app for ACTION_VIEW; when none can handle the URL
                // the page stays as it is.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    getActivity().startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

        });



        // load the page with device and push ids when the client accepts the url
        if (webViewClient.canLoadUrl(url, true)) {
            // The push player ID is taken from the OneSignal subscription state at the moment of
            // loading.
            String player_id_value = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
            String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Log.d("android",android_id);
            // Example: a base URL ending in device_id=, Android ID a1 and player ID p9 give
            // ...device_id=a1&player_id=p9. The stored base URL itself is left unchanged.
            webView.loadUrl(url+android_id+"&player_id="+player_id_value);
        } else {
            // When the client rejects the URL no page loads, so onPostSetup is called here instead
            // of from onPageFinished. Any exception, including one from a host that is not
            // MainActivity, is only printed.
            try {
                ((MainActivity) getActivity()).onPostSetup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * handle on Activity result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that AdvancedWebView receives the results of activities it started.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * pull-to-refresh callback
     */
    @Override
    public void onRefresh() {
        // Reached only when pull-to-refresh is enabled, because the listener is registered only in
        // that case.
        webView.reload();
    }

    /**
     * download files to the device
     */
    @SuppressLint("NewApi")
    @Override
    public void downloadFile(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (!checkStoragePermission(getActivity())) {
            return;
        }

        String origin = null;
        try {
            // get() blocks the calling thread until the task returns the file name. If the wait is
            // interrupted or the task fails, origin stays null.
            origin = new DownloadFileNameTask().execute(url).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // A null result falls back to a name guessed from the URL; for example, a URL ending in
        // /files/report.pdf gives report.pdf.
        String name = (origin == null) ? URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url)) : origin;

        // handleDownload reports success as a boolean, which chooses between the done toast and
        // the failed toast.
        if (AdvancedWebView.handleDownload(getActivity(), url, name)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.download_done), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * what happen on page started?
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // On the first start only, MainActivity shows this page when header hiding is enabled.
        // Later starts return before pageState is touched, so it stays at 1.
        if (pageState == 0 && MainActivity.isHeaderHidingEnabled()) {
            ((MainActivity) getActivity()).showPage(this);
        } else if (pageState != 0) {
            return;
        }
        pageState = 1;
    }

    @Override
    public void onPageCommitVisible(String url) {
    }

    /**
     * read arguments to initialize
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // load url by argument if present
        if (getArguments() != null && url == null) {
            url = getArguments().getString(KEY_URL);
            pageState = 0;
        }
    }

    /**
     * what happen when page finished loading
     */
    @Override
    public void onPageFinished(String url) {
        // A finished load of a URL other than the stored one, with or without the ids that the
        // first load appends, counts as a page change; the instanceof check skips hosts that are
        // not MainActivity.
        if (!url.startsWith(this.url) && getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).onPageChanged();
        }
        // onPostSetup runs after every finished load, not only the first. Errors, such as a host
        // of another type, are printed and ignored.
        try {
            ((MainActivity) getActivity()).onPostSetup();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // clear history if is the first page
        if (clearHistoryPending) {
            clearHistoryPending = false;
            webView.clearHistory();
        }

        // Every finished load hides the error view, so a successful retry removes it.
        hideEmptyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, and the fragment manager attaches the
        // returned view. The views found here are used by onActivityCreated, which the fragment
        // lifecycle calls afterwards.
        container = (FrameLayout) inflater.inflate(R.layout.fragment_observable_web_view, parent, false);
        progressBar = container.findViewById(R.id.progressbar);
        webView = container.findViewById(R.id.scrollable);
        swipeRefresh = container.findViewById(R.id.swipe_container);
        return this.container;
    }

    /**
     * web view lifecycle
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // super runs before the WebView is destroyed. onPause and onResume forward to the WebView
        // the same way.
        webView.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }
}
