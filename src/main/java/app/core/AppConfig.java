package app.core;

import seltavia.com.R;

/**
 * This contains all configuration options for the app
 */

public class AppConfig {
    public static boolean firstRun = false;

    public static String userLanguage = "";

    public static boolean showSplash = false;

    // show only a single page instead of one page per tab
    public static boolean singlePageMode = false;

    public static boolean pullToRefreshEnabled = false;

    public static boolean hideHeaderOnScroll = false;

    public static boolean isDebug = false;

    public static boolean sendLocation = true;
    public static boolean isDarkTheme = false;

    public static boolean allowPopups = false;

    public static boolean cacheEnabled = false;

    public static int loadingIconRes = R.drawable.vert_loading;


    // web pages displayed by web views

    public static int tabCount =  1 ;
    /**
     * Object[] lets entries be strings or non-zero string resource ids; WebPagerAdapter resolves
     * both.
     */
    public static final Object[] tabTitles = new String[]{" Test Sample"};
    /**
     * Ends in "device_id=" because WebViewFragment appends the Android ID and a player_id
     * parameter.
     */
    public static final String[] tabUrls = {"https://www.sample.example/?device_id=" };

    public static final int[] tabIcons = {0};

    public static final String[] emptyList = new String[]{};
    public static final String[] emptyStrings = new String[]{};
    public static String[] pageTitles = new String[]{};


    public static boolean openExternalLinks = false;
}
