/*
 * Adds two int action codes, 101 and 102, to those of JCUsersAction.
 */
package com.pellanor;

public interface JCUserActionStandard extends JCUsersAction {
    int ON_CLICK_START_THUMB = 101;
    int ON_CLICK_BLANK = 102;
}
