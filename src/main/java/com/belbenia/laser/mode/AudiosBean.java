package com.belbenia.laser.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice packages the cloud offers for the laser sweeper (getLaserDeviceAudios "list").
 */
public class AudiosBean {
    private List<AudioLisBean> audioList = new ArrayList<>();

    public List<AudioLisBean> getAudioList() {
        return audioList;
    }

    public void setAudioList(List<AudioLisBean> audioList) {
        this.audioList = audioList;
    }

    /** One voice package: language, gender ("0"/"1"), download url, md5 and file id. */
    public static class AudioLisBean {
        private int id;
        private String lang;
        private String gender;
        private String url;
        private String md5;
        private String fileid;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getFileid() {
            return fileid;
        }

        public void setFileid(String fileid) {
            this.fileid = fileid;
        }
    }
}
