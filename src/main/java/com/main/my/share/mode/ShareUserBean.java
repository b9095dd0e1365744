package com.main.my.share.mode;

import java.util.List;

/** Users a device is shared with, read with Gson. */
public class ShareUserBean {
    private List<ListBean> list;

    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    public static class ListBean {
        private String userId;
        private String userDB;
        private String userIdType;
        private String email;
        private String phone;
        private String areaCode;
        private String usernick;
        private String userAuth;
        private String profilePictUrl;

        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        public String getUserDB() { return userDB; }
        public void setUserDB(String userDB) { this.userDB = userDB; }
        public String getUserIdType() { return userIdType; }
        public void setUserIdType(String userIdType) { this.userIdType = userIdType; }
        public String getEmail() { return email; }
        public void setEmail(String email) { this.email = email; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getAreaCode() { return areaCode; }
        public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
        public String getUsernick() { return usernick; }
        public void setUsernick(String usernick) { this.usernick = usernick; }
        public String getUserAuth() { return userAuth; }
        public void setUserAuth(String userAuth) { this.userAuth = userAuth; }
        public String getProfilePictUrl() { return profilePictUrl; }
        public void setProfilePictUrl(String profilePictUrl) { this.profilePictUrl = profilePictUrl; }
    }
}
