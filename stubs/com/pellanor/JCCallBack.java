// Stand-in for the outside video player library (JCVideoPlayer): small working replacement, members the app calls only.
package com.pellanor;

import android.widget.ImageView;

/**
 * Callbacks of a player set up from a cloud list row (setUp with a JCCallBack): the same events as
 * JCVideoCallBack, with the bookmark reported on a CloudBean item.
 */
public interface JCCallBack {
    void onCallBackBookMark(CloudBean.ItemsBean remote, ImageView ivBookMark);

    void onShareVideo(String videoUrl, String fileLocalPath);

    void onItemClickListener(int position);

    void onLongClickListener();

    void setFullScreen();

    void JcPlayVideoCallBack(int errorCode, boolean isLock);
}
