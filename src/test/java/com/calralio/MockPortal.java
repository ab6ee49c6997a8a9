/*
 * A JUnit rule that starts a MockWebServer on the loopback interface at the port of the
 * portal.host property before each test and shuts it down afterwards, so the app's requests meet
 * the replies each test queues. await repeatedly runs the Robolectric main looper, since OkHttp
 * delivers results by posting to it from other threads.
 */
package com.calralio;

import android.os.Looper;

import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Serves each test's portal replies at the address that the build hands the app as portal.host.
 */
public final class MockPortal extends ExternalResource {
    public final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws IOException {
        int port = URI.create(System.getProperty("portal.host")).getPort();
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (IOException e) {
            // after() cannot throw a checked exception, so a failed shutdown is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds: replies reach it from OkHttp's threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        // Checks every 10 ms for up to 10 seconds and returns silently on timeout, leaving the
        // failure to the caller's assertions.
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
