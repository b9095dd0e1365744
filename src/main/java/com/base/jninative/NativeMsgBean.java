/*
 * Holds a string key type and the variadic argument array given to its constructor; its getters
 * and setters are private, so code outside the class can set the fields only through the
 * constructor.
 */
package com.base.jninative;

public class NativeMsgBean {

    private String KeyType;
    private Object[] objects;

    public NativeMsgBean(String KeyType, Object...objects) {
        this.KeyType = KeyType;
        this.objects = objects;
    }

    private void setKeyType(String KeyType) {
        this.KeyType = KeyType;
    }

    private String getKeyType() {
        return KeyType;
    }

    private void setObject(Object...objects) {
        this.objects = objects;
    }

    private Object[] getObject() {
        return objects;
    }
}
