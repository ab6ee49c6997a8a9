/*
 * Wraps the portal's mobile HTTP endpoints. Each static method builds a GET URL from API_URL plus
 * query parameters and hands it to OkHttpUtil.get with a callback that forwards to the caller's
 * listener. Login parses the JSON reply and maps loginFlag to success or a localized failure
 * message. Every other method passes the raw response text to DataReceiveListener.onSuccess and
 * reports any error as onFailed with "error". Several URLs read shared values from Constants
 * (ChannelId, current location) and from LocaleUtil, so those must be set before the call. Results
 * arrive only through the listener, never as return values.
 */
package com.calralio.utils;

import com.calralio.MyApplication;
import com.calralio.R;
import com.calralio.listener.DataReceiveListener;
import com.calralio.listener.LoginListener;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

import static com.galdarix.utils.GoodweAPIs.encode;

public class GoodweAPIs {
    /**
     * The host comes from the portal.host system property, read once when the class loads, with a
     * fixed fallback, so changing the property later leaves these constants unchanged.
     */
    public static final String HOST = System.getProperty("portal.host", "http://203.0.113.1");
    /**
     * Every endpoint URL is this prefix followed by the action name and its query string.
     */
    public static final String API_URL = HOST + "/Mobile/";

    public static void Login(String name, String password, final LoginListener listener){
        // Constants.ChannelId is sent as the device token and deviceType is always 2, so ChannelId
        // should be set before logging in or an empty token is sent.
        String url =API_URL + "LoginForNotification?username=" + encode(name) + "&password=" + encode(password)
                + "&deviceToken=" + Constants.ChannelId + "&deviceType=2";
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Transport errors are reported with this fixed English text, and the exception
                // itself is not passed on.
                listener.onLoginFailed("Network Error!");
            }

            @Override
            public void onResponse(Object response) {
                if (response != null) {
                    try {
                        // Malformed JSON or a missing loginFlag, userID or roleType key throws
                        // JSONException, which lands in the catch below.
                        JSONObject jo = new JSONObject(response.toString());
                        String loginFlag = jo.getString("loginFlag");
                        // loginFlag is compared as text: "0" passes userID and roleType to
                        // onLoginSuccess, while "1" and "2" give the localized unknown-user and
                        // wrong-password messages.
                        if (loginFlag.equals("0")) {
                            listener.onLoginSuccess(jo.getString("userID"), jo.getString("roleType"));
                        } else if (loginFlag.equals("1")) {
                            listener.onLoginFailed(MyApplication.getContext().getString(R.string.toast_login_user_not_exist));
                        } else if (loginFlag.equals("2")) {
                            listener.onLoginFailed(MyApplication.getContext().getString(R.string.toast_login_password_error));
                        }
                    } catch (JSONException e) {
                        // JSON errors reuse the network message, so the listener cannot tell a bad
                        // reply from a failed connection.
                        listener.onLoginFailed("Network Error!");
                    }
                }
            }
        });
    }

    /**
     * All DataReceiveListener methods here share one shape: onFailed always gets the literal
     * "error", and onSuccess gets the raw response text, which leaves JSON parsing to the
     * listener.
     */
    public static void getMyStationList(String userName, final DataReceiveListener listener) {
        String url = API_URL + "GetMyPowerStationByUser?userName=" + encode(userName);
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                // response.toString() is forwarded unparsed, so the listener decides what the body
                // means.
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void getMapType(final DataReceiveListener listener) {
        // GetMapType takes no parameters, so this URL is fixed for a given HOST.
        String url = API_URL + "GetMapType";
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void getMapData(String userName, final DataReceiveListener listener) {
        String url = API_URL + "GetMapData?username=" + userName;
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void getMapDataById(String stationId, final DataReceiveListener listener) {
        // Station ids, serial numbers, user ids and dates are appended as given; only names,
        // passwords, emails and bar codes pass through encode.
        String url = API_URL + "GetMapDataByStationId?stationId=" + stationId;
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void getStationDetail(String stationId, final DataReceiveListener listener) {
        String url = API_URL + "GetMyPowerStationById?stationId=" + stationId;
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void getLineChart(String stationId, String date, final DataReceiveListener listener) {
        // Only the three chart and daily-energy queries call OkHttpUtil.cancelAll before sending,
        // so switching dates or chart types goes through that step each time; the other endpoints
        // never call it.
        OkHttpUtil.cancelAll();
        String url = API_URL + "GetPacLineChart?stationId=" + stationId + "&date=" + date;
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void getBarChart(String stationId, String date, int type, final DataReceiveListener listener) {
        OkHttpUtil.cancelAll();
        // The int type is appended in decimal as queryType, so 2 gives queryType=2.
        String url = API_URL + "GetPowerBarChart?stationId=" + stationId + "&queryType=" + type + "&date=" + date;
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void getEday(String stationId, String date, final DataReceiveListener listener) {
        // Sends the same stationId and date pair as getLineChart, so both can be issued for one
        // selected day.
        OkHttpUtil.cancelAll();
        String url = API_URL + "GetEDayForMobile?stationId=" + stationId + "&date=" + date;
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void getDeviceList(String stationId, final DataReceiveListener listener) {
        String url = API_URL + "GetMyDeviceListById?stationId=" + stationId;
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void getWarrantyMessage(String sn, final DataReceiveListener listener) {
        String url = API_URL + "QueryWarrantyMessageForSN?sn=" + sn;
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void getUserInfo(String userId, final DataReceiveListener listener) {
        // Parameter names are sent exactly as written, with UserId capitalised here and in the
        // update and push endpoints but stationId in lower case.
        String url = API_URL + "GetUserDetail?UserId=" + userId;
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void setUserInfo(String userId, String name, String password, String email,
                                   final DataReceiveListener listener) {
        // Language comes from LocaleUtil, so a device set to Chinese sends zh and every other
        // language sends en.
        String url = API_URL + "UpdateUserDetail?UserId=" + userId + "&UserName="
                + encode(name) + "&Password=" + encode(password) + "&Email=" + encode(email) + "&Language="
                + LocaleUtil.getLocale();
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void quickRegister(String barCode, final DataReceiveListener listener) {
        // Latitude and Longitude come from Constants and are appended with Java's double
        // formatting; if no location was ever stored they go out as 0.0.
        String url = API_URL + "OneClickRegister?BarCodeInfo=" + encode(barCode) + "&Language="
                + LocaleUtil.getLocale() + "&Latitude=" + Constants.currentLatitude
                + "&Longitude=" + Constants.currentLongitude;
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void createPowerStation(String userId, String barCode, final DataReceiveListener listener) {
        // Sends the same location fields as quickRegister, plus the caller's userId as UserId.
        String url = API_URL + "CreatePowerStation?UserId=" + userId + "&BarCodeInfo=" + encode(barCode)
                + "&Language=" + LocaleUtil.getLocale() + "&Latitude=" + Constants.currentLatitude
                + "&Longitude=" + Constants.currentLongitude;
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void addDevice(String userId, String stationId, String barCode, final DataReceiveListener listener) {
        // Unlike createPowerStation, no location is sent; the query carries only the station id,
        // bar code, language and user id.
        String url = API_URL + "AddDevice?stationId=" + stationId + "&BarCodeInfo=" + encode(barCode)
                + "&Language=" + LocaleUtil.getLocale() + "&UserId=" + userId;
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void getPushSettings(String userId, final DataReceiveListener listener) {
        String url = API_URL + "GetPushConfiguration?UserId=" + userId;
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
              listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void setReceivePush(String userId, String onoff, final DataReceiveListener listener) {
        // onoff is appended as given, so callers must pass the exact text the endpoint expects;
        // the same holds for the exception and daily-report switches below.
        String url = API_URL + "SetPushConfigurationForReceivePushInfo?UserId=" + userId
                + "&ReceivePushInfo=" + onoff + "&Language=" + LocaleUtil.getLocale();
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void setReceiveException(String userId, String onoff, final DataReceiveListener listener) {
        // Same shape as setReceivePush, differing only in the action name and in the parameter
        // that carries onoff.
        String url = API_URL + "SetPushConfigurationForReceivePushExceptionInfo?UserId=" + userId
                + "&ReceivePushExceptionInfo=" + onoff + "&Language=" + LocaleUtil.getLocale();
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void setReceiveDailyReport(String userId, String onoff, final DataReceiveListener listener) {
        String url = API_URL + "SetPushConfigurationForReceivePushDailyReportInfo?UserId=" + userId
                + "&ReceivePushDailyReportInfo=" + onoff + "&Language=" + LocaleUtil.getLocale();
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }

    /**
     * appName is sent as softwareName, and the raw reply goes to the listener unparsed, like the
     * other lookups.
     */
    public static void getNewVersion(String appName, final DataReceiveListener listener) {
        String url = API_URL + "GetNewSoftwareVersion?softwareName=" + appName;
        OkHttpUtil.get(url, new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                listener.onSuccess(response.toString());
            }
        });
    }
}
