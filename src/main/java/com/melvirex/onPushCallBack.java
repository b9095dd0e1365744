package com.melvirex;

public interface onPushCallBack {
    void onToken(int type, String token);
}
