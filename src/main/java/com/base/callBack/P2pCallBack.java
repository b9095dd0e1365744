/*
 * Listener notified by uid of P2P connect, disconnect and destroy events.
 */
package com.base.callBack;

public interface P2pCallBack {
    public void p2pConnect(String uid);

    public void p2pDisConnect(String uid);

    public void p2pDestroy(String uid);

}
