// Stand-in for an outside wheel widget (TosGallery): small working replacement, members the app calls only.
package com.wheelView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

/**
 * A vertical wheel over an adapter's rows: the row at the centre is the selected one. Dragging and
 * flinging scroll it, it always comes to rest on a row; a tap on another row scrolls to that row.
 */
public class TosGallery extends ViewGroup {
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private static final int VISIBLE_ROWS = 5;
    private SpinnerAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }
    };
    private float pos; // scroll position in rows: the row at the centre
    private boolean cycle;
    private int rowHeight;
    private float lastY, downY;
    private boolean moved;
    private final Scroller scroller;
    private VelocityTracker velocity;
    private final int touchSlop, minFling;

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        setWillNotDraw(false);
    }

    /** Whether scrolling past the last row wraps round to the first. */
    public void setScrollCycle(boolean cycle) {
        this.cycle = cycle;
        layoutRows();
    }

    public void setAdapter(SpinnerAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        pos = 0;
        fillRows();
    }

    public int getSelectedItemPosition() {
        int n = getChildCount();
        if (n == 0) return -1;
        int p = Math.round(pos);
        return cycle ? Math.floorMod(p, n) : Math.max(0, Math.min(n - 1, p));
    }

    public void setSelection(int position) {
        scroller.forceFinished(true);
        pos = position;
        clampPos();
        layoutRows();
    }

    private void fillRows() {
        removeAllViewsInLayout();
        int n = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < n; i++) {
            View v = adapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            addViewInLayout(v, -1, lp != null ? lp : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), true);
        }
        clampPos();
        requestLayout();
        invalidate();
    }

    private void clampPos() {
        if (!cycle) pos = Math.max(0, Math.min(Math.max(0, getChildCount() - 1), pos));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hPad = getPaddingLeft() + getPaddingRight(), vPad = getPaddingTop() + getPaddingBottom();
        int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, hPad, ViewGroup.LayoutParams.MATCH_PARENT);
        int maxW = 0;
        rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int h = c.getLayoutParams().height;
            c.measure(childWidthSpec, h > 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxW = Math.max(maxW, c.getMeasuredWidth());
            rowHeight = Math.max(rowHeight, c.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(maxW + hPad, widthMeasureSpec),
                resolveSize(rowHeight * VISIBLE_ROWS + vPad, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows();
    }

    /** Top of the centre row. */
    protected int centreTop() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - rowHeight) / 2;
    }

    protected int rowHeight() {
        return rowHeight;
    }

    private void layoutRows() {
        int n = getChildCount();
        int top0 = centreTop(), left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        for (int i = 0; i < n; i++) {
            float rel = i - pos;
            if (cycle) rel = rel - n * (float) Math.floor((rel + n / 2f) / n);
            int top = top0 + Math.round(rel * rowHeight);
            View c = getChildAt(i);
            c.layout(left, top, right, top + rowHeight);
            c.setAlpha(Math.max(0.25f, 1f - Math.abs(rel) * 0.3f));
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = lastY = e.getY();
            moved = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(e.getY() - downY) > touchSlop) {
            moved = true;
            lastY = e.getY();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (rowHeight == 0 || getChildCount() == 0) return false;
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = lastY = e.getY();
                moved = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.abs(e.getY() - downY) > touchSlop) moved = true;
                if (moved) {
                    pos += (lastY - e.getY()) / rowHeight;
                    clampPos();
                    layoutRows();
                }
                lastY = e.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                float vy = velocity.getYVelocity();
                velocity.recycle();
                velocity = null;
                int start = Math.round(pos * rowHeight);
                if (!moved) {
                    // A tap scrolls the tapped row to the centre.
                    int rows = Math.round((e.getY() - centreTop() - rowHeight / 2f) / rowHeight);
                    settleTo(start, Math.round(pos) + rows);
                } else if (Math.abs(vy) > minFling) {
                    int max = cycle ? Integer.MAX_VALUE / 2 : (getChildCount() - 1) * rowHeight;
                    scroller.fling(0, start, 0, (int) -vy, 0, 0, cycle ? -max : 0, max);
                    scroller.setFinalY(Math.round(scroller.getFinalY() / (float) rowHeight) * rowHeight);
                } else {
                    settleTo(start, Math.round(pos));
                }
                postInvalidateOnAnimation();
                return true;
        }
        return true;
    }

    private void settleTo(int fromPx, int row) {
        if (!cycle) row = Math.max(0, Math.min(getChildCount() - 1, row));
        scroller.startScroll(0, fromPx, 0, row * rowHeight - fromPx, 200);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset() && rowHeight > 0) {
            pos = scroller.getCurrY() / (float) rowHeight;
            layoutRows();
            postInvalidateOnAnimation();
        }
    }
}
