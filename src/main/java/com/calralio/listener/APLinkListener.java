/*
 * Callback interface for a linking process, with separate start, success, error and stop events
 * for normal linking and for a reset, plus a network-name list and a scanned device list.
 */
package com.calralio.listener;

import com.calralio.bean.WiFiModuleItem;

import java.util.ArrayList;
import java.util.List;

public interface APLinkListener
{
    void onStart();

    void onSuccess();

    void onError(String error);

    void onStop();

    void onStartForReset();

    void onSuccessForReset();

    void onErrorForReset(String error);

    void onNetworkList(ArrayList<String> list);

    void onScanDevice(List<WiFiModuleItem> scanWiFiModuleList);
}
