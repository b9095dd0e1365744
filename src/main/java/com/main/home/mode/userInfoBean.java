package com.main.home.mode;

/** User info reply, read with Gson. */
public class userInfoBean {
    private String userId;
    private String userDB;
    private String userIdType;
    private String areaCode;
    private String phone;
    private String email;
    private String region;
    private String alias;
    private String profilePictUrl;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserDB() { return userDB; }
    public void setUserDB(String userDB) { this.userDB = userDB; }
    public String getUserIdType() { return userIdType; }
    public void setUserIdType(String userIdType) { this.userIdType = userIdType; }
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public String getProfilePictUrl() { return profilePictUrl; }
    public void setProfilePictUrl(String profilePictUrl) { this.profilePictUrl = profilePictUrl; }
}
