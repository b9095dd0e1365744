/*
 * Draws group headers for a RecyclerView whose adapter implements Groups, and keeps the current
 * group's header pinned at the top while scrolling. getItemOffsets reserves a header-height gap
 * above each group's first item and a 1-pixel gap above every other item. onDraw fills those gaps
 * with a band and group name, or with a divider line. onDrawOver paints the pinned header above
 * the children and slides it up as the next group's first item arrives. When the adapter is not a
 * Groups, none of the three draws or reserves anything.
 */
package com.main.my.notification.history.mode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.module.main.R;

public class HistoryDecorationStickHeader extends RecyclerView.ItemDecoration {

    /** A history list whose items fall into named groups; each history adapter is one. */
    public interface Groups {
        /**
         * onDraw and getItemOffsets ask this for each laid-out child; onDrawOver asks it for the
         * position after the first visible one.
         */
        boolean isItemHeader(int position);

        String getGroupName(int position);
    }

    /**
     * 绘制标签的画笔
     */
    private Paint mItemHeaderPaint;
    private Paint mTextPaint;
    /**
     * Uses the header background color and paints the 1-pixel divider above non-header items.
     */
    private Paint mLinePaint;

    /**
     * 标签高度
     */
    private int mItemHeaderHeight;

    /**
     * 标签文字排版的范文
     */
    private Rect mTextRect;

    /**
     * Text inset for headers drawn inside the list; the pinned header uses the wider
     * mTextHeaderPaddingLeft.
     */
    private int mTextPaddingLeft;
    private int mTextHeaderPaddingLeft;

    /**
     * Sizes are converted from dp once here; at density 2.0 the band is 80 px high and the insets
     * are 46 px and 120 px.
     */
    public HistoryDecorationStickHeader(Context context) {
        mItemHeaderHeight = dp2px(context, 40);
        mTextPaddingLeft = dp2px(context, 23);
        mTextHeaderPaddingLeft = dp2px(context, 60);

        mTextRect = new Rect();

        // 标签画笔
        mItemHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int headerBg = context.getColor(R.color.C8_color);
        mItemHeaderPaint.setColor(headerBg);
        // 标签文字画笔
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(dp2px(context, 16));
        mTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        mTextPaint.setColor(context.getColor(R.color.C3_color));

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(headerBg);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() instanceof Groups) {
            Groups adapter = (Groups) parent.getAdapter();
            int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                int position = parent.getChildLayoutPosition(view);

                /* 每个分组内的第一个的位置应该显示标题 */
                boolean isItemHeader = adapter.isItemHeader(position);

                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();

                String groupName = adapter.getGroupName(position);
                // The band fills the gap getItemOffsets left above the view. The baseline sits at
                // band middle plus half the text height, so an 80 px band and 30 px text bounds
                // put it 55 px below the band top. A null name draws a divider instead.
                if (isItemHeader && groupName != null) {
                    // 绘制标签
                    canvas.drawRect(left, view.getTop() - mItemHeaderHeight,
                            right, view.getTop(), mItemHeaderPaint);
                    // 绘制标签文字
                    mTextPaint.getTextBounds(adapter.getGroupName(position), 0, groupName.length(), mTextRect);
                    canvas.drawText(groupName,
                            left + mTextPaddingLeft,
                            view.getTop() - mItemHeaderHeight + mItemHeaderHeight / 2 + mTextRect.height() / 2, mTextPaint);
                } else {
                    // Fills the 1-pixel gap reserved above a non-header item.
                    canvas.drawRect(left, view.getTop() - 1,
                            right, view.getTop(), mLinePaint);
                }

            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() instanceof Groups) {
            Groups adapter = (Groups) parent.getAdapter();
            // 获取可视区域第一个itemView的位置
            int firstVisibleItemPos = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
            // 获取当前可视区域中第一个itemView，拿不到时直接返回
            if (parent.findViewHolderForAdapterPosition(firstVisibleItemPos) == null) {
                return;
            }

            View view = parent.findViewHolderForAdapterPosition(firstVisibleItemPos).itemView;

            // The pinned header is pushed only when the next item starts a new group; the count
            // check keeps the last item from reading past the end.
            boolean isItemHeader = firstVisibleItemPos + 1 < parent.getAdapter().getItemCount()
                    && adapter.isItemHeader(firstVisibleItemPos + 1);

            int top = parent.getPaddingTop();
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            if (isItemHeader) {
                // Once the first visible view's bottom is above header height, the band's bottom
                // follows it, so the next header pushes this one off. Example: an 80 px band with
                // the view bottom at 50 gives bottom 50, and the text moves up by 30.
                int bottom = Math.min(mItemHeaderHeight, view.getBottom());
                canvas.drawRect(left, view.getTop() + top - mItemHeaderHeight,
                        right, top + bottom, mItemHeaderPaint);

                mTextPaint.getTextBounds(adapter.getGroupName(firstVisibleItemPos), 0, adapter.getGroupName(firstVisibleItemPos).length(), mTextRect);
                canvas.drawText(adapter.getGroupName(firstVisibleItemPos),
                        left + mTextHeaderPaddingLeft,
                        top + mItemHeaderHeight / 2 + mTextRect.height() / 2 - (mItemHeaderHeight - bottom), mTextPaint);
            } else {
                // 标签画笔
                canvas.drawRect(left, top, right, top + mItemHeaderHeight, mItemHeaderPaint);

                // 标签文字画笔
                mTextPaint.getTextBounds(adapter.getGroupName(firstVisibleItemPos), 0, adapter.getGroupName(firstVisibleItemPos).length(), mTextRect);
                // With no new group next, the band stays fixed at the top padding, and the text is
                // centred in it.
                canvas.drawText(adapter.getGroupName(firstVisibleItemPos),
                        left + mTextHeaderPaddingLeft,
                        top + mItemHeaderHeight / 2 + mTextRect.height() / 2, mTextPaint);
            }

            canvas.save();
        }

    }

    /**
     * 此方法为了吸顶效果
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() instanceof Groups) {
            Groups adapter = (Groups) parent.getAdapter();
            int itemPosition = parent.getChildLayoutPosition(view);
            /* 每个分组内的第一个的位置应该用来放标签 */
            if (adapter.isItemHeader(itemPosition)) {
                // These gaps must match what onDraw paints into: header height above a group's
                // first item, 1 pixel above the rest.
                outRect.top = mItemHeaderHeight;
            } else {
                outRect.top = 1;
            }
        }
    }

    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 23 dp at density 1.5 is 34.5,
        // giving 35.
        return (int) (dpValue * scale + 0.5f);
    }

}
