/*
 * A full-screen popup with one wheel for picking a whole number from 0 to 300, shown with an "S"
 * suffix, which reports the choice to a callback. The constructor fills the label list that the
 * inner adapter reads, then wires the touch, cancel and submit handlers and preselects the given
 * value. On submit the wheel's selected position is reported as the value, because label i sits at
 * index i. A tap above the pop_layout panel, cancel, or submit each close the window.
 */
package com.ov3.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.utils.MyUtil;
import com.module.ov3.R;
import com.wheelView.TosGallery;
import com.wheelView.WheelView;

import java.util.ArrayList;

public class DelayTImeWheelPopupWind extends PopupWindow {

    private Context context;
    WheelView minuteWheel = null;
    View mDecorView = null;
    boolean mStart = false;
    /**
     * Labels for the wheel, one per value, where the index equals the value; the adapter reads
     * this list directly.
     */
    private ArrayList<String> yearMonthShowViewList = new ArrayList<String>();

    private Button mSubmit, mCancel;
    private View mMenuView;
    private String tag, dayTime;


    /**
     * Invoked only from the submit button, with the selected number from 0 to 300.
     */
    public interface onSetCallBack {
        void onBirthCallBack(int minute);
    }

    /**
     * minute picks the initially selected row; a value of 301 or more skips the preselection, so
     * the wheel keeps its default row.
     */
    public DelayTImeWheelPopupWind(Context context, final onSetCallBack onCallback, int minute) {

        super(context);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_ov3_delaytime, null);
        // 获取按钮
        mCancel = (Button) mMenuView.findViewById(R.id.sd_device_cancel);
        mSubmit = (Button) mMenuView.findViewById(R.id.sd_device_submit);
        yearMonthShowViewList.clear();
        // Builds 301 labels for 0 through 300; single digits get a leading space, so 7 becomes "
        // 7".
        for (int i = 0; i < 301; i++) {
            if (i < 10)
                yearMonthShowViewList.add(" " + i);
            else {
                yearMonthShowViewList.add(i + "");
            }
            if (minute == i) {
                minute = i;
            }
        }
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top of pop_layout inside the full-screen content view marks where the
                // visible panel starts; a release above it counts as a tap outside.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, not only the ones that
                // dismiss.
                return true;
            }
        });
        minuteWheel = (WheelView) mMenuView.findViewById(R.id.format_Math);
        minuteWheel.setVisibility(View.VISIBLE);
        minuteWheel.setScrollCycle(false);
        minuteWheel.setAdapter(new minuteAdapter());
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the number itself because the labels are stored in ascending
                // order from 0.
                int minute = minuteWheel.getSelectedItemPosition();
                onCallback.onBirthCallBack(minute);
                dismiss();
            }
        });
        if (minute < 301) {
            minuteWheel.setSelection(minute);
        }
    }

    /**
     * Supplies one centred black text row per label in yearMonthShowViewList.
     */
    private class minuteAdapter extends BaseAdapter {
        int mHeight = 50;

        public minuteAdapter() {
            // Row height comes from MyUtil.pixelToDp applied to 50, computed once when the adapter
            // is created.
            mHeight = (int) MyUtil.pixelToDp(context, mHeight);
        }

        @Override
        public int getCount() {
            return yearMonthShowViewList == null ? 0 : yearMonthShowViewList
                    .size();
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; the wheel is driven by position, not by id.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return yearMonthShowViewList.get(position);
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {

            TextView mTextView = null;
            // A new TextView is styled only when no recycled view is passed in; a reused view
            // keeps its style and only gets new text.
            if (v == null) {
                v = new TextView(context);
                v.setLayoutParams(new TosGallery.LayoutParams(
                        LayoutParams.MATCH_PARENT, mHeight));
                mTextView = (TextView) v;
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mTextView.setTextColor(Color.BLACK);
                mTextView.setGravity(Gravity.CENTER);
            } else {
                mTextView = (TextView) v;
            }
            // Appends "S" to the label, so value 5 is shown as " 5S".
            String result = yearMonthShowViewList.get(pos) + "S";
            mTextView.setText(result);
            return v;
        }
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
