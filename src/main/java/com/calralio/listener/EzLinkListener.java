/*
 * Callback interface reporting a start, each found WiFiModuleItem, a timeout, and the final list
 * of found items.
 */
package com.calralio.listener;

import com.calralio.bean.WiFiModuleItem;

import java.util.List;

public interface EzLinkListener {
    void onStart();

    void onSuccess(WiFiModuleItem wiFiModuleItem);

    void onTimeOut();

    void onComplete(List<WiFiModuleItem> scanWiFiModuleItems);
}
