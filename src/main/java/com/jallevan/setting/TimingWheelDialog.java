/*
 * Builds a dialog that slides in from the bottom, with two wheels listing zero-padded hours 00–23
 * and minutes 00–59. The wheels start on the given hour and minute. On confirm, the dialog passes
 * the selected strings and the caller's type to the callback and then dismisses itself. The inner
 * adapters read the list fields that InitDialog fills, and the same lists are indexed by the wheel
 * positions on confirm. Tapping above the pop_layout area also dismisses the dialog.
 */
package com.jallevan.setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.base.utils.MyUtil;
import com.module.ipc.R;
import com.wheelView.TosGallery;
import com.wheelView.WheelView;

import java.util.ArrayList;

public class TimingWheelDialog {
    private View mMenuView;      //视图
    private Context context;    //上下文
    private Button mSubmit;
    private ArrayList<String> minuteShowViewList = new ArrayList<String>();
    private ArrayList<String> yearMonthShowViewList = new ArrayList<String>();
    private ArrayList<String> hourShowViewList = new ArrayList<String>();
    WheelView hourWheel = null;
    WheelView  minuteWheel = null;

    View mDecorView = null;
    boolean mStart = false;
    private String dayTime;

    private String tag;
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Receives two-character strings such as "07" and "05"; type is passed through unchanged.
     */
    public interface onSetCallBack {
        void onBirthCallBack(String hour,String minute,String type);
    }

    /**
     * Each call refills the lists and replaces the stored context the adapters use, so the
     * instance can build the dialog again.
     */
    public Dialog InitDialog(Context context, final onSetCallBack onCallback,int hour,int minute,String type){
        this.context = context;
        final Dialog dialog = new Dialog(this.context, R.style.dialog);
        mMenuView = View.inflate(context, R.layout.dialog_ipc_devicetime, null);
        dialog.setContentView(mMenuView);


        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//设置在底部
        dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle);//设置格式抽屉form底部滑入
        mSubmit = (Button) mMenuView.findViewById(R.id.yes_btn);

        yearMonthShowViewList.clear();

        hourShowViewList.clear();
        // Values below 10 get a leading zero, giving "00" to "09" and then "10" to "23".
        for(int i = 0;i<24;i++){
            if(i < 10){
                hourShowViewList.add("0"+i);
            }else {
                hourShowViewList.add(i+"");
            }
        }

        minuteShowViewList.clear();
        for(int i = 0;i<60;i++){
            if(i < 10){
                minuteShowViewList.add("0"+i);
            }else {
                minuteShowViewList.add(""+i);
            }
        }

        // Consumes every touch on the root view and dismisses on ACTION_UP when the touch lies
        // above the top of pop_layout.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v,  MotionEvent event) {
              int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                final int dismissHeight = (int) event.getY();
                if (event.getAction() ==  MotionEvent.ACTION_UP
                        && dismissHeight < height) {
                    dialog.dismiss();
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
        mSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Wheel positions index the same lists the adapters show, so position 7 yields
                // "07".
                int hourPos = hourWheel.getSelectedItemPosition();
                int minutePos = minuteWheel.getSelectedItemPosition();
                String  hour = hourShowViewList.get(hourPos);
                String  minute = minuteShowViewList.get(minutePos);
                onCallback.onBirthCallBack(hour,minute,type);
                dialog.dismiss();
            }
        });
        // An hour of 24 or more, or a minute of 60 or more, leaves that wheel at its default
        // selection.
        if(hour < 24){
            hourWheel.setSelection(hour);
        }
        if(minute < 60){
            minuteWheel .setSelection(minute);
        }
        return  dialog;
    }


    /**
     * Supplies the hour rows. A new TextView is styled once with a fixed row height derived from
     * MyUtil.pixelToDp(50), and a recycled view only has its text replaced.
     */
    private class hourAdapter extends BaseAdapter {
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            if (convertView == null) {
                tv = new TextView(context);
                tv.setLayoutParams(new TosGallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tv.setTextColor(Color.BLACK);
                tv.setGravity(Gravity.CENTER);
            } else {
                tv = (TextView) convertView;
            }
            String city =(String)hourShowViewList.get(position);
            tv.setText(city);
            return tv;
        }
    }

    /**
     * Same as hourAdapter, but it reads the minute list.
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
            TextView tv = null;
            if (convertView == null) {
                tv = new TextView(context);
                tv.setLayoutParams(new TosGallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tv.setTextColor(Color.BLACK);
                tv.setGravity(Gravity.CENTER);
            } else {
                tv = (TextView) convertView;
            }
            String city =(String)minuteShowViewList.get(position);
            tv.setText(city);
            return tv;
        }
    }


}
