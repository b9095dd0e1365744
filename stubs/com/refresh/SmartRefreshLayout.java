// Stand-in for the pull-to-refresh library's SmartRefreshLayout: small working replacement, members the app calls only.
package com.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.refresh.layout.api.RefreshFooter;
import com.refresh.layout.api.RefreshHeader;
import com.refresh.layout.api.RefreshLayout;
import com.refresh.layout.listener.OnLoadMoreListener;
import com.refresh.layout.listener.OnRefreshListener;

/**
 * Content (the XML children) with a header pulled down from above (refresh) and a footer pulled up
 * from below (load more). A pull past the header/footer height on release starts the refresh or
 * load and calls its listener; finishRefresh/finishLoadMore close it again.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private View header, footer;
    private int headerHeight, footerHeight;
    private float dragRate = 0.5f;
    private boolean enableRefresh = true, enableLoadMore, manualLoadMore, overScrollDrag = true, overScrollBounce = true,
            pureScroll, headerTranslation = true, footerTranslation = true, disableWhenRefresh, disableWhenLoading,
            scrollWhenRefreshed = true, scrollWhenLoaded = true, autoLoadMore = true, loadWhenNotFull = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE, dragging;
    private float offset, downY;
    private boolean touching, couldScrollUp, couldScrollDown;
    private ValueAnimator animator;
    private final int touchSlop;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = this::onContentScrolled;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(100);
        footerHeight = dp(60);
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---- set-up -----------------------------------------------------------------------------

    public void setRefreshHeader(RefreshHeader h) {
        if (header != null) removeView(header);
        header = (View) h;
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        applyOffset();
    }

    public void setRefreshFooter(RefreshFooter f) {
        if (footer != null) removeView(footer);
        footer = (View) f;
        // A footer that stays behind the content is drawn first, so the content covers it.
        addView(footer, f.getSpinnerStyle().fixed ? 0 : -1,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight, Gravity.BOTTOM));
        if (!manualLoadMore) enableLoadMore = true;
        applyOffset();
    }

    public void setHeaderHeight(float dp) {
        headerHeight = dp(dp);
        if (header != null) header.getLayoutParams().height = headerHeight;
        requestLayout();
    }

    public void setFooterHeight(float dp) {
        footerHeight = dp(dp);
        if (footer != null) footer.getLayoutParams().height = footerHeight;
        requestLayout();
    }

    public void setDragRate(float rate) { dragRate = rate; }

    public void setEnableRefresh(boolean b) { enableRefresh = b; }

    public void setEnableLoadMore(boolean b) { enableLoadMore = b; manualLoadMore = true; }

    public void setEnableOverScrollDrag(boolean b) { overScrollDrag = b; }

    public void setEnableOverScrollBounce(boolean b) { overScrollBounce = b; }

    public void setEnablePureScrollMode(boolean b) { pureScroll = b; }

    public void setEnableHeaderTranslationContent(boolean b) { headerTranslation = b; }

    public void setEnableFooterTranslationContent(boolean b) { footerTranslation = b; }

    public void setDisableContentWhenRefresh(boolean b) { disableWhenRefresh = b; }

    public void setDisableContentWhenLoading(boolean b) { disableWhenLoading = b; }

    public void setEnableScrollContentWhenRefreshed(boolean b) { scrollWhenRefreshed = b; }

    public void setEnableScrollContentWhenLoaded(boolean b) { scrollWhenLoaded = b; }

    public void setEnableAutoLoadMore(boolean b) { autoLoadMore = b; }

    public void setEnableLoadMoreWhenContentNotFull(boolean b) { loadWhenNotFull = b; }

    public void setEnableNestedScroll(boolean b) { setNestedScrollingEnabled(b); }

    public void setOnRefreshListener(OnRefreshListener l) { refreshListener = l; }

    public void setOnLoadMoreListener(OnLoadMoreListener l) { loadMoreListener = l; }

    // ---- state ------------------------------------------------------------------------------

    private void startRefresh() {
        state = REFRESHING;
        animateTo(headerHeight, null);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        state = LOADING;
        animateTo(-footerHeight, null);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    @Override
    public void finishRefresh() {
        if (state != REFRESHING) return;
        state = IDLE;
        View target = scrollTarget();
        // New rows arrived at the top while the header was open: show them, from the list's top.
        if (scrollWhenRefreshed && target != null && target.canScrollVertically(-1)) {
            if (target instanceof AbsListView) ((AbsListView) target).setSelection(0);
            else target.scrollBy(0, -Integer.MAX_VALUE / 4);
        }
        animateTo(0, null);
    }

    @Override
    public void finishLoadMore() {
        if (state != LOADING) return;
        state = IDLE;
        final View target = scrollTarget();
        final int by = footerHeight;
        // The loaded rows sit where the footer was: scroll them into view.
        animateTo(0, scrollWhenLoaded && target != null ? () -> {
            if (target instanceof AbsListView) ((AbsListView) target).scrollListBy(by);
            else target.scrollBy(0, by);
        } : null);
    }

    private boolean triggerRefresh() {
        return enableRefresh && !pureScroll && (header == null || header.isEnabled());
    }

    private boolean triggerLoadMore() {
        return enableLoadMore && !pureScroll && (footer == null || footer.isEnabled());
    }

    // ---- content ----------------------------------------------------------------------------

    private boolean isContent(View v) {
        return v != header && v != footer;
    }

    /** The view that scrolls: the first scrolling descendant of the content, else the content. */
    private View scrollTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (isContent(c)) {
                View s = findScrolling(c);
                return s != null ? s : c;
            }
        }
        return null;
    }

    private static View findScrolling(View v) {
        if (v.getVisibility() != VISIBLE) return null;
        if (v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View s = findScrolling(g.getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View t = scrollTarget();
        return t != null && !t.canScrollVertically(-1) && (triggerRefresh() || overScrollDrag || pureScroll);
    }

    private boolean canPullUp() {
        View t = scrollTarget();
        if (t == null || t.canScrollVertically(1)) return false;
        boolean full = t.canScrollVertically(-1);
        return (triggerLoadMore() && (full || loadWhenNotFull)) || overScrollDrag || pureScroll;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    /** Content scrolled by itself (fling): auto load at the bottom, bounce at the edges. */
    private void onContentScrolled() {
        View t = scrollTarget();
        if (t == null) return;
        boolean up = t.canScrollVertically(-1), down = t.canScrollVertically(1);
        boolean hitTop = couldScrollUp && !up, hitBottom = couldScrollDown && !down;
        couldScrollUp = up;
        couldScrollDown = down;
        if (state != IDLE || touching || !isEnabled() || animator != null && animator.isRunning()) return;
        if (hitBottom && autoLoadMore && triggerLoadMore() && up) {
            startLoadMore();
        } else if (overScrollBounce && (hitTop || hitBottom)) {
            animateTo(hitTop ? dp(24) : -dp(24), () -> animateTo(0, null));
        }
    }

    // ---- touch ------------------------------------------------------------------------------

    private boolean busyBlocksContent() {
        return state == REFRESHING && disableWhenRefresh || state == LOADING && disableWhenLoading;
    }

    private void detectDrag(float y) {
        float dy = y - downY;
        if (dy > touchSlop && canPullDown()) dragging = 1;
        else if (dy < -touchSlop && canPullUp()) dragging = -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int a = e.getActionMasked();
        if (a == MotionEvent.ACTION_DOWN) touching = true;
        else if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) touching = false;
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!isEnabled()) return false;
        if (state != IDLE) return busyBlocksContent();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) detectDrag(e.getY());
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled()) return false;
        if (state != IDLE) return busyBlocksContent();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                dragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) detectDrag(e.getY());
                if (dragging != 0) {
                    float d = (e.getY() - downY) * dragRate;
                    offset = dragging > 0 ? Math.max(0, d) : Math.min(0, d);
                    applyOffset();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging > 0 && offset >= headerHeight && triggerRefresh()) startRefresh();
                else if (dragging < 0 && -offset >= footerHeight && triggerLoadMore()) startLoadMore();
                else animateTo(0, null);
                dragging = 0;
                return true;
        }
        return true;
    }

    // ---- moving -----------------------------------------------------------------------------

    private void animateTo(float to, final Runnable end) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(offset, to).setDuration(250);
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            applyOffset();
        });
        if (end != null) animator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) { cancelled = true; }

            @Override
            public void onAnimationEnd(Animator animation) { if (!cancelled) end.run(); }
        });
        animator.start();
    }

    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (isContent(c)) c.setTranslationY(offset > 0 && headerTranslation || offset < 0 && footerTranslation ? offset : 0);
        }
        if (header != null) {
            header.setTranslationY(offset - headerHeight);
            ((RefreshHeader) header).onMoving(Math.max(0, offset) / headerHeight, state == REFRESHING);
        }
        if (footer != null) {
            RefreshFooter f = (RefreshFooter) footer;
            if (f.getSpinnerStyle().fixed) {
                footer.setTranslationY(0);
                footer.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
            } else {
                footer.setTranslationY(footerHeight + offset);
            }
            f.onMoving(Math.max(0, -offset) / footerHeight, state == LOADING);
        }
    }
}
