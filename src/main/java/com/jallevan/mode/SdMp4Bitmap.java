package com.jallevan.mode;

import android.graphics.Bitmap;

/** Thumbnail of a downloaded SD clip. */
public class SdMp4Bitmap {
    private int time;
    private Bitmap bitmap;
    private String fileName;
    private boolean play;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
