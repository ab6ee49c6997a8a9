/*
 * Launches MainActivity under Robolectric with a station id from a system property, waits for the
 * station home to finish loading from whatever server listens at portal.host, and prints the
 * title, the text of every TextView in the content tree and the latest toast. Its start and
 * awaitLoaded helpers are also used by MainActivityTest.
 */
package com.calralio;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calralio.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The app's start under Robolectric, its host here (run by name, not matched as a test):
 * mvn -B -ntp test -Dtest=AppLaunch -Dportal.host=http://127.0.0.1:8080 -DstationId=100
 * It launches the launcher with the station id, lets the portal's reply arrive and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {
    @Test
    public void launch() throws Exception {
        // Falls back to station 100 when no stationId property is given.
        String stationId = System.getProperty("stationId", "100");
        System.out.println("Portal: " + System.getProperty("portal.host") + ", station " + stationId);
        MainActivity activity = start(stationId);
        System.out.println("== " + activity.getTitle());
        print(activity.findViewById(android.R.id.content));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Launches the launcher as the system would, with the station id in its intent, and lets the reply arrive. */
    public static MainActivity start(String stationId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_STATION_ID, stationId);
        // setup() drives the activity through create, start and resume, so the fragment is
        // attached before the wait begins.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        awaitLoaded(activity);
        return activity;
    }

    /** Waits until the station home has its reply: it stops refreshing then. */
    public static void awaitLoaded(MainActivity activity) throws Exception {
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        // await returns after its timeout even if refreshing never stops, so callers must check
        // the screen themselves.
        MockPortal.await(new Callable<Boolean>() {
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
    }

    /**
     * Walks the view tree depth first; TextView subclasses such as buttons are printed as text,
     * and views that are neither a TextView nor a ViewGroup are skipped.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
