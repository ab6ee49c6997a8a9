/*
 * Calls every portal method of both GoodweAPIs classes against the mock portal and checks the
 * request path each one builds, URL encoding of user input, and how replies, HTTP errors and a
 * stopped server reach the listener. Methods are found by name through reflection and given a
 * Result as last argument, which doubles as the wait condition. One test also checks that getEday
 * in the com.galdarix.utils copy cancels a call still in flight.
 */
package com.calralio.utils;

import com.calralio.MockPortal;
import com.calralio.listener.DataReceiveListener;
import com.calralio.listener.LoginListener;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GoodweAPIsTest {
    /**
     * Both copies run every case, so the two must keep matching paths and replies.
     */
    private static final Class<?>[] COPIES = {GoodweAPIs.class, com.galdarix.utils.GoodweAPIs.class};

    @Rule
    public final MockPortal portal = new MockPortal();
    private final MockWebServer server = portal.server;

    @Test
    public void loginHandsBackUserAndRoleOrTheFailure() throws Exception {
        for (Class<?> copy : COPIES) {
            // loginFlag 0 succeeds; Result joins userID and roleType with a comma, giving 7,1.
            server.enqueue(new MockResponse().setBody("{\"loginFlag\":\"0\",\"userID\":\"7\",\"roleType\":\"1\"}"));
            Result ok = call(copy, "Login", "demo", "pw");
            // The device token is sent empty and the device type as 2.
            assertEquals("/Mobile/LoginForNotification?username=demo&password=pw&deviceToken=&deviceType=2",
                    server.takeRequest().getPath());
            assertEquals("7,1", ok.success);

            // Flags 1 and 2 map to the missing-user and wrong-password messages.
            server.enqueue(new MockResponse().setBody("{\"loginFlag\":\"1\"}"));
            assertEquals("The user does not exist", call(copy, "Login", "nobody", "pw").failed);
            server.enqueue(new MockResponse().setBody("{\"loginFlag\":\"2\"}"));
            assertEquals("Wrong password", call(copy, "Login", "demo", "bad").failed);
            // Draining the two unread requests keeps takeRequest aligned with the next copy's
            // calls.
            server.takeRequest();
            server.takeRequest();
        }
        for (Class<?> copy : COPIES) {
            server.enqueue(new MockResponse().setBody("{\"loginFlag\":\"2\"}"));
            call(copy, "Login", "a b", "p&w");
            // Input is form-encoded: a space becomes + and an ampersand becomes %26.
            assertEquals("/Mobile/LoginForNotification?username=a+b&password=p%26w&deviceToken=&deviceType=2",
                    server.takeRequest().getPath());
        }
        // A reply that is not JSON ends in the network error message; only this package's copy is
        // checked for it.
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        assertEquals("Network Error!", call(GoodweAPIs.class, "Login", "demo", "pw").failed);

        // With the server stopped both copies report the same network error message.
        server.shutdown();
        for (Class<?> copy : COPIES) {
            assertEquals("Network Error!", call(copy, "Login", "demo", "pw").failed);
        }
    }

    @Test
    public void everyCallReachesItsEndpointAndHandsOnTheReply() throws Exception {
        // Each row holds the method name, the path after /Mobile/, and the arguments that come
        // before the listener.
        Object[][] calls = {
                {"getMyStationList", "GetMyPowerStationByUser?userName=demo", "demo"},
                {"getMapType", "GetMapType"},
                {"getMapData", "GetMapData?username=demo", "demo"},
                {"getMapDataById", "GetMapDataByStationId?stationId=100", "100"},
                {"getStationDetail", "GetMyPowerStationById?stationId=100", "100"},
                {"getLineChart", "GetPacLineChart?stationId=100&date=2026-12-15", "100", "2026-12-15"},
                {"getBarChart", "GetPowerBarChart?stationId=100&queryType=1&date=2026-12", "100", "2026-12", 1},
                {"getEday", "GetEDayForMobile?stationId=100&date=2026-12-15", "100", "2026-12-15"},
                {"getDeviceList", "GetMyDeviceListById?stationId=100", "100"},
                {"getWarrantyMessage", "QueryWarrantyMessageForSN?sn=SN1", "SN1"},
                {"getUserInfo", "GetUserDetail?UserId=1", "1"},
                {"setUserInfo", "UpdateUserDetail?UserId=1&UserName=demo&Password=pw&Email=mail&Language=en",
                        "1", "demo", "pw", "mail"},
                {"quickRegister", "OneClickRegister?BarCodeInfo=BC1&Language=en&Latitude=0.0&Longitude=0.0", "BC1"},
                {"createPowerStation", "CreatePowerStation?UserId=1&BarCodeInfo=BC1&Language=en&Latitude=0.0"
                        + "&Longitude=0.0", "1", "BC1"},
                {"addDevice", "AddDevice?stationId=100&BarCodeInfo=BC1&Language=en&UserId=1", "1", "100", "BC1"},
                {"getPushSettings", "GetPushConfiguration?UserId=1", "1"},
                {"setReceivePush", "SetPushConfigurationForReceivePushInfo?UserId=1&ReceivePushInfo=1&Language=en",
                        "1", "1"},
                {"setReceiveException", "SetPushConfigurationForReceivePushExceptionInfo?UserId=1"
                        + "&ReceivePushExceptionInfo=0&Language=en", "1", "0"},
                {"setReceiveDailyReport", "SetPushConfigurationForReceivePushDailyReportInfo?UserId=1"
                        + "&ReceivePushDailyReportInfo=1&Language=en", "1", "1"},
                {"getNewVersion", "GetNewSoftwareVersion?softwareName=MicoeViewer", "MicoeViewer"},
        };
        for (Class<?> copy : COPIES) {
            for (Object[] c : calls) {
                Object[] args = Arrays.copyOfRange(c, 2, c.length);
                // The reply echoes the method name, so a body handed to the wrong call would not
                // match.
                String body = "{\"call\":\"" + c[0] + "\"}";
                server.enqueue(new MockResponse().setBody(body));
                Result ok = call(copy, (String) c[0], args);
                assertEquals(copy + " " + c[0], "/Mobile/" + c[1], server.takeRequest().getPath());
                // Success hands on the raw body unchanged.
                assertEquals(body, ok.success);

                // A 500 reply gives no success and the failure text error.
                server.enqueue(new MockResponse().setResponseCode(500));
                Result failed = call(copy, (String) c[0], args);
                // Consumed so the next takeRequest returns the next call's request.
                server.takeRequest();
                assertNull(failed.success);
                assertEquals("error", failed.failed);
            }
        }
        for (Class<?> copy : COPIES) {
            server.enqueue(new MockResponse().setBody("{}"));
            call(copy, "setUserInfo", "1", "a b", "p&w", "d@x.org");
            // An at sign is encoded as %40 along with the space and ampersand.
            assertEquals("/Mobile/UpdateUserDetail?UserId=1&UserName=a+b&Password=p%26w&Email=d%40x.org&Language=en",
                    server.takeRequest().getPath());
        }
    }

    @Test
    public void chartCallsCancelTheCallsInFlight() throws Exception {
        // The first request gets no reply and hangs; the second is answered normally.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        server.enqueue(new MockResponse().setBody("{\"eday\":\"1\"}"));
        final Result devices = new Result();
        com.galdarix.utils.GoodweAPIs.getDeviceList("100", devices);
        MockPortal.await(new Callable<Boolean>() {
            public Boolean call() {
                return server.getRequestCount() == 1;
            }
        });
        // Calling getEday while the device list hangs must make that call fail with error while
        // getEday itself succeeds.
        Result eday = call(com.galdarix.utils.GoodweAPIs.class, "getEday", "100", "2026-12-15");
        MockPortal.await(devices);
        assertEquals("error", devices.failed);
        assertEquals("{\"eday\":\"1\"}", eday.success);
    }

    /** Calls the named portal call of one copy and waits for its listener to hear back. */
    private static Result call(Class<?> copy, String name, Object... args) throws Exception {
        Result result = new Result();
        // Every public method with this name is invoked, so each name needs a single overload
        // taking the arguments plus a listener.
        for (Method m : copy.getMethods()) {
            if (m.getName().equals(name)) {
                Object[] all = Arrays.copyOf(args, args.length + 1);
                all[args.length] = result;
                // A null receiver works only because the portal methods are static.
                m.invoke(null, all);
            }
        }
        // Returns after 10 seconds even with no reply, leaving both fields null for the assertions
        // to catch.
        MockPortal.await(result);
        return result;
    }

    /**
     * Implements both listener types so one object serves every method, and Callable so
     * MockPortal.await can poll it.
     */
    static class Result implements DataReceiveListener, LoginListener, Callable<Boolean> {
        String success;
        String failed;

        public void onSuccess(String result) {
            success = result;
        }

        public void onFailed(String msg) {
            failed = msg;
        }

        public void onLoginSuccess(String userId, String roleType) {
            success = userId + "," + roleType;
        }

        public void onLoginFailed(String msg) {
            failed = msg;
        }

        public Boolean call() {
            // Done once either outcome has arrived.
            return success != null || failed != null;
        }
    }
}
