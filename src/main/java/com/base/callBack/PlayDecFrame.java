/*
 * Listener receiving decoded YUV frames with size and timestamp, plus buffering state changes.
 */
package com.base.callBack;

public interface PlayDecFrame {
    public void onDecFrame(String uid, int Width, int Height, int YuvSize, long pts, byte[] yuv);

    public void onVideoBuffing(String uid, boolean isBuffing);

}
