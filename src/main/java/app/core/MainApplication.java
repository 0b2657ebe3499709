/*
 * Starts the OneSignal SDK in the application's onCreate, which runs once per process before any
 * activity is created.
 */
package app.core;

import android.app.Application;
import android.util.Log;

import com.onesignal.OneSignal;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("onesignal","onesignal");
        OneSignal.startInit(this).init();

    }
    public synchronized void trackEvent(String action) {

    }
}
