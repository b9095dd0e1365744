/*
 * SurfaceView that keeps every touch sequence for itself: on each event it asks its parent chain
 * not to intercept, then reports the event as handled.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class MySdSurfaceView extends SurfaceView {
  public MySdSurfaceView(Context context) {
    super(context);
  }

  public MySdSurfaceView(Context context, AttributeSet attr) {
    super(context, attr);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    //通知parent，sd区域不要拦截touchEvent
    MySdSurfaceView.this.getParent().requestDisallowInterceptTouchEvent(true);
    // Returning true without calling super means this view's own onTouchEvent and touch listeners
    // never see the event.
    return true;
  }
}
