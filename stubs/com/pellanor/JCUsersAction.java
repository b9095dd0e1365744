// Stand-in for the outside video player library (JCVideoPlayer): small working replacement, members the app calls only.
package com.pellanor;

/**
 * Action codes of user events on a player; JCUserActionStandard adds the standard player's own.
 */
public interface JCUsersAction {
    int ON_CLICK_START_ICON = 0;
    int ON_CLICK_START_ERROR = 1;
    int ON_AUTO_COMPLETE = 2;
    int ON_CLICK_PAUSE = 3;
    int ON_CLICK_RESUME = 4;
    int ON_ENTER_FULLSCREEN = 5;
}
