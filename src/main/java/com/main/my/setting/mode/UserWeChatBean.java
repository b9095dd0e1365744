package com.main.my.setting.mode;

import java.util.List;

/**
 * WeChat subscribers reply {wxUsers:[{id, nickname, en}]}; en "1" means push to that user is on.
 */
public class UserWeChatBean {
    private List<ListBean> wxUsers;

    public List<ListBean> getWxUsers() { return wxUsers; }
    public void setWxUsers(List<ListBean> wxUsers) { this.wxUsers = wxUsers; }

    public static class ListBean {
        private int id;
        private String nickname;
        private String en;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getEn() { return en; }
        public void setEn(String en) { this.en = en; }
    }
}
