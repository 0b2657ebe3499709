/*
 * Hosts the web pages. onCreate applies the theme, inflates the layout, makes the toolbar the
 * action bar, shows the loading image and attaches a WebPagerAdapter that is given this activity.
 * The public methods only change visibility: showPage, showHeader and onPageChanged act on the
 * toolbar, and onPostSetup acts on the loading image. A back press first walks the current page's
 * history, and the single menu option starts ContactUsActivity.
 */
package seltavia.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.core.AppConfig;
import app.menu.MenuOption;
import app.menu.MenuOptionBuilder;
import app.menu.OptionSelectListener;
import app.pager.WebPagerAdapter;
import app.theme.ThemeUtils;
import app.ui.WebViewFragment;

import seltavia.com.R;

/**
 * Web pages in a pager under a toolbar; the toolbar menu opens the contact screen.
 */
public class MainActivity extends AppCompatActivity implements OptionSelectListener {

    public Toolbar toolbar;
    public ViewPager viewPager;
    public WebPagerAdapter adapter;
    public ImageView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, because views inflated earlier would keep the previous
        // theme.
        ThemeUtils.applyTheme(this);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // shown until the first page has been set up
        loadingView = findViewById(R.id.loading);
        loadingView.setImageResource(AppConfig.loadingIconRes);

        viewPager = findViewById(R.id.pager);
        adapter = new WebPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
    }

    /**
     * Reads AppConfig.hideHeaderOnScroll on every call, so a change to that flag applies from the
     * next call on.
     */
    public static boolean isHeaderHidingEnabled() {
        return AppConfig.hideHeaderOnScroll;
    }

    /**
     * Gives the page the whole screen by hiding the header.
     */
    public void showPage(Fragment fragment) {
        toolbar.setVisibility(View.GONE);
    }

    public void showHeader() {
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Switching pages always brings the toolbar back, so a header hidden while scrolling one page
     * does not stay hidden on the next.
     */
    public void onPageChanged() {
        showHeader();
    }

    public void onPostSetup() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The current fragment is cast to WebViewFragment. A null page falls through to the
        // default back handling, as does a page with no history left.
        WebViewFragment page = (WebViewFragment) adapter.getCurrentFragment();
        if (page != null && page.webView.canGoBack()) {
            page.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String contactUs = getString(R.string.contact_us);
        // The MenuOption carries the id contact and the localized label, but onOptionSelected uses
        // neither and opens the contact screen for any option.
        new MenuOptionBuilder(menu, this).addMenuItem(contactUs, R.drawable.ic_contact, new MenuOption("contact", contactUs));
        // Tinting runs after the item is added. ThemeTest checks the resulting icon colour against
        // the toolbar foreground of each theme.
        ThemeUtils.tintMenuIcons(menu, this);
        return true;
    }

    @Override
    public void onOptionSelected(MenuOption option, MenuItem item) {
        startActivity(new Intent(this, ContactUsActivity.class));
    }
}
