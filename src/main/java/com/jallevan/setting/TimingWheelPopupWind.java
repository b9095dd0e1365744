/*
 * Shows a full-screen bottom popup with two wheels for picking an hour (00–23) and a minute
 * (00–59), preselected from the constructor arguments. The constructor builds the zero-padded
 * label lists, which the two inner adapters feed to the wheels, and wires the buttons. Confirm
 * reads each wheel's selected position, maps it back to the label lists and passes the two strings
 * to the onSetCallBack before dismissing. Cancel, or a tap above the content, only dismisses.
 */
package com.jallevan.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.utils.MyUtil;
import com.module.ipc.R;
import com.wheelView.TosGallery;
import com.wheelView.WheelView;

import java.util.ArrayList;

public class TimingWheelPopupWind extends PopupWindow {
    private Context context;
    private Button mSubmit, mCancel;
    private View mMenuView;
    WheelView hourWheel = null;
    WheelView minuteWheel = null;
    View mDecorView = null;
    boolean mStart = false;
    private String dayTime;
    /**
     * Label lists are indexed by wheel position; the submit handler relies on position i holding
     * the label for value i.
     */
    private ArrayList<String> hourShowViewList = new ArrayList<String>();
    private ArrayList<String> minuteShowViewList = new ArrayList<String>();
    private ArrayList<String> yearMonthShowViewList = new ArrayList<String>();
    private String tag;

    /**
     * hour and minute select the starting wheel positions; onCallback is invoked only from the
     * confirm button.
     */
    public TimingWheelPopupWind(Context context, final onSetCallBack onCallback, int hour, int minute) {
        super(context);
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = mInflater.inflate(R.layout.dialog_ipc_devicetime, null);
        mSubmit = (Button) mMenuView.findViewById(R.id.sd_device_submit);
        mCancel = (Button) mMenuView.findViewById(R.id.sd_device_cancel);
        yearMonthShowViewList.clear();
        //加载小时
        for (int hours = 0; hours < 24; hours++) {
            if (hours < 10) {
                hourShowViewList.add("0" + hours);
            } else {
                hourShowViewList.add("" + hours);
            }
        }
        //加载分钟
        minuteShowViewList.clear();
        for (int minutes = 0; minutes < 60; minutes++) {
            if (minutes < 10) {
                minuteShowViewList.add("0" + minutes);
            } else {
                minuteShowViewList.add("" + minutes);
            }
        }
        this.setContentView(mMenuView);
        // Matching the parent in both directions lets the content view receive touches above the
        // visible panel, which the touch listener below uses to dismiss.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Fully transparent, so whatever lies behind the area above the panel stays visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // dismiss when touching above the popup content
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top edge in the content view's coordinates; a release with y above
                // it (for example y=200 when the top is 600) dismisses the popup, and every touch
                // is consumed.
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
        minuteWheel.setVisibility(View.VISIBLE);
        hourWheel.setScrollCycle(false);
        hourWheel.setAdapter(new hourAdapter());
        minuteWheel.setScrollCycle(false);
        minuteWheel.setAdapter(new minuteAdapter());
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Positions index the label lists directly, so a wheel on row 5 yields "05"; the
                // callback gets zero-padded strings, not numbers.
                int hourseletedPosition = hourWheel.getSelectedItemPosition();
                int minuteletedPosition = minuteWheel.getSelectedItemPosition();
                String houseSelected = hourShowViewList.get(hourseletedPosition);
                String minuteSelected = minuteShowViewList.get(minuteletedPosition);
                onCallback.onBirthCallBack(houseSelected, minuteSelected);
                dismiss();
            }
        });
        // Out-of-range values (24 or more, 60 or more) skip the preselection and leave the wheel
        // at its initial position.
        if (hour < 24)
            hourWheel.setSelection(hour);
        if (minute < 60)
            minuteWheel.setSelection(minute);
    }

    /**
     * Caller-owned label; nothing in this class reads it.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Receives the chosen hour and minute as two-digit strings, such as "09" and "30".
     */
    public interface onSetCallBack {
        void onBirthCallBack(String houseSelected, String miniterSelected);
    }

    private class hourAdapter extends BaseAdapter {
        /**
         * Row height starts at 50 and is replaced by MyUtil.pixelToDp's result when the adapter is
         * constructed, before any row is built.
         */
        int mHeight = 50;

        public hourAdapter() {
            mHeight = (int) MyUtil.pixelToDp(context, mHeight);
        }

        @Override
        public int getCount() {
            return hourShowViewList != null ? hourShowViewList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return hourShowViewList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Styling happens only when a new TextView is created; recycled views keep it, and
            // only the text is reset on every call.
            if (convertView == null) {
                convertView = new TextView(context);
                TosGallery.LayoutParams params = new TosGallery.LayoutParams(TosGallery.LayoutParams.MATCH_PARENT, mHeight);
                convertView.setLayoutParams(params);
                TextView tv = (TextView) convertView;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tv.setTextColor(Color.BLACK);
                tv.setGravity(Gravity.CENTER);
            }
            String str = hourShowViewList.get(position);
            TextView textView = (TextView) convertView;
            textView.setText(str);
            return convertView;
        }
    }

    /**
     * Same as hourAdapter but backed by the 60 minute labels.
     */
    private class minuteAdapter extends BaseAdapter {
        int mHeight = 50;

        public minuteAdapter() {
            mHeight = (int) MyUtil.pixelToDp(context, mHeight);
        }

        @Override
        public int getCount() {
            return minuteShowViewList != null ? minuteShowViewList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return minuteShowViewList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextView(context);
                TosGallery.LayoutParams params = new TosGallery.LayoutParams(TosGallery.LayoutParams.MATCH_PARENT, mHeight);
                convertView.setLayoutParams(params);
                TextView tv = (TextView) convertView;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tv.setTextColor(Color.BLACK);
                tv.setGravity(Gravity.CENTER);
            }
            String str = minuteShowViewList.get(position);
            TextView textView = (TextView) convertView;
            textView.setText(str);
            return convertView;
        }
    }
}
