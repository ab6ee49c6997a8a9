/*
 * Runs MainActivity against the mock portal: launch with a station id, the request for that
 * station's detail, the menu items that open about and contact, the labelled values of the station
 * home, a pull-to-refresh reload, the NA values and error toast when the portal is down, and
 * leaving the screen before its reply arrives. Replies are queued before each launch because the
 * home screen requests its detail as soon as it is set up.
 */
package com.calralio.ui;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.widget.TextView;

import com.calralio.AppLaunch;
import com.calralio.MockPortal;
import com.calralio.R;
import com.galdarix.ui.fragment.StationHomeFragment;
import com.galdarix.utils.Constants;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One station-detail reply; each field ends up in its own view with a label, a unit suffix or
     * nothing added, as the second test spells out.
     */
    private static final String DETAIL = "{\"curpower\":\"1.20kW\",\"status\":\"Normal\",\"capacity\":\"5kW\","
            + "\"createdate\":\"2025-06-01\",\"eday\":\"21.40kWh\",\"etotal\":\"55.20kWh\",\"income\":\"10.70\","
            + "\"totalincome\":\"27.60\",\"co2reduce\":\"0.021\",\"totalco2reduce\":\"0.055\",\"treesaved\":\"1.2\","
            + "\"totaltreesaved\":\"3.0\"}";

    @Rule
    public final MockPortal portal = new MockPortal();
    private final MockWebServer server = portal.server;
    private MainActivity activity;

    @Test
    public void startShowsTheStationsHomeAndTheMenuOpensAboutAndContact() throws Exception {
        server.enqueue(new MockResponse().setBody(DETAIL));
        activity = AppLaunch.start("100");
        // The extra reached the shared static field, and the request used it.
        assertEquals("100", Constants.stationId);
        assertEquals("/Mobile/GetMyPowerStationById?stationId=100", server.takeRequest().getPath());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof StationHomeFragment);

        // RoboMenu lets the test build and select the menu directly instead of opening it on
        // screen.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("About", menu.getItem(0).getTitle().toString());
        assertTrue(activity.onOptionsItemSelected(menu.getItem(0)));
        // getNextStartedActivity consumes the intent, so the next check sees only the contact
        // screen's start.
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Contact", menu.getItem(1).getTitle().toString());
        assertTrue(activity.onOptionsItemSelected(menu.getItem(1)));
        assertEquals(ContactActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stationHomeShowsTheValuesAndPullToRefreshLoadsAgain() throws Exception {
        server.enqueue(new MockResponse().setBody(DETAIL));
        activity = AppLaunch.start("100");
        assertEquals("Power: 1.20kW", text(R.id.textView_mystation_power));
        assertEquals("Status: Normal", text(R.id.textView_mystation_status));
        assertEquals("Capacity: 5kW", text(R.id.textView_mystation_capacity));
        assertEquals("Created: 2025-06-01", text(R.id.textView_mystation_createdate));
        assertEquals("21.40kWh", text(R.id.textView_mystation_eday));
        assertEquals("55.20kWh", text(R.id.textView_mystation_etotal));
        assertEquals("10.70", text(R.id.textView_mystation_income));
        assertEquals("27.60", text(R.id.textView_mystation_totalincome));
        // Emission values gain a " t" suffix and tree counts a " trees" suffix, while energy and
        // income are shown as received.
        assertEquals("0.021 t", text(R.id.textView_mystation_co2));
        assertEquals("0.055 t", text(R.id.textView_mystation_totalco2));
        assertEquals("1.2 trees", text(R.id.textView_mystation_tree));
        assertEquals("3.0 trees", text(R.id.textView_mystation_totaltree));

        server.enqueue(new MockResponse().setBody(DETAIL.replace("1.20kW", "2.50kW")));
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).onRefresh();
        AppLaunch.awaitLoaded(activity);
        // One request from the launch plus one from the refresh.
        assertEquals(2, server.getRequestCount());
        assertEquals("Power: 2.50kW", text(R.id.textView_mystation_power));
    }

    @Test
    public void stationHomeToastsAndShowsNaWhenThePortalIsDown() throws Exception {
        // With the server down the launch request fails, so the home must fall back to NA in every
        // value while keeping each label and unit.
        server.shutdown();
        activity = AppLaunch.start("100");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_net_error), ShadowToast.getTextOfLatestToast());
        assertEquals("Power: NA", text(R.id.textView_mystation_power));
        assertEquals("NA", text(R.id.textView_mystation_eday));
        assertEquals("NA t", text(R.id.textView_mystation_co2));
    }

    @Test
    public void stationHomeLeftBeforeItsReplyArrivesDoesNotCrash() throws Exception {
        // The half-second body delay keeps the reply in flight until after the activity has been
        // destroyed.
        server.enqueue(new MockResponse().setBody(DETAIL).setBodyDelay(500, TimeUnit.MILLISECONDS));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) controller.get().findViewById(R.id.swipe_container);
        controller.pause().stop().destroy();
        // The view outlives its activity, so waiting on its refreshing flag lets the late reply be
        // delivered; the test passes if that delivery throws nothing.
        MockPortal.await(new Callable<Boolean>() {
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
        // Only the launch request was made; no retry followed the teardown.
        assertEquals(1, server.getRequestCount());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
