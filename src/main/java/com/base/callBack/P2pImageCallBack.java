/*
 * Listener receiving an image's bytes together with its width and height.
 */
package com.base.callBack;

public interface P2pImageCallBack {
    public void onImage(byte[] image, int w, int h);
}
