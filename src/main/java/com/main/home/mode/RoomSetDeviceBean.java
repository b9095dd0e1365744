/*
 * Bean carrying a device's alias, ID, product id and list position. getProduct_id replaces a null
 * product id with an empty string and stores it, so that getter never returns null.
 */
package com.main.home.mode;

public class RoomSetDeviceBean {
    private String alias;
    /** Public too: callers read and write .ID. */
    public String ID;
    private String product_id;
    public int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getProduct_id() {
        if (product_id == null) {
            product_id = "";
        }
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
