package com.belbenia.laser.mode;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The laser sweeper's saved maps from the cloud ("cmaps"), each with its preview once downloaded.
 */
public class MapsBean {
    private List<CmapsBean> cmaps = new ArrayList<>();

    public List<CmapsBean> getCmaps() {
        return cmaps;
    }

    public void setCmaps(List<CmapsBean> cmaps) {
        this.cmaps = cmaps;
    }

    /** One saved map; mark "1" is the bookmarked map. */
    public static class CmapsBean {
        private int mapid;
        private int devid;
        private String mapname;
        private int cleanid;
        private int timestamp;
        private String descript;
        private String cmapViewUrl;
        private String cmapUrl;
        private String cmapMd5;
        private String mark;
        private Bitmap bitmap;
        private ImageView mapImageView;

        /** A timestamp in seconds as local "yyyy/MM/dd HH:mm". */
        public String getDateTime(int timestamp) {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date(timestamp * 1000L));
        }

        public int getMapid() {
            return mapid;
        }

        public void setMapid(int mapid) {
            this.mapid = mapid;
        }

        public int getDevid() {
            return devid;
        }

        public void setDevid(int devid) {
            this.devid = devid;
        }

        public String getMapname() {
            return mapname;
        }

        public void setMapname(String mapname) {
            this.mapname = mapname;
        }

        public int getCleanid() {
            return cleanid;
        }

        public void setCleanid(int cleanid) {
            this.cleanid = cleanid;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public String getDescript() {
            return descript;
        }

        public void setDescript(String descript) {
            this.descript = descript;
        }

        public String getCmapViewUrl() {
            return cmapViewUrl;
        }

        public void setCmapViewUrl(String cmapViewUrl) {
            this.cmapViewUrl = cmapViewUrl;
        }

        public String getCmapUrl() {
            return cmapUrl;
        }

        public void setCmapUrl(String cmapUrl) {
            this.cmapUrl = cmapUrl;
        }

        public String getCmapMd5() {
            return cmapMd5;
        }

        public void setCmapMd5(String cmapMd5) {
            this.cmapMd5 = cmapMd5;
        }

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public ImageView getMapImageView() {
            return mapImageView;
        }

        public void setMapImageView(ImageView mapImageView) {
            this.mapImageView = mapImageView;
        }
    }
}
