package com.main.home.mode;

import java.util.List;

/** One home's reply with its members, read with Gson. */
public class homeMemberBean {
    private String homeName;
    private String homeAddress;
    private int roomsNum;
    private List<MembersBean> members;

    public String getHomeName() { return homeName; }
    public void setHomeName(String homeName) { this.homeName = homeName; }
    public String getHomeAddress() { return homeAddress; }
    public void setHomeAddress(String homeAddress) { this.homeAddress = homeAddress; }
    public int getRoomsNum() { return roomsNum; }
    public void setRoomsNum(int roomsNum) { this.roomsNum = roomsNum; }
    public List<MembersBean> getMembers() { return members; }
    public void setMembers(List<MembersBean> members) { this.members = members; }

    public static class MembersBean {
        private int memberID;
        private String memberDB;
        private String memberAccount;
        private String memberAuth;
        private String memberHeadImgUrl;
        private String name;

        public int getMemberID() { return memberID; }
        public void setMemberID(int memberID) { this.memberID = memberID; }
        public String getMemberDB() { return memberDB; }
        public void setMemberDB(String memberDB) { this.memberDB = memberDB; }
        public String getMemberAccount() { return memberAccount; }
        public void setMemberAccount(String memberAccount) { this.memberAccount = memberAccount; }
        public String getMemberAuth() { return memberAuth; }
        public void setMemberAuth(String memberAuth) { this.memberAuth = memberAuth; }
        public String getMemberHeadImgUrl() { return memberHeadImgUrl; }
        public void setMemberHeadImgUrl(String memberHeadImgUrl) { this.memberHeadImgUrl = memberHeadImgUrl; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }
}
