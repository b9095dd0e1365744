package com.main.my.auth3c;

import java.util.List;

public class UserBean3c {
    private List<SubusersBean> subusers;

    public List<SubusersBean> getSubusers() { return subusers; }
    public void setSubusers(List<SubusersBean> subusers) { this.subusers = subusers; }

    public static class SubusersBean {
        private int userid;
        private String name;
        private String auth;
        private RolesBean roles;

        public int getUserid() { return userid; }
        public void setUserid(int userid) { this.userid = userid; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getAuth() { return auth; }
        public void setAuth(String auth) { this.auth = auth; }
        public RolesBean getRoles() { return roles; }
        public void setRoles(RolesBean roles) { this.roles = roles; }
    }

    public static class RolesBean {
        private int passwordAuth;

        public int getPasswordAuth() { return passwordAuth; }
        public void setPasswordAuth(int passwordAuth) { this.passwordAuth = passwordAuth; }
    }
}
