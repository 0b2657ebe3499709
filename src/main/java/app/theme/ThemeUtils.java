package app.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.graphics.drawable.DrawableCompat;

import app.core.AppConfig;

import seltavia.com.R;

public class ThemeUtils {

    /**
     * Applies the light theme when [isDebug] inside [AppConfig] is true,
     * otherwise the default theme.
     */
    public static void applyTheme(Activity activity)
    {
        // setTheme only affects views inflated afterwards, so call this before setContentView. The
        // light theme is used only while AppConfig.isDebug is true.
        int theme = AppConfig.isDebug ? R.style.AppTheme_Light : R.style.AppTheme;
        activity.setTheme(theme);
    }

    /**
     * Use this function to tint `menu` items with the
     * `toolbarForeground` color of the current theme.
     */
    public static void tintMenuIcons(final Menu menu, Context context) {
        TypedValue typedValue = new TypedValue();
        // resolveRefs is true, so an attribute that points to another resource is followed
        // through; data then holds the final color value.
        context.getTheme().resolveAttribute(R.attr.toolbarForeground, typedValue, true);
        tintMenu(menu, context, typedValue.data);
    }

    /**
     * We make use of `tintMenuIcons` method to tint the `options` menu.
     * This method simply accesses each menu item and calls `tintMenuItem`.
     */
    private static void tintMenu(final Menu menu, Context context, int color) {
        // Only top-level items are visited; icons inside submenus are not tinted.
        for (int i = 0; i < menu.size(); i++) {
            tintMenuItem(color, menu.getItem(i));
        }
    }

    /**
     * This method tints single item inside the `menu`.
     */
    private static void tintMenuItem(int color, MenuItem item) {
        Drawable drawable = item.getIcon();
        // Items without an icon are skipped.
        if (drawable != null) {
            Drawable wrapped = DrawableCompat.wrap(drawable);
            // mutate gives this drawable its own state, so the tint does not spread to other users
            // of the same resource.
            drawable.mutate();
            DrawableCompat.setTint(wrapped, color);
            item.setIcon(wrapped);
        }
    }
}
