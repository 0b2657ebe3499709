/*
 * Starts the Backend and sets a device id, taken from the device.id property or start-device by
 * default. It then resolves the launch intent from the package manager and builds that activity
 * through its whole lifecycle with the intent. After the looper settles, it draws the window's
 * decor view into a bitmap and saves it as a PNG.
 */
package seltavia.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test: launches the app as Android does, under Robolectric, its host here: the
 * manifest's LAUNCHER activity, with the backend stand-in running and api.url pointing at it, and
 * writes what the screen shows to target/start.png. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The Backend starts first, so the app's clients are created against it.
        Run.backend();
        Run.deviceId(System.getProperty("device.id", "start-device"));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is read from the manifest at run time, so changing the launcher
        // activity needs no change here.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The NATIVE graphics mode makes drawing produce real pixels, and the bitmap takes the
        // size of the laid-out window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + " against " + System.getProperty("api.url") + "; screen in target/start.png");
    }
}
