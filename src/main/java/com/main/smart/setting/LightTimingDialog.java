/*
 * Builds a bottom dialog for choosing between an always-on mode and a timer set on hour and minute
 * wheels, and returns the choice through onSetCallBack. timeValue, a number of seconds, decides
 * the starting mode. A positive numeric value opens in timer mode with the wheels set from it;
 * anything else opens in always mode with the wheels hidden. The two option rows switch isAlway
 * and the visibility of the wheel area. The save button reads the wheel positions, maps them back
 * to their strings and passes them with isAlway, parmId and the TextView, then dismisses.
 */
package com.main.smart.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LogCtrl;
import com.base.utils.FCI;
import com.module.main.R;
import com.wheelpicker.WheelPicker;

import java.util.ArrayList;

public class LightTimingDialog {

    private final static LogCtrl LOG = LogCtrl.getLog();
    private View mMenuView;// 菜单View
    private Context context = null;
    private LinearLayout mSubmit;
    WheelPicker hourWheel = null;
    WheelPicker minuteWheel = null;
    /**
     * Wheel position i maps to entry i here, so positions and strings must stay aligned: hours run
     * "0" to "23" and minutes "00" to "59".
     */
    private ArrayList<String> hourShowViewList = new ArrayList<>();
    private ArrayList<String> minuteShowViewList = new ArrayList<>();
    private String tag;
    /**
     * Shared by the option-row listeners, the setup below and the save handler; the callback
     * receives it to tell the two modes apart.
     */
    private boolean isAlway = true;

    public interface onSetCallBack {
        void onTimeBirthCallBack(boolean isAlway, String hour, String minute, int parmId, TextView light_alarm_settings_tv);
    }


    public Dialog InitDialog(final Context context, final onSetCallBack onCallback, final int parmId, String timeValue, final TextView light_alarm_settings_tv) {

        this.context = context;
        final Dialog dialog = new Dialog(this.context, R.style.dialog);
        mMenuView = View.inflate(context, R.layout.light_time_popup_wind, null);
        dialog.setContentView(mMenuView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle);
        //横向边距
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Padding on the decor view insets the full-width window by 50 px on each side and at the
        // bottom.
        dialogWindow.getDecorView().setPadding(50, 0, 50, 50);
        dialogWindow.setAttributes(lp);
        //取消或确定
        mSubmit = mMenuView.findViewById(R.id.bottomSave);
        RelativeLayout light_select_time_rlt = (RelativeLayout) mMenuView.findViewById(R.id.light_select_time_rlt);
        RelativeLayout Led_SetTimer_Alway_rlt = (RelativeLayout) mMenuView.findViewById(R.id.Led_SetTimer_Alway_rlt);
        RelativeLayout Led_SetTimer_Timer_rlt = (RelativeLayout) mMenuView.findViewById(R.id.Led_SetTimer_Timer_rlt);
        ImageView Led_SetTimer_Alway_iv = (ImageView) mMenuView.findViewById(R.id.Led_SetTimer_Alway_iv);
        ImageView Led_SetTimer_Timer_iv = (ImageView) mMenuView.findViewById(R.id.Led_SetTimer_Timer_iv);

        //始终使用
        Led_SetTimer_Alway_rlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAlway = true;
                Led_SetTimer_Alway_iv.setVisibility(View.VISIBLE);
                Led_SetTimer_Timer_iv.setVisibility(View.INVISIBLE);
                light_select_time_rlt.setVisibility(View.GONE);
            }
        });

        //定时
        Led_SetTimer_Timer_rlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAlway = false;
                Led_SetTimer_Alway_iv.setVisibility(View.INVISIBLE);
                Led_SetTimer_Timer_iv.setVisibility(View.VISIBLE);
                light_select_time_rlt.setVisibility(View.VISIBLE);
            }
        });


        // The lists are fields and are cleared first, so running InitDialog again on the same
        // instance does not grow them.
        hourShowViewList.clear();
        for (int i = 0; i < 24; i++) {
            hourShowViewList.add(i+"");
        }

        minuteShowViewList.clear();
        for (int j = 0; j < 60; j++) {
            // Minutes below 10 get a leading zero, so 5 becomes "05"; hours are not padded.
            if (j < 10) {
                minuteShowViewList.add("0" + j);
            } else {
                minuteShowViewList.add(j + "");
            }
        }


        RelativeLayout PopupWindow_rlt = (RelativeLayout) mMenuView.findViewById(R.id.PopupWindow_rlt);//空白处取消
        PopupWindow_rlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The empty listener consumes taps on the panel so they don't reach the outer layout whose
        // click dismisses the dialog.
        LinearLayout linearLayoutBg = (LinearLayout) mMenuView.findViewById(R.id.linearLayout_bg);//防止点击灰色区域

        linearLayoutBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        hourWheel = (WheelPicker) mMenuView.findViewById(R.id.format_day);
        minuteWheel = (WheelPicker) mMenuView.findViewById(R.id.format_Math);
        minuteWheel.setVisibility(View.VISIBLE);
        hourWheel.setData(hourShowViewList);
        minuteWheel.setData(minuteShowViewList);

        // Seconds are split into wheel positions: 5400 gives hour 1 with 1800 left, then minute
        // 30. Leftover seconds are dropped, so 90 gives hour 0, minute 1.
        if(timeValue != null && FCI.isNumeric(timeValue) && Integer.parseInt(timeValue) > 0){
            int timeInt = Integer.parseInt(timeValue);
            int hour = 0;
            if (timeInt >= 60 * 60){
                hour = timeInt / (60*60);
                timeInt = timeInt % (60*60);
            }
            int minute = timeInt / 60;
            hourWheel.setSelectedItemPosition(hour);
            minuteWheel.setSelectedItemPosition(minute);
            isAlway = false;
            Led_SetTimer_Alway_iv.setVisibility(View.INVISIBLE);
            Led_SetTimer_Timer_iv.setVisibility(View.VISIBLE);
            light_select_time_rlt.setVisibility(View.VISIBLE);
        }else{
            isAlway = true;
            Led_SetTimer_Alway_iv.setVisibility(View.VISIBLE);
            Led_SetTimer_Timer_iv.setVisibility(View.INVISIBLE);
            light_select_time_rlt.setVisibility(View.GONE);
        }

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel values are read and sent in both modes; isAlway tells the receiver
                // whether to use the hour and minute.
                int hourIndex = hourWheel.getCurrentItemPosition();
                int minuteIndex = minuteWheel.getCurrentItemPosition();
                String hour = hourShowViewList.get(hourIndex);
                String minute = minuteShowViewList.get(minuteIndex);
                onCallback.onTimeBirthCallBack(isAlway, hour, minute, parmId, light_alarm_settings_tv);
                dialog.dismiss();
            }
        });


        return dialog;
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
