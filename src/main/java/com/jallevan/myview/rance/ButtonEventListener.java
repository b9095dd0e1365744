/*
 * Callbacks for up/down clicks on an indexed button, and expand/collapse.
 */
package com.jallevan.myview.rance;

public interface ButtonEventListener {

    void onButtonUpClicked(int btIndex);

    void onButtonDownClicked(int btIndex);

    void onExpand();

    void onCollapse();

}
