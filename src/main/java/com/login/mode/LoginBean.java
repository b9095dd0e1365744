package com.login.mode;

import com.main.home.mode.userInfoBean;

/** Login, code-login, register and password reply, read with Gson. */
public class LoginBean {
    private String token;
    private int expireAt;
    private UserInfoBean userInfo;

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public int getExpireAt() { return expireAt; }
    public void setExpireAt(int expireAt) { this.expireAt = expireAt; }
    public UserInfoBean getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfoBean userInfo) { this.userInfo = userInfo; }

    /** The user fields of the login answer, the same as the user-info answer's. */
    public static class UserInfoBean extends userInfoBean {
    }
}
