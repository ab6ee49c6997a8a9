package com.calralio.listener;

/**
 * Callers parse the result text themselves, as AboutActivity does with JSONObject.
 */
public interface DataReceiveListener {
    /**
     *
     * @param result  JSON string
     */
    void onSuccess(String result);

    /**
     *
     * @param msg 失败信息
     */
    void onFailed(String msg);

}
