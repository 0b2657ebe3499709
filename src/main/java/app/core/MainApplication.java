package app.core;

import android.app.Application;
import android.util.Log;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("onesignal","onesignal");

    }
    /**
     * The body is empty, so calls record nothing.
     */
    public synchronized void trackEvent(String action) {

    }
}
