/*
 * A full-screen popup with two wheels for picking an hour (00 to 23) and a minute (00 to 59),
 * which reports the choice as two-digit strings. The constructor builds zero-padded label lists
 * for both wheels and records the indices that match the incoming hour and minute strings. It then
 * wires the outside-touch, cancel and submit handlers and preselects those indices. The two inner
 * adapters read the same lists, so a position on either wheel indexes straight into its list. On
 * submit the positions are turned back into labels and passed to the callback with the caller's
 * position.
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

public class TimingWheelPopupWind extends PopupWindow {

    private Context context;
    WheelView hourWheel = null;
    WheelView minuteWheel = null;
    View mDecorView = null;
    boolean mStart = false;
    /**
     * Hour labels "00" to "23", where the index equals the hour; filled in the constructor and
     * read by hourAdapter and the submit handler.
     */
    private ArrayList<String> hourShowViewList = new ArrayList<String>();
    /**
     * Minute labels "00" to "59", where the index equals the minute; filled in the constructor and
     * read by minuteAdapter and the submit handler.
     */
    private ArrayList<String> minuteShowViewList = new ArrayList<String>();
    private ArrayList<String> yearMonthShowViewList = new ArrayList<String>();

    private Button mSubmit, mCancel;
    private View mMenuView;
    private String tag, dayTime;


    public interface onSetCallBack {
        /**
         * hourTv and minuteTv are always two-digit labels such as "07" and "45"; position is the
         * constructor argument, returned unchanged.
         */
        void onTimeBirthCallBack(String hourTv, String minuteTv, int position);
    }

    /**
     * hourTime and minuteTime must be non-null and are matched exactly against the padded labels,
     * so "07" preselects hour 7 while "7" matches nothing.
     */
    public TimingWheelPopupWind(Context context, final onSetCallBack onCallback, String hourTime, String minuteTime, final int position) {

        super(context);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_ov3_devicetime, null);

        // 获取按钮
        mCancel = (Button) mMenuView.findViewById(R.id.sd_device_cancel);
        mSubmit = (Button) mMenuView.findViewById(R.id.sd_device_submit);
        yearMonthShowViewList.clear();
        // These stay 0 when no label matches, so an unmatched input preselects 00.
        int hourIntNext = 0;
        int minuteIntNext = 0;

        // Builds 24 hour labels, padding single digits with "0" so 3 becomes "03".
        for (int i = 0; i < 24; i++) {
            if (i < 10)
                hourShowViewList.add("0" + i);
            else {
                hourShowViewList.add(i + "");
            }
            // The comparison runs right after the add, so get(i) is the label just built for i.
            if (hourTime.equals(hourShowViewList.get(i))) {
                hourIntNext = i;
            }
        }
        minuteShowViewList.clear();
        // Builds 60 minute labels with the same zero padding, for example 9 becomes "09".
        for (int i = 0; i < 60; i++) {
            if (i < 10)
                minuteShowViewList.add("0" + i);
            else {
                minuteShowViewList.add(i + "");
            }
            if (minuteTime.equals(minuteShowViewList.get(i))) {
                minuteIntNext = i;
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

                // The top of pop_layout marks where the visible panel starts; releasing a touch
                // above it closes the popup, and true consumes every touch event.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        hourWheel = (WheelView) mMenuView.findViewById(R.id.format_day);
        minuteWheel = (WheelView) mMenuView.findViewById(R.id.format_Math);

        // Only the minute wheel is made visible here; the hour wheel keeps the visibility set in
        // the layout.
        minuteWheel.setVisibility(View.VISIBLE);
        hourWheel.setScrollCycle(false);
        hourWheel.setAdapter(new hourAdapter());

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
                // Both positions index straight into the label lists because each adapter shows
                // its list in order.
                int hour = hourWheel.getSelectedItemPosition();
                int minute = minuteWheel.getSelectedItemPosition();
                // Converts positions back to padded strings, so hour position 5 and minute
                // position 30 give "05" and "30".
                String hourTime = hourShowViewList.get(hour);
                String minuteTime = minuteShowViewList.get(minute);
                onCallback.onTimeBirthCallBack(hourTime, minuteTime, position);
                dismiss();
            }
        });
        // hourIntNext is either 0 or a loop index below 24, and minuteIntNext is 0 or below 60, so
        // each wheel receives a preselection.
        if (hourIntNext < 24) {
            hourWheel.setSelection(hourIntNext);
        }
        if (minuteIntNext < 60) {
            minuteWheel.setSelection(minuteIntNext);
        }
    }


    /**
     * Supplies one centred black text row per entry in hourShowViewList.
     */
    private class hourAdapter extends BaseAdapter {
        int mHeight = 50;

        public hourAdapter() {
            // Row height comes from MyUtil.pixelToDp applied to 50, computed once per adapter.
            mHeight = (int) MyUtil.pixelToDp(context, mHeight);
        }

        @Override
        public int getCount() {
            return hourShowViewList == null ? 0 : hourShowViewList.size();
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; the wheel works by position.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return hourShowViewList.get(position);
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {

            TextView mTextView = null;
            // A new TextView is styled only when no recycled view is passed in; a reused view only
            // gets new text.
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
            // Shows the label as is, with no suffix.
            String result = hourShowViewList.get(pos);
            mTextView.setText(result);
            return v;
        }
    }

    /**
     * Same row building as hourAdapter, but backed by minuteShowViewList.
     */
    private class minuteAdapter extends BaseAdapter {
        int mHeight = 50;

        public minuteAdapter() {
            mHeight = (int) MyUtil.pixelToDp(context, mHeight);
        }

        @Override
        public int getCount() {
            return minuteShowViewList == null ? 0 : minuteShowViewList.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return minuteShowViewList.get(position);
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {

            TextView mTextView = null;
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
            String result = minuteShowViewList.get(pos);
            mTextView.setText(result);
            return v;
        }
    }

    /**
     * Returns the string stored by setTag, or null if setTag was never called.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
