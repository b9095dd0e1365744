/*
 * Decides, for each drag, whether this pager or its parent handles the gesture. Each touch-down
 * first claims the gesture and records the start point. Each move then compares the offset from
 * that point with a 50-pixel threshold. Depending on whether the current page is the first, the
 * last or one in between, it either keeps the claim or releases it to the parent. Every event is
 * then passed on to the normal pager handling.
 */
package com.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.viewpager2.ViewPager2;

/**
 * 根据滑动方向和当前页决定是否允许父容器拦截触摸事件
 */
public class MyViewPager2 extends ViewPager2 {

    private float x1, y1;

    public MyViewPager2(Context context) {
        super(context);
    }

    public MyViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming on down stops the parent from taking the gesture before any move has
                // been judged.
                getParent().requestDisallowInterceptTouchEvent(true);
                x1 = ev.getX();
                y1 = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentItem = getCurrentItem();
                float x2 = ev.getX();
                float y2 = ev.getY();
                // On the first page, a rightward drag of more than 50 px (for example x1 = 100 to
                // x2 = 170) goes to the parent, since there is no earlier page. A vertical drag
                // over 50 px also goes to the parent, and anything smaller stays with the pager.
                // Horizontal is tested first, so a diagonal drag past both limits counts as
                // horizontal.
                if (currentItem == 0) {
                    // 第一个fragment
                    if (x2 - x1 > 50) {//右滑 --->前一个页面
                        // 父组件需要这个触摸事件
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (y2 - y1 > 50 || y2 - y1 < -50) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (currentItem == getAdapter().getItemCount() - 1) {
                    // 最后一个fragment
                    if (x1 - x2 > 50) {
                        //左滑 ----》后一个页面
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (x1 - x2 < -50) {
                        // 右滑 --->前一个页面
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (y2 - y1 > 50 || y2 - y1 < -50) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {//中间的fragment
                    // On a middle page, every horizontal drag over 50 px stays with the pager for
                    // paging, and only a mainly vertical one is released to the parent.
                    if (x1 - x2 > 50) {//左滑 ----》后一个页面
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (x1 - x2 < -50) {// 右滑 --->前一个页面
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (y2 - y1 > 50 || y2 - y1 < -50) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
