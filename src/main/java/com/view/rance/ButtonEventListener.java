/*
 * Callback contract for collapse, expand, and up or down button clicks at a position.
 */
package com.view.rance;

public interface ButtonEventListener {
    void onCollapse();

    void onExpand();

    void onButtonUpClicked(int position);

    void onButtonDownClicked(int position);
}
