/*
 * Callbacks for full screen, bookmarking a record item with its icon view, sharing a video, and
 * downloading a file or its thumbnail.
 */
package com.pellanor;

import android.widget.ImageView;

import java.io.File;

public interface JCFeedCallBack {

    void setJCFullScreen();

    void onJCBookMark(JCCloudRecordBean.ItemsBean remote, ImageView ivBookMark);

    void onJCShareVideo(String videoUrl,String fileName);

    void JCDownloadFile(File saveFile, String videoUrl, boolean isDownThumb);

}
