/*
 * Draws grouped section headers for a RecyclerView whose adapter is a NotificationAdapter.
 * getItemOffsets reserves 40dp above each header row and 1px above other rows, onDraw paints the
 * group background and name or a thin line into those gaps, and onDrawOver paints a pinned header
 * for the first visible row at the top. When the following row starts a new group, the pinned
 * header shrinks and its text moves up with the scrolling row. The pinned header is skipped when
 * the first visible row has no group name, and every callback returns early for any other adapter
 * type.
 */
package com.main.my.notification.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.module.main.R;

public class StickNotificationHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Pixel height of the header gap, shared by getItemOffsets, onDraw and onDrawOver; all three
     * must use the same value for headers to line up with their rows.
     */
    private int mItemHeaderHeight;
    private int mTextPaddingLeft;
    private Paint mItemHeaderPaint;
    private Paint mTextPaint;
    private Paint mLinePaint;
    /**
     * Reused by each draw to measure the group name, avoiding an allocation per frame.
     */
    private Rect mTextRect;

    public StickNotificationHeaderDecoration(Context context) {
        mItemHeaderHeight = dp2px(context, 40);
        mTextPaddingLeft = dp2px(context, 23);
        mTextRect = new Rect();
        //绘制分类背景头的画笔
        mItemHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        @ColorInt int headerBgColor = context.getColor(R.color.C8_color);
        mItemHeaderPaint.setColor(headerBgColor);
        //绘制文字画笔
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(dp2px(context, 16));
        mTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        @ColorInt int textColor = context.getColor(R.color.C3_color);
        mTextPaint.setColor(textColor);
        //绘制细线的画笔
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Shares the header background color, so lines and headers match.
        mLinePaint.setColor(headerBgColor);
    }

    //绘制在item下面
    @Override
    public void onDraw(@NonNull Canvas c, RecyclerView parent, @NonNull RecyclerView.State state) {
        View child;
        int position;
        // Only NotificationAdapter lists are decorated; other adapters get no drawing.
        if (!(parent.getAdapter() instanceof NotificationAdapter)) {
            return;
        }
        NotificationAdapter adapter = (NotificationAdapter) parent.getAdapter();
        int childCount = parent.getChildCount();
        //遍历recyclerview的childView 绘制背景头和细线
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            position = parent.getChildLayoutPosition(child);
            boolean isItemHeader = adapter.isItemHeader(position);
            int childLeft = parent.getPaddingLeft();
            int childRight = parent.getWidth() - parent.getPaddingRight();
            // The name is read for every row, and only header rows that have one get a painted
            // header.
            String groupName = adapter.getGroupName(position);
            // A header row whose group name is null falls to the line branch, leaving most of its
            // reserved 40dp gap blank.
            if (isItemHeader && groupName != null) {
                /*
                 * 绘制Item的背景
                 * */
                c.drawRect(childLeft,
                        child.getTop() - mItemHeaderHeight,
                        childRight,
                        child.getTop(),
                        mItemHeaderPaint);
                /*
                 * 绘制Item的字体，居中绘制
                 * */
                mTextPaint.getTextBounds(groupName, 0, groupName.length(), mTextRect);
                // Baseline centers the text in the gap: top minus header height, plus half header,
                // plus half text height. Example: density 3 gives 120px; child top 300 and text
                // height 42 give 300 - 120 + 60 + 21 = 261.
                c.drawText(groupName,
                        childLeft + mTextPaddingLeft,
                        child.getTop() - mItemHeaderHeight + mItemHeaderHeight / 2 + mTextRect.height() / 2,
                        mTextPaint);
            } else {
                /*
                 * 绘制非头部条目的Item细线
                 * */
                c.drawRect(childLeft,
                        child.getTop() - 1,
                        childRight,
                        child.getTop(),
                        mLinePaint);
            }
        }
    }

    // 画悬浮头部 覆盖在item上面
    @Override
    public void onDrawOver(@NonNull Canvas c, RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof NotificationAdapter)) {
            return;
        }
        NotificationAdapter adapter = (NotificationAdapter) parent.getAdapter();
        // Unchecked cast: a layout manager other than LinearLayoutManager throws here.
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
        // Returns early when no holder is laid out for the first visible position or that row has
        // no group name, so nothing pinned is drawn and no null text is measured below.
        if (parent.findViewHolderForAdapterPosition(firstVisibleItemPosition) == null
                || adapter.getGroupName(firstVisibleItemPosition) == null) {
            return;
        }

        View child = parent.findViewHolderForAdapterPosition(firstVisibleItemPosition)
                .itemView;

        //判断下一个item是否是头部
        boolean isItemHeader = firstVisibleItemPosition + 1 < adapter.getItemCount()
                && adapter.isItemHeader(firstVisibleItemPosition + 1);
        final int parentPaddingTop = parent.getPaddingTop();
        final int childLeft = parent.getPaddingLeft();
        final int childRight = parent.getWidth() - parent.getPaddingRight();
        /*
         * 绘制粘连效果
         * */
        if (isItemHeader) {
            // The pinned header is cut to the first visible row's remaining bottom edge. Example:
            // header 120px, child bottom 90 gives headerHeight 90, so the text rises by 30px.
            final int headerHeight = Math.min(mItemHeaderHeight, child.getBottom());
            /*
             * 绘制头部背景
             * */
            c.drawRect(childLeft,
                    parentPaddingTop + child.getTop() - mItemHeaderHeight,
                    childRight,
                    parentPaddingTop + headerHeight,
                    mItemHeaderPaint);
            /*
             * 绘制头部文字
             * */
            mTextPaint.getTextBounds(adapter.getGroupName(firstVisibleItemPosition), 0, adapter.getGroupName(firstVisibleItemPosition).length(), mTextRect);
            // The group name for the first visible row was checked for null above.
            c.drawText(adapter.getGroupName(firstVisibleItemPosition),
                    childLeft + mTextPaddingLeft,
                    parentPaddingTop + mItemHeaderHeight / 2 + mTextRect.height() / 2 - (mItemHeaderHeight - headerHeight),
                    mTextPaint);
        } else {
            /*
             * 绘制头部背景
             * */
            c.drawRect(childLeft,
                    parentPaddingTop,
                    childRight,
                    mItemHeaderHeight + parentPaddingTop,
                    mItemHeaderPaint);
            /*
             * 绘制头部文字
             * */
            mTextPaint.getTextBounds(adapter.getGroupName(firstVisibleItemPosition), 0, adapter.getGroupName(firstVisibleItemPosition).length(), mTextRect);
            // No group change follows, so the full-height header stays fixed at the top padding
            // with centered text.
            c.drawText(adapter.getGroupName(firstVisibleItemPosition),
                    childLeft + mTextPaddingLeft,
                    parentPaddingTop + mItemHeaderHeight / 2 + mTextRect.height() / 2,
                    mTextPaint);
        }
        c.save();
    }

    /**
     * Sets the gaps onDraw fills: header height above header rows and one pixel above the rest.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof NotificationAdapter)) {
            return;
        }
        NotificationAdapter adapter = (NotificationAdapter) parent.getAdapter();
        int position = parent.getChildLayoutPosition(view);
        // Uses the view's layout position, the same position onDraw asks the adapter about.
        boolean isItemHead = adapter.isItemHeader(position);
        if (isItemHead) {
            outRect.top = mItemHeaderHeight;
        } else {
            outRect.top = 1;
        }

    }

    /**
     * Multiplies dp by display density and adds 0.5 before truncating, rounding to the nearest
     * pixel; at density 1.5, 16dp becomes 24.
     */
    private int dp2px(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }
}
