package com.alvelor.record.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.utils.Config;
import com.module.ipc.R;

/**
 * Sticky group headers for an AiSDHistoryAdapter list; draws nothing and adds no offsets for any
 * other adapter.
 */
public class StickHeaderDecoration extends RecyclerView.ItemDecoration{
    private int mItemHeaderHeight;
    private int mTextPaddingLeft;
    private final int mTextHeaderPaddingLeft;
    private Paint mItemHeaderPaint;
    private Paint mLinePaint;
    private Paint mTextPaint;
    private Rect mTextRect;

    public StickHeaderDecoration(Context context, int pageIndex) {
        // All sizes are in pixels; 40dp at density 3.0 gives 120px of header height.
        mItemHeaderHeight = dp2px(context, 40);
        mTextPaddingLeft = dp2px(context, 23);
        // On the AI live page the sticky header text lines up with the row headers at 23dp;
        // elsewhere it is indented to 60dp.
        if(pageIndex == Config.APPUI.INSTANCE.getAILiveActy()){
            mTextHeaderPaddingLeft = dp2px(context, 23);
        }else {
            mTextHeaderPaddingLeft = dp2px(context, 60);
        }

        mTextRect = new Rect();

        mItemHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int itemHeaderPaintColor = context.getColor(R.color.C8_color);
        mItemHeaderPaint.setColor(itemHeaderPaintColor);


        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(dp2px(context, 16));
        mTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        int textPaintColor = context.getColor(R.color.C3_color);
        mTextPaint.setColor(textPaintColor);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(itemHeaderPaintColor);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The instanceof check also covers a null adapter, which falls through without drawing.
        if(parent.getAdapter() instanceof AiSDHistoryAdapter) {
            AiSDHistoryAdapter adapter = (AiSDHistoryAdapter) parent.getAdapter();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                int itemPosition = parent.getChildLayoutPosition(view);
                boolean isItemHeader = adapter.isItemHeader(itemPosition);
                int left = parent.getPaddingLeft();
                //绘制的内容宽度
                int right = parent.getWidth() - parent.getPaddingRight();
                String groupName = adapter.getGroupName(itemPosition);
                // A header row without a group name gets the 1px divider instead of a header band.
                if (isItemHeader && groupName != null) {
                    //绘制区域背景色块
                    c.drawRect(left, view.getTop() - mItemHeaderHeight, right, view.getTop(), mItemHeaderPaint);
                    mTextPaint.getTextBounds(adapter.getGroupName(itemPosition), 0, groupName.length(), mTextRect);
                    //绘制文字
                    c.drawText(groupName, left + mTextPaddingLeft, view.getTop() - mItemHeaderHeight + mItemHeaderHeight / 2 + mTextRect.height() / 2, mTextPaint);
                }else{
                    c.drawRect(left, view.getTop() - 1, right, view.getTop(), mLinePaint);
                }
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if(parent.getAdapter() instanceof AiSDHistoryAdapter) {
            AiSDHistoryAdapter cloudHistoryAdapter = (AiSDHistoryAdapter) parent.getAdapter();
            // Assumes a LinearLayoutManager; any other manager throws ClassCastException here.
            int firstPosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
            // The first visible position may have no bound holder yet, for example during layout
            // or with an empty list; skip drawing then.
            if(parent.findViewHolderForAdapterPosition(firstPosition) == null){
                return;
            }
            View view = parent.findViewHolderForAdapterPosition(firstPosition).itemView;
            // If the next item starts a new group, the current sticky header is being pushed up by
            // it.
            boolean isItemHeader = firstPosition + 1 < cloudHistoryAdapter.getItemCount()
                    && cloudHistoryAdapter.isItemHeader(firstPosition + 1);
            int top = parent.getPaddingTop();
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            if (isItemHeader) {
                //处于不同区域集合下的边缘，第一个item
                int value = Math.min(mItemHeaderHeight, view.getBottom());
                //上提和下推的隐藏
                c.drawRect(left, view.getTop() + top - mItemHeaderHeight, right, top + value, mItemHeaderPaint);
                //绘制内容
                mTextPaint.getTextBounds(cloudHistoryAdapter.getGroupName(firstPosition), 0, cloudHistoryAdapter.getGroupName(firstPosition).length(), mTextRect);
                // The text moves up by the hidden amount, 70px in that example; getGroupName must
                // not return null here or length() throws.
                c.drawText(cloudHistoryAdapter.getGroupName(firstPosition), left + mTextHeaderPaddingLeft, top + mItemHeaderHeight / 2 + mTextRect.height() / 2 - (mItemHeaderHeight - value), mTextPaint);
            } else {
                //处于不同区域集合下的每一个区域中
                //绘制背景
                c.drawRect(left, top, right, top + mItemHeaderHeight, mItemHeaderPaint);
                mTextPaint.getTextBounds(cloudHistoryAdapter.getGroupName(firstPosition), 0, cloudHistoryAdapter.getGroupName(firstPosition).length(), mTextRect);
                c.drawText(cloudHistoryAdapter.getGroupName(firstPosition), left + mTextHeaderPaddingLeft, top + mItemHeaderHeight / 2 + mTextRect.height() / 2, mTextPaint);
            }
            c.save();
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if(parent.getAdapter() instanceof AiSDHistoryAdapter) {
            AiSDHistoryAdapter cloudHistoryAdapter = (AiSDHistoryAdapter) parent.getAdapter();
            int itemPosition = parent.getChildLayoutPosition(view);
            boolean isItemHeader = cloudHistoryAdapter.isItemHeader(itemPosition);
            if (isItemHeader) {
                // Header rows get room for the band; every other row gets 1px for the divider
                // line.
                outRect.top = mItemHeaderHeight;
            }else{
                outRect.top = 1;
            }
        }
    }

    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 23dp at density 2.75 is 63.25,
        // giving 63.
        return (int) (dpValue * scale + 0.5f);
    }
}
