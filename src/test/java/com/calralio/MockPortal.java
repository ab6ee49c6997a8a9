package com.calralio;

import android.os.Looper;

import com.squareup.okhttp.mockwebserver.MockWebServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Serves the tests' portal replies at the address that the build hands the app as portal.host.
 */
public final class MockPortal {
    private MockPortal() {
    }

    public static MockWebServer start() throws IOException {
        MockWebServer server = new MockWebServer();
        int port = URI.create(System.getProperty("portal.host")).getPort();
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return server;
    }

    /** Runs the main looper until the condition holds: replies reach it from OkHttp's threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
