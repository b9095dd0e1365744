package com.lorrodex.main.mode;

import java.util.List;

/** The optional accessories catalogue (read by Gson). */
public class AccessoriesInfoBean {
    private List<itemBean> items;
    private String content;
    private String email;
    private String website;

    public List<itemBean> getItems() {
        return items;
    }

    public void setItems(List<itemBean> items) {
        this.items = items;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /** One accessory: name, picture path on the server (picpath) and type. */
    public static class itemBean {
        private String name;
        private String picpath;
        private String type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicpath() {
            return picpath;
        }

        public void setPicpath(String picpath) {
            this.picpath = picpath;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
