package com.cat.history;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.module.cat.R;

//悬停头部
public class HistoryDecorationStickHeader extends RecyclerView.ItemDecoration {

    private Paint mItemHeaderPaint;
    private Paint mTextPaint;
    private Paint mLinePaint;

    private int mItemHeaderHeight;
    private int mTextPaddingLeft;
    private int mTextHeaderPaddingLeft;
    private Rect mTextRect;

    /**
     * Sizes are in dp converted to pixels once; a density change after construction is not picked
     * up.
     */
    public HistoryDecorationStickHeader(Context context) {
        mItemHeaderHeight = dp2px(context, 40);
        mTextPaddingLeft = dp2px(context, 23);
        mTextHeaderPaddingLeft = dp2px(context, 60);
        mTextRect = new Rect();
        mItemHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        int color = context.getColor(R.color.C8_color);


        mItemHeaderPaint.setColor(color);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(dp2px(context, 16));
        mTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        mTextPaint.setColor(context.getColor(R.color.C3_color));
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(color);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only a HistoryAdapter can say which positions start a group, so any other adapter gets
        // no decoration.
        if (!(parent.getAdapter() instanceof HistoryAdapter)) {
            return;
        }
        HistoryAdapter adapter = (HistoryAdapter) parent.getAdapter();

        //当前页面可见的item个数
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            //获取子view（item布局view）
            View view = parent.getChildAt(i);
            //获取当前View对应的position
            int position = parent.getChildLayoutPosition(view);
            //判断当前position是否应该绘制header布局
            boolean isHeader = adapter.isItemHeader(position);

            int paddingLeft = parent.getPaddingLeft();
            int paddingRight = parent.getWidth() - parent.getPaddingRight();
            String text = adapter.getGroupName(position);
            if (isHeader && text != null) {
                //如果position与你对应的item应该是header那么先绘制Header背景再绘制Header文字
                c.drawRect(paddingLeft, view.getTop() - mItemHeaderHeight, paddingRight, view.getTop(), mItemHeaderPaint);
                mTextPaint.getTextBounds(adapter.getGroupName(position), 0, text.length(), mTextRect);
                // Text baseline sits at the header's vertical middle plus half the text height;
                // with a 40dp header and 12px text the baseline is 6px below centre.
                c.drawText(text, paddingLeft + mTextPaddingLeft, view.getTop() - mItemHeaderHeight + mItemHeaderHeight / 2 + mTextRect.height() / 2, mTextPaint);
            } else {

                // One-pixel divider filling the 1px top offset of non-header items.
                c.drawRect(paddingLeft, view.getTop() - 1, paddingRight, view.getTop(), mLinePaint);
            }
        }

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof HistoryAdapter)) {
            return;
        }
        HistoryAdapter adapter = (HistoryAdapter) parent.getAdapter();

        //获取当前页面显示的第一个view（item布局view）
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // The first visible position may have no bound holder yet, for example during layout, so
        // nothing is drawn then.
        if (parent.findViewHolderForAdapterPosition(position) == null) {
            return;
        }
        View view = parent.findViewHolderForAdapterPosition(position).itemView;

        //判断position+1对应的item是不是应该绘制header布局
        boolean isHeaderView = adapter.isItemHeader(position + 1);

        //如果position+1对应的布局是Header布局,那么第一个item应该固定住，不用滚动
        int top = parent.getPaddingTop();
        int paddingLeft = parent.getPaddingLeft();
        int paddingRight = parent.getWidth() - parent.getPaddingRight();
        if (isHeaderView) {
            // Clamping to the first view's bottom shrinks the header as that view scrolls off;
            // with a 100px header and a bottom at 60px, the text moves up by 40px.
            int bottom = Math.min(mItemHeaderHeight, view.getBottom());
            c.drawRect(paddingLeft, top + view.getTop() - mItemHeaderHeight, paddingRight, top + bottom, mItemHeaderPaint);
            mTextPaint.getTextBounds(adapter.getGroupName(position), 0, adapter.getGroupName(position).length(), mTextRect);
            c.drawText(adapter.getGroupName(position), paddingLeft + mTextHeaderPaddingLeft,
                    top + (mItemHeaderHeight / 2 + mTextRect.height() / 2) - (mItemHeaderHeight - bottom), mTextPaint);
        } else {
            //绘制第一个固定在顶部的header布局view
            c.drawRect(paddingLeft, top, paddingRight, top + mItemHeaderHeight, mItemHeaderPaint);
            mTextPaint.getTextBounds(adapter.getGroupName(position), 0, adapter.getGroupName(position).length(), mTextRect);
            c.drawText(adapter.getGroupName(position),
                    paddingLeft + mTextHeaderPaddingLeft,
                    top + mItemHeaderHeight / 2 + mTextRect.height() / 2, mTextPaint);
        }
        c.save();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getAdapter() instanceof HistoryAdapter)) {
            return;
        }
        HistoryAdapter adapter = (HistoryAdapter) parent.getAdapter();
        //判断当前view对应的item是不是应该显示头部布局
        int position = parent.getChildLayoutPosition(view);

        if (adapter.isItemHeader(position)) {
            // Header items get room for the full header; every other item gets one pixel for the
            // divider drawn in onDraw.
            outRect.top = mItemHeaderHeight;
        } else {
            outRect.top = 1;
        }

    }

    private int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, so 23dp at density 2.75 gives
        // 63px.
        return (int) (dp * scale + 0.5f);
    }

}
