// Stand-in for an outside swipe-menu row layout: small working replacement, members the app calls only.
package com.swipeiteam;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content and whose other children are menu buttons hidden
 * beside it (right of it with left swipe, else left of it). A horizontal swipe reveals them; it
 * stays open past half way. One row is open at a time; in iOS mode a touch elsewhere while a row
 * is open only closes that row.
 */
public class SwipeMenuLayout extends ViewGroup {
    private static SwipeMenuLayout openMenu;

    private boolean ios, leftSwipe = true, swipeEnable = true;
    private int menuWidth;
    private float downX, downY, lastX;
    private boolean dragging, blocked;
    private ValueAnimator animator;
    private VelocityTracker velocity;
    private final int touchSlop;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public SwipeMenuLayout setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    public boolean isLeftSwipe() {
        return leftSwipe;
    }

    public void setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
        requestLayout();
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    /** Opens the menu with an animation (closing any other open row). */
    public void smoothExpand() {
        if (openMenu != null && openMenu != this) openMenu.quickClose();
        openMenu = this;
        animateTo(leftSwipe ? menuWidth : -menuWidth);
    }

    /** Closes the menu at once. */
    public void quickClose() {
        if (animator != null) animator.cancel();
        if (openMenu == this) openMenu = null;
        scrollTo(0, 0);
    }

    private void smoothClose() {
        if (openMenu == this) openMenu = null;
        animateTo(0);
    }

    private void animateTo(int x) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        animator.addUpdateListener(a -> scrollTo((int) a.getAnimatedValue(), 0));
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int h = content.getMeasuredHeight();
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View m = getChildAt(i);
            if (m.getVisibility() == GONE) continue;
            m.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, m.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            menuWidth += m.getMeasuredWidth();
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) return;
        int w = getMeasuredWidth();
        getChildAt(0).layout(0, 0, w, getChildAt(0).getMeasuredHeight());
        int x = leftSwipe ? w : -menuWidth;
        for (int i = 1; i < getChildCount(); i++) {
            View m = getChildAt(i);
            if (m.getVisibility() == GONE) continue;
            m.layout(x, 0, x + m.getMeasuredWidth(), m.getMeasuredHeight());
            x += m.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            blocked = false;
            if (openMenu != null && openMenu != this) {
                openMenu.smoothClose();
                blocked = ios;
            }
        }
        if (blocked) return true; // iOS mode: this gesture only closed the other row
        // A sideways move makes the swipe this row's at once, before the list (its ItemTouchHelper) takes it past the slop.
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && swipeEnable && getParent() != null
                && Math.abs(e.getX() - downX) > Math.abs(e.getY() - downY)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = e.getY();
                dragging = false;
                // A touch on the content of an open row closes it instead of clicking the content.
                return getScrollX() != 0 && isOnContent(e.getX());
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                if (swipeEnable && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                    dragging = true;
                    lastX = e.getX();
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean isOnContent(float x) {
        float cx = x + getScrollX();
        return cx >= 0 && cx < getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = e.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && swipeEnable && Math.abs(e.getX() - downX) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    int x = getScrollX() + (int) (lastX - e.getX());
                    scrollTo(leftSwipe ? Math.max(0, Math.min(menuWidth, x)) : Math.min(0, Math.max(-menuWidth, x)), 0);
                }
                lastX = e.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                float vx = velocity.getXVelocity();
                velocity.recycle();
                velocity = null;
                if (dragging) {
                    int open = Math.abs(getScrollX());
                    boolean flingOpen = leftSwipe ? vx < -1000 : vx > 1000;
                    boolean flingClose = leftSwipe ? vx > 1000 : vx < -1000;
                    if (!flingClose && (flingOpen || open > menuWidth / 2)) smoothExpand();
                    else smoothClose();
                } else if (getScrollX() != 0) {
                    smoothClose();
                } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                dragging = false;
                return true;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (openMenu == this) openMenu = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
