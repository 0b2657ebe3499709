/*
 * Extends WebView with three hand-offs. Downloads go from the DownloadListener straight to the
 * Listener given in setListener, and scroll direction goes to a HeaderCallback. A page's file
 * input goes through openFileChooser to the fragment and comes back through onActivityResult.
 * setListener must run before openFileChooser, since the fragment it stores is the one that starts
 * the picker. handleDownload is static and queues a file with the system DownloadManager,
 * returning false instead of throwing.
 */
package seltavia.com.widget;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import seltavia.com.widget.callback.HeaderCallback;

/**
 * WebView that reports page events and downloads to its listener, hides the header on scroll and
 * hands files picked for a page's file input back to the page.
 */
public class AdvancedWebView extends WebView {

    /**
     * onActivityResult matches this request code to tell the picker's result apart from results
     * with other request codes.
     */
    private static final int REQUEST_CODE_FILE_PICKER = 51426;

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageCommitVisible(String url);

        void onNavigationEvent(int type, String url, String content);

        void downloadFile(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
    }

    private Fragment fragment;
    private HeaderCallback headerCallback;
    /**
     * Holds the pending callback of a single file chooser between openFileChooser and
     * onActivityResult, and is null when no chooser is waiting.
     */
    private ValueCallback<Uri[]> fileCallback;

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Fragment fragment, final Listener listener) {
        this.fragment = fragment;
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Every download the WebView starts is passed on unchanged; nothing is saved at
                // this point.
                listener.downloadFile(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public void setHeaderCallback(AdvancedWebView webView, HeaderCallback callback) {
        webView.headerCallback = callback;
    }

    public void setGeolocationEnabled(boolean enabled) {
        getSettings().setGeolocationEnabled(enabled);
    }

    /**
     * Keeps the page's file chooser callback and lets the fragment start the file picker.
     */
    public void openFileChooser(ValueCallback<Uri[]> callback, Intent picker) {
        fileCallback = callback;
        fragment.startActivityForResult(picker, REQUEST_CODE_FILE_PICKER);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE_PICKER && fileCallback != null) {
            // A cancelled pick, a missing intent or an intent without data all give null.
            Uri picked = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
            // The page always gets an answer, either a one-element array or null for nothing
            // picked. The callback is then cleared, so a second result with the same code is
            // ignored.
            fileCallback.onReceiveValue(picked == null ? null : new Uri[]{picked});
            fileCallback = null;
        }
    }

    public void onDestroy() {
        destroy();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the vertical offset counts. Moving down the page (t grows) hides the header and
        // moving up shows it, while an unchanged t, as in a purely horizontal scroll, does
        // nothing.
        if (headerCallback != null && t > oldt) {
            headerCallback.onHideHeader();
        } else if (headerCallback != null && t < oldt) {
            headerCallback.onShowHeader();
        }
    }

    /**
     * Saves the file into the app's download folder on the device through DownloadManager.
     */
    public static boolean handleDownload(Context context, String url, String name) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file is stored in the app-specific external Downloads folder under the given
            // name; Content-Disposition is not consulted here.
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            return true;
        } catch (RuntimeException e) {
            // A URL that is not http or https makes the Request constructor throw
            // IllegalArgumentException, which ends here as false, like any other RuntimeException.
            return false;
        }
    }
}
