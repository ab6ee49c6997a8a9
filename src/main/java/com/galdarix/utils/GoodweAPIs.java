/*
 * Wraps each server endpoint in a static method that builds a GET URL under API_URL and hands a
 * callback to OkHttpUtil.get. Each callback forwards the raw response text to
 * DataReceiveListener.onSuccess, or reports the literal "error" through onFailed, so parsing is
 * left to the caller. Only Login parses the reply itself and reports through LoginListener. Some
 * parameters come from Constants and LocaleUtil at call time, so those must be set first.
 * Free-text values go through encode, while ids, dates and switch values are appended as given.
 */
package com.galdarix.utils;

import com.calralio.MyApplication;
import com.galdarix.R;
import com.calralio.listener.DataReceiveListener;
import com.calralio.listener.LoginListener;
import com.calralio.utils.OkHttpUtil;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GoodweAPIs {
    /**
     * Read once when the class loads: the portal.host system property wins, otherwise the built-in
     * default applies, and later changes to the property do not reach API_URL. Each endpoint is
     * API_URL plus its name, e.g. HOST + "/Mobile/GetMapType".
     */
    public static final String HOST = System.getProperty("portal.host", "http://203.0.113.10:802");
    public static final String API_URL = HOST + "/Mobile/";

    // Escapes a user-entered value for use as a query parameter
    public static String encode(String value) {
        // Returns null for null input. Callers concatenate the result, so the URL then carries the
        // text "null".
        if (value == null) {
            return null;
        }
        try {
            // Form encoding turns spaces into "+" and reserved characters into UTF-8 percent
            // escapes, e.g. "a b&c" becomes "a+b%26c", so a value cannot split the query into
            // extra parameters.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the raw value is not
            // reached in practice.
            return value;
        }
    }

    public static void Login(String name, String password, final LoginListener listener) {
        // deviceToken is Constants.ChannelId as it stands at call time, so an unset id goes out as
        // an empty value. deviceType is fixed at 2.
        OkHttpUtil.get(API_URL + "LoginForNotification?username=" + encode(name) + "&password=" + encode(password)+"&deviceToken="+Constants.ChannelId+"&deviceType=2", new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Transport errors report the fixed text "Network Error!" rather than a localized
                // string.
                listener.onLoginFailed("Network Error!");
            }

            @Override
            public void onResponse(Object response) {
                // A null response calls neither listener method.
                if (response != null) {
                    try {
                        JSONObject jo = new JSONObject(response.toString());
                        String loginFlag = jo.getString("loginFlag");
                        // Flag "0" passes on the user ID and role type, while "1" and "2" map to
                        // the localized user-missing and wrong-password messages. Any other flag
                        // value calls neither listener method.
                        if (loginFlag.equals("0")) {
                            listener.onLoginSuccess(jo.getString("userID"), jo.getString("roleType"));
                        } else if (loginFlag.equals("1")) {
                            listener.onLoginFailed(MyApplication.getContext().getString(R.string.toast_login_user_not_exist));
                        } else if (loginFlag.equals("2")) {
                            listener.onLoginFailed(MyApplication.getContext().getString(R.string.toast_login_password_error));
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or that lacks a needed key, is reported the
                        // same way as a transport error.
                        listener.onLoginFailed("Network Error!");
                    }
                }
            }
        });
    }

    public static void getMyStationList(String userName, final DataReceiveListener listener) {
        OkHttpUtil.get(API_URL + "GetMyPowerStationByUser?userName=" + encode(userName), new OkHttpUtil.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listener.onFailed("error");
            }

            @Override
            public void onResponse(Object response) {
                // The body goes out unparsed, and each caller decodes its own JSON.
                listener.onSuccess(response.toString());
            }
        });
    }

    public static void getMapType(final DataReceiveListener listener) {
        OkHttpUtil.get(API_URL + "GetMapType", new OkHttpUtil.ResultCallback() {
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
        OkHttpUtil.get(API_URL + "GetMapData?username=" + encode(userName), new OkHttpUtil.ResultCallback() {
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
        // stationId is appended as given; the ids in the methods below are treated the same way.
        OkHttpUtil.get(API_URL + "GetMapDataByStationId?stationId=" + stationId, new OkHttpUtil.ResultCallback() {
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
        OkHttpUtil.get(API_URL + "GetMyPowerStationById?stationId=" + stationId, new OkHttpUtil.ResultCallback() {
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
        // The two chart queries and the daily-energy query call OkHttpUtil.cancelAll before
        // sending, which the other endpoints do not.
        OkHttpUtil.cancelAll();
        OkHttpUtil.get(API_URL + "GetPacLineChart?stationId=" + stationId + "&date=" + date, new OkHttpUtil.ResultCallback() {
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
        // type is sent in decimal as the queryType parameter. date is sent as given, so the caller
        // decides its format.
        OkHttpUtil.get(API_URL + "GetPowerBarChart?stationId=" + stationId + "&queryType=" + type + "&date=" + date, new OkHttpUtil.ResultCallback() {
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
        OkHttpUtil.cancelAll();
        OkHttpUtil.get(API_URL + "GetEDayForMobile?stationId=" + stationId + "&date=" + date, new OkHttpUtil.ResultCallback() {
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
        OkHttpUtil.get(API_URL + "GetMyDeviceListById?stationId=" + stationId, new OkHttpUtil.ResultCallback() {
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
        // The serial number is appended as given.
        OkHttpUtil.get(API_URL + "QueryWarrantyMessageForSN?sn=" + sn, new OkHttpUtil.ResultCallback() {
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
        OkHttpUtil.get(API_URL + "GetUserDetail?UserId=" + userId, new OkHttpUtil.ResultCallback() {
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

    public static void setUserInfo(String userId, String name, String password, String email, final DataReceiveListener listener) {
        // Language is "zh" or "en" from LocaleUtil. The user name, password and email are encoded,
        // but the user id is not.
        OkHttpUtil.get(API_URL + "UpdateUserDetail?UserId=" + userId + "&UserName=" + encode(name) + "&Password=" + encode(password) + "&Email=" + encode(email) + "&Language=" + LocaleUtil.getLocale(), new OkHttpUtil.ResultCallback() {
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
        // Latitude and longitude are read from Constants at call time and print as Java doubles,
        // so an unset coordinate appears as "0.0".
        OkHttpUtil.get(API_URL + "OneClickRegister?BarCodeInfo=" + encode(barCode) + "&Language=" + LocaleUtil.getLocale() + "&Latitude=" + Constants.currentLatitude + "&Longitude=" + Constants.currentLongitude, new OkHttpUtil.ResultCallback() {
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
        // Uses the same coordinate and language handling as quickRegister, plus the caller's
        // userId.
        OkHttpUtil.get(API_URL + "CreatePowerStation?UserId=" + userId + "&BarCodeInfo=" + encode(barCode) + "&Language=" + LocaleUtil.getLocale() + "&Latitude=" + Constants.currentLatitude + "&Longitude=" + Constants.currentLongitude, new OkHttpUtil.ResultCallback() {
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
        // Unlike createPowerStation this sends no coordinates. The station id and user id go out
        // as given.
        OkHttpUtil.get(API_URL + "AddDevice?stationId=" + stationId + "&BarCodeInfo=" + encode(barCode) + "&Language=" + LocaleUtil.getLocale() + "&UserId=" + userId, new OkHttpUtil.ResultCallback() {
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
        OkHttpUtil.get(API_URL + "GetPushConfiguration?UserId=" + userId, new OkHttpUtil.ResultCallback() {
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
        // onoff is passed through as given. The three push setters differ only in endpoint and
        // parameter name.
        OkHttpUtil.get(API_URL + "SetPushConfigurationForReceivePushInfo?UserId=" + userId + "&ReceivePushInfo=" + onoff + "&Language=" + LocaleUtil.getLocale(), new OkHttpUtil.ResultCallback() {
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
        OkHttpUtil.get(API_URL + "SetPushConfigurationForReceivePushExceptionInfo?UserId=" + userId + "&ReceivePushExceptionInfo=" + onoff + "&Language=" + LocaleUtil.getLocale(), new OkHttpUtil.ResultCallback() {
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
        OkHttpUtil.get(API_URL + "SetPushConfigurationForReceivePushDailyReportInfo?UserId=" + userId + "&ReceivePushDailyReportInfo=" + onoff + "&Language=" + LocaleUtil.getLocale(), new OkHttpUtil.ResultCallback() {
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

    public static void getNewVersion(String appName, final DataReceiveListener listener) {
        // appName is appended as given.
        OkHttpUtil.get(API_URL + "GetNewSoftwareVersion?softwareName=" + appName, new OkHttpUtil.ResultCallback() {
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
