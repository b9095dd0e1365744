// Stand-in for the calendar view library: small working replacement, members the app calls only.
package com.zallano;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container of a CalendarView. This stand-in never collapses to a single week, so it is
 * always expanded and expand() only asks for a new layout.
 */
public class CalendarLayout extends LinearLayout {
    private boolean expand = true;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isExpand() {
        return expand;
    }

    public void expand() {
        expand = true;
        requestLayout();
    }
}
