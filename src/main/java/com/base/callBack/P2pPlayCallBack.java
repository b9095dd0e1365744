/*
 * Listener receiving playback status changes as a single integer code.
 */
package com.base.callBack;

public interface P2pPlayCallBack {
    public void onPlayStatus(int status);

}
