package com.calralio.listener;

/**
 * On success, the user's id and role type are handed back.
 */
public interface LoginListener {
    /**
     *
     * @param userId 用户ID
     * @param roleType 用户角色
     */
    void onLoginSuccess(String userId, String roleType);

    /**
     *
     * @param msg 失败信息
     */
    void onLoginFailed(String msg);

}
