package com.main.home.mode;

/** One home of the group-homes reply [{homeID, homeName, homeAddress, homeDB, auth}]. */
public class HomeBean {
    private int homeID;
    private String homeName;
    private String homeAddress;
    private String homeDB;
    private String auth;
    private int position;

    public HomeBean(int homeID, String homeName, String homeAddress, String homeDB, String auth, int position) {
        this.homeID = homeID;
        this.homeName = homeName;
        this.homeAddress = homeAddress;
        this.homeDB = homeDB;
        this.auth = auth;
        this.position = position;
    }

    public int getHomeID() { return homeID; }
    public void setHomeID(int homeID) { this.homeID = homeID; }
    public String getHomeName() { return homeName; }
    public void setHomeName(String homeName) { this.homeName = homeName; }
    public String getHomeAddress() { return homeAddress; }
    public void setHomeAddress(String homeAddress) { this.homeAddress = homeAddress; }
    public String getHomeDB() { return homeDB; }
    public void setHomeDB(String homeDB) { this.homeDB = homeDB; }
    public String getAuth() { return auth; }
    public void setAuth(String auth) { this.auth = auth; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
}
