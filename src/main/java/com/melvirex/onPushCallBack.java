package com.melvirex;

/**
 * Receives a push token from one provider; type is PushApp's SYS_* value of that provider.
 */
public interface onPushCallBack {
    void onToken(int type, String token);
}
