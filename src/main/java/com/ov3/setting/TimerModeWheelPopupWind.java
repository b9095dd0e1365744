/*
 * A full-screen transparent popup that offers three rows coded "a", "d" and "h" and reports the
 * tapped code with a caller-supplied position. The constructor looks up the row views and calls
 * selectMode to highlight the current mode. It then installs the content view and window settings
 * and attaches one click listener per row. Each row listener calls the callback and then
 * dismisses, while the cancel area only dismisses. Unlike the wheel popups in the same package,
 * this one has no touch listener that closes it on taps outside the panel.
 */
package com.ov3.setting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.module.ov3.R;

import java.util.ArrayList;

public class TimerModeWheelPopupWind extends PopupWindow {

    private Context context;
    private ArrayList<String> yearMonthShowViewList = new ArrayList<String>();

    private LinearLayout mCancel;
    private ImageView timerSet_alarm_iv, timerSet_disarm_iv, timerSet_hom_iv;
    private TextView timerSet_alarm_tv, timerSet_disarm_tv, timerSet_home_tv;
    private RelativeLayout timerSet_alarm_rlt, timerSet_disarm_rlt, timerSet_home_rlt;
    private View mMenuView;

    private String tag;


    /**
     * str is always one of "a", "d" or "h", depending on the row tapped; position is the
     * constructor argument, returned unchanged.
     */
    public interface onSetCallBack {
        void onBirthCallBack(String str, int position);
    }

    /**
     * mode must be non-null because selectMode calls mode.equals on it; a mode other than the
     * three codes leaves no row highlighted.
     */
    public TimerModeWheelPopupWind(Context context, final onSetCallBack onCallback, String mode, final int position) {

        super(context);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.ov3_set_timer_mode, null);
        // 获取控件
        mCancel = (LinearLayout) mMenuView.findViewById(R.id.bottomCancel);
        timerSet_alarm_iv = (ImageView) mMenuView.findViewById(R.id.timerSet_alarm_iv);
        timerSet_disarm_iv = (ImageView) mMenuView.findViewById(R.id.timerSet_disarm_iv);
        timerSet_hom_iv = (ImageView) mMenuView.findViewById(R.id.timerSet_home_iv);
        timerSet_alarm_tv = (TextView) mMenuView.findViewById(R.id.timerSet_alarm_tv);
        timerSet_disarm_tv = (TextView) mMenuView.findViewById(R.id.timerSet_disarm_tv);
        timerSet_home_tv = (TextView) mMenuView.findViewById(R.id.timerSet_home_tv);
        timerSet_alarm_rlt = (RelativeLayout) mMenuView.findViewById(R.id.timerSet_alarm_rlt);
        timerSet_disarm_rlt = (RelativeLayout) mMenuView.findViewById(R.id.timerSet_disarm_rlt);
        timerSet_home_rlt = (RelativeLayout) mMenuView.findViewById(R.id.timerSet_home_rlt);
        /*
         *设置获取的状态
         */
        selectMode(mode);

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
        // The three row listeners differ only in the code they pass; the callback runs before
        // dismiss, so it fires while the window is still showing.
        timerSet_alarm_rlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onCallback.onBirthCallBack("a", position);
                dismiss();
            }
        });
        timerSet_disarm_rlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onCallback.onBirthCallBack("d", position);
                dismiss();
            }
        });
        timerSet_home_rlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onCallback.onBirthCallBack("h", position);
                dismiss();
            }
        });
        // Cancelling closes the popup without calling the callback, so the caller sees no change.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /*
     *设置获取的状态
     */
    private void selectMode(String mode) {

        // The three checks are independent: the matching row gets C1_color and its "02" drawable,
        // and the others get C3_color and their "01" drawable. For example, "d" highlights only
        // the disarm row.
        if (mode.equals("a")) {
            timerSet_alarm_tv.setTextColor(context.getResources().getColor(R.color.C1_color));
            timerSet_alarm_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.alarm_settings_timed_arm02));
        } else {
            timerSet_alarm_tv.setTextColor(context.getResources().getColor(R.color.C3_color));
            timerSet_alarm_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.alarm_settings_timed_arm01));
        }
        if (mode.equals("d")) {
            timerSet_disarm_tv.setTextColor(context.getResources().getColor(R.color.C1_color));
            timerSet_disarm_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.alarm_settings_timed_disarm02));
        } else {
            timerSet_disarm_tv.setTextColor(context.getResources().getColor(R.color.C3_color));
            timerSet_disarm_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.alarm_settings_timed_disarm01));
        }
        if (mode.equals("h")) {
            timerSet_home_tv.setTextColor(context.getResources().getColor(R.color.C1_color));
            timerSet_hom_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.alarm_settings_timed_home02));
        } else {
            timerSet_home_tv.setTextColor(context.getResources().getColor(R.color.C3_color));
            timerSet_hom_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.alarm_settings_timed_home01));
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
