package com.main.my.setting.mode;

import java.util.List;

/**
 * Alarm-mail addresses reply {emailList:[{email, en}]}; en "1" means push to that address is on.
 */
public class UserEmailBean {
    private List<ListBean> emailList;

    public List<ListBean> getEmailList() { return emailList; }
    public void setEmailList(List<ListBean> emailList) { this.emailList = emailList; }

    public static class ListBean {
        private String email;
        private String en;

        public String getEmail() { return email; }
        public void setEmail(String email) { this.email = email; }
        public String getEn() { return en; }
        public void setEn(String en) { this.en = en; }
    }
}
