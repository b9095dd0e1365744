// Stand-in for an outside bottom pop-up menu: small working replacement, members the app calls only.
package com.bottompopmenu;

/** One row of a BottomMenuFragment: its text, and for LEFT_TEXT_RIGHT_CHECK whether it shows a check. */
public class MenuItem {
    public enum MenuItemStyle {
        COMMON, LEFT_TEXT_RIGHT_CHECK
    }

    final String text;
    final MenuItemStyle style;
    final boolean checked;

    public MenuItem(String text, MenuItemStyle style, boolean checked) {
        this.text = text;
        this.style = style;
        this.checked = checked;
    }
}
