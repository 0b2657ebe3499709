/*
 * Keeps one Backend in a static field, created on first use and shared by every test in the JVM,
 * along with the helpers used around it. These set the device id the app reads, swap the server
 * for one that always fails, and wait for answers on the main looper. backend() calls both
 * getRetrofit methods once, while api.url points at the Backend and the VM name reads Dalvik.
 */
package seltavia.com;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.function.ThrowingRunnable;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.function.BooleanSupplier;

import app.network.ApiClient;
import app.network.ApiClientProvider;
import backend.Backend;

/**
 * What the tests share: the backend stand-in, pointed at by api.url, and a device id.
 */
final class Run {

    private static Backend backend;

    static synchronized Backend backend() throws Exception {
        if (backend == null) {
            // Port 0 takes any free port; whileFailing later reuses the port read from url().
            backend = new Backend(0);
            System.setProperty("api.url", backend.url());
            // Robolectric's JVM calls itself OpenJDK; Retrofit and OkHttp look for Dalvik to
            // answer on the main thread, as on a device.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            ApiClient.getRetrofit();
            ApiClientProvider.getRetrofit();
            // The real VM name is restored once both clients exist, so only their creation sees
            // Dalvik.
            System.setProperty("java.vm.name", vm);
        }
        return backend;
    }

    /** Runs the steps while the backend's address answers every request with the given status. */
    static synchronized void whileFailing(int status, ThrowingRunnable steps) throws Throwable {
        // The failing server must take the same port, because the clients keep the address from
        // api.url.
        int port = URI.create(backend().url()).getPort();
        backend.stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        failing.start();
        try {
            steps.run();
        } finally {
            failing.stop(0);
            // A new Backend on the same port replaces the stopped one, so later tests reach it at
            // the unchanged api.url.
            backend = new Backend(port);
        }
    }

    static void deviceId(String id) {
        // Robolectric lets tests write ANDROID_ID through Settings.Secure, and the app reads that
        // value as the device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Runs the main looper until the server's answers have been handled. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 250 rounds of 20 ms, about five seconds. On timeout it returns without
        // failing, leaving the caller's assertions to fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final idle runs any work posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
