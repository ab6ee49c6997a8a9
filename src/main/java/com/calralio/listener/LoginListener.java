package com.calralio.listener;

/**
 * On success, both the token and the account are handed back.
 */
public interface LoginListener {
    /**
     *
     * @param token 返回的登录令牌
     * @param account 登录名
     */
    void onLoginSuccess(String token, String account);

    /**
     *
     * @param msg 失败信息
     */
    void onLoginFailed(String msg);

}
