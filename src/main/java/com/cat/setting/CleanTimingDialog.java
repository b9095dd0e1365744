package com.cat.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.LogCtrl;
import com.base.utils.FCI;
import com.module.cat.R;
import com.wheelpicker.WheelPicker;

import java.util.ArrayList;

/**
 * Bottom-anchored dialog that lets the user pick a cleaning interval in minutes from a wheel of
 * fixed steps.
 */
public class CleanTimingDialog {

    private final static LogCtrl LOG = LogCtrl.getLog();

    private LinearLayout mSubmit;
    private View mMenuView;
    private Context context;
    private String tag;


    WheelPicker minuteWheel = null;

    private ArrayList<String> minuteShowViewList = new ArrayList<String>();

    /**
     * Builds a new dialog each call; the picked value reaches onCallback only through the save
     * button, as a string such as "45".
     */
    public Dialog InitDialog(Context context, final CleanTimingDialog.onSetCallBack onCallback, String clean_time) {
        this.context = context;
        Dialog dialog = new Dialog(this.context, R.style.dialog);
        final Dialog finalDialog = dialog;
        mMenuView = View.inflate(context, R.layout.clean_time_dialog, null);
        dialog.setContentView(mMenuView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 显示在底部
        dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        View view = dialogWindow.getDecorView();
        view.setPadding(50, 0, 50, 50);
        dialogWindow.setAttributes(lp);
        mSubmit = (LinearLayout) mMenuView.findViewById(R.id.bottomSave);

        // Cleared first so a second InitDialog call on the same instance does not append a second
        // set of entries.
        minuteShowViewList.clear();
        int time_value = 0;
        // A non-numeric value, or one above 90, leaves time_value at 0, which matches no entry, so
        // the wheel starts at the first item.
        if (FCI.isNumeric(clean_time)) {
            if (Integer.parseInt(clean_time) <= 90) {
                time_value = Integer.parseInt(clean_time);
            }
        }
        int wheel_Index = 0;
        // Entries run 30, 35 ... 90, thirteen in all; a value such as 47 between steps matches
        // nothing and also falls back to index 0.
        for (int i = 30; i < 91; i += 5) {
            minuteShowViewList.add(i + "");
            if (time_value == i) {
                // For a saved "45" this is index 3.
                wheel_Index = minuteShowViewList.size() - 1;
            }
        }

        ((RelativeLayout) mMenuView.findViewById(R.id.PopupWindow_rlt)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });

        minuteWheel = (WheelPicker) mMenuView.findViewById(R.id.format_Math);
        minuteWheel.setVisibility(View.VISIBLE);
        minuteWheel.setData(minuteShowViewList);
        if (wheel_Index != 0) {
            minuteWheel.setSelectedItemPosition(wheel_Index);
        } else {
            minuteWheel.setSelectedItemPosition(0);
        }

        final Dialog finalDialog1 = dialog;
        mSubmit.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // The wheel position indexes minuteShowViewList directly, so the list must stay
                // the same one handed to setData.
                int curItem = minuteWheel.getCurrentItemPosition();
                final String timeValue = minuteShowViewList.get(curItem);
                onCallback.onTimeBirthCallBack(timeValue);
                finalDialog1.dismiss();
            }
        });
        return dialog;
    }

    public interface onSetCallBack {
        void onTimeBirthCallBack(String curValue);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
