/*
 * Pager adapter for the configured web tabs. Page count and titles come from AppConfig, and each
 * page is a WebViewFragment for the URL at the same index in tabUrls. setPrimaryItem records which
 * fragment is on screen so getCurrentFragment can return it.
 */
package app.pager;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.AppConfig;
import app.ui.WebViewFragment;

/**
 * PagerAdapter for each pages in the viewpager
 */
public class WebPagerAdapter extends SavedStatePagerAdapter {

    private Activity activity;
    private Fragment currentFragment;

    public WebPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // In single page mode only position 0 exists, so only the first URL is ever shown.
        if (AppConfig.singlePageMode) return 1;
        return AppConfig.tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Object tabTitle = AppConfig.tabTitles[position];
        // A non-zero Integer title is read as a string resource ID. Any other title is returned as
        // a String.
        if (tabTitle instanceof Integer && !tabTitle.equals(0)) {
            return activity.getResources().getString((int) tabTitle);
        } else {
            return (String) tabTitle;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (getCurrentFragment() != object) {
            currentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    protected Fragment createFragment(int position) {
        return WebViewFragment.newInstance(AppConfig.tabUrls[position]);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
