/*
 * Callbacks a video view raises for bookmarks, sharing, item clicks, long press, full screen, and
 * play results with an error code and lock flag.
 */
package com.pellanor;

import android.widget.ImageView;

public interface JCVideoCallBack {
    void onCallBackBookMark(JCCloudRecordBean.ItemsBean remote, ImageView ivBookMark);

    void onShareVideo(String itemName, String videoUrl);

    void onItemClickListener(int position);

    void onLongClickListener();

    void setFullScreen();

    void JcPlayVideoCallBack(int errorCode, boolean isLock);
}
