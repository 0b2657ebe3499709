/*
 * Draws the first toolbar menu icon into a 48 by 48 bitmap and reads its centre pixel to compare
 * the tint under each theme. With AppConfig.isDebug false the icon is white. With it set to true,
 * MainActivity's icon takes primaryDark, and ContactUsActivity's theme has primaryLight as
 * colorPrimary with a primaryDark status bar.
 */
package seltavia.com;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.AppConfig;
import seltavia.com.activity.ContactUsActivity;
import seltavia.com.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest {

    @After
    public void tearDown() {
        // AppConfig.isDebug is static, so it is reset after each test to keep later tests on the
        // default theme.
        AppConfig.isDebug = false;
    }

    private static int menuIconColor(MainActivity activity) {
        Drawable icon = activity.toolbar.getMenu().getItem(0).getIcon();
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 48, 48);
        icon.draw(new Canvas(bitmap));
        return bitmap.getPixel(24, 24);
    }

    @Test
    public void lightThemeOnlyWhileDebugAndMenuIconsTakeItsToolbarForeground() throws Exception {
        // ContactUsActivity, started below, asks the server for its data.
        Run.backend();
        Run.deviceId("device-theme");
        // 0xFFFFFFFF is opaque white.
        assertEquals(0xFFFFFFFF, menuIconColor(Robolectric.setupActivity(MainActivity.class)));

        AppConfig.isDebug = true;
        MainActivity light = Robolectric.setupActivity(MainActivity.class);
        assertEquals(light.getColor(R.color.primaryDark), menuIconColor(light));
        ContactUsActivity contact = Robolectric.setupActivity(ContactUsActivity.class);
        assertEquals(contact.getColor(R.color.primaryLight), contact.getTheme().obtainStyledAttributes(
                new int[]{androidx.appcompat.R.attr.colorPrimary}).getColor(0, 0));
        assertEquals(contact.getColor(R.color.primaryDark), contact.getWindow().getStatusBarColor());
    }
}
