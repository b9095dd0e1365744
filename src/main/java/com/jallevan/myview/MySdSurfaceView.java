/*
 * A SurfaceView that claims every touch: it stops the parent intercepting and reports each event
 * handled.
 */
package com.jallevan.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class MySdSurfaceView extends SurfaceView {
    public MySdSurfaceView(Context context) {
        super(context);
    }

    public MySdSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without calling super, this view's onTouchEvent and touch listeners never receive the
        // event.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
