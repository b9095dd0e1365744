package com.main.my.setting.mode;

import java.util.ArrayList;

public class ProductSkills {

    /**
     * Public with no getter or default, so it stays null unless assigned or set from data.
     */
    public SkillsBean skills;

    public static class SkillsBean {
        private ArrayList<Integer> app_push;
        private ArrayList<Integer> video;
        private ArrayList<Integer> wx;

        public ArrayList<Integer> getApp_push() {
            // A setter call with null brings back this lazy creation on the next read.
            if(app_push == null)
                app_push = new ArrayList<>();
            return app_push;
        }

        public void setApp_push(ArrayList<Integer> app_push) {
            this.app_push = app_push;
        }

        public ArrayList<Integer> getVideo() {
            if(video == null)
                video = new ArrayList<>();
            return video;
        }

        public void setVideo(ArrayList<Integer> video) {
            this.video = video;
        }

        public ArrayList<Integer> getWx() {
            if(wx == null)
                wx = new ArrayList<>();
            return wx;
        }

        public void setWx(ArrayList<Integer> wx) {
            this.wx = wx;
        }
    }
}
