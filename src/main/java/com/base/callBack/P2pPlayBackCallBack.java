/*
 * Listener for playback events: video timestamps per uid, recorded days per month, seek positions
 * and SD time lists.
 */
package com.base.callBack;

public interface P2pPlayBackCallBack {
    public void onVideoPTS(String uid, long pts);

    public void onSdPlayBackDays(String strUid, int year, int month, int nDays);

    public void onSeek(int seekpostion);

    public void onSdTime(int count, int year, int[] days, int[] times);
}
