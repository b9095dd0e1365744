/*
 * Listener receiving MP4 data chunks with size, an end flag and timing.
 */
package com.base.callBack;

public interface P2pMp4CallBack {
    public void onP2pMp4CallBack(byte[] data, int size, boolean endflag, int timing);
}
