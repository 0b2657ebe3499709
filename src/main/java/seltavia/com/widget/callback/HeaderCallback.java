/*
 * Both methods may be called many times in a row, once for every scroll step in the same
 * direction.
 */
package seltavia.com.widget.callback;

/**
 * Told by AdvancedWebView when scrolling should show or hide the header.
 */
public interface HeaderCallback {
    void onShowHeader();

    void onHideHeader();
}
