/*
 * Shows a bottom-anchored, full-width dialog with one wheel picker of numeric steps up to
 * value_num, preselecting the entry equal to the current value. Save sends the picked text and the
 * caller's position back through onSetCallBack and closes the dialog, while a tap on the
 * background closes it without a callback. The entry list is a field cleared on every InitDialog
 * call, so a second dialog built from the same instance replaces the entries the first dialog's
 * Save handler reads.
 */
package com.velmerex.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LogCtrl;
import com.base.utils.FCI;
import com.module.water.R;
import com.wheelpicker.WheelPicker;

import java.util.ArrayList;

public class ModeWaterDialog {
    private static final LogCtrl LOG = LogCtrl.getLog();
    private Context context;
    private View mMenuView;

    private String tag;
    private LinearLayout mSubmit;

    WheelPicker minuteWheel = null;

    private ArrayList<String> minuteShowViewList = new ArrayList<String>();

    /**
     * Receives the position given to InitDialog unchanged, plus the selected entry as text.
     */
    public   interface onSetCallBack {
        void onTimeBirthCallBack(int position, String time);
    }

    public Dialog InitDialog(Context context, final int position, final onSetCallBack onCallBackload, String value, int value_num,String unit) {
        this.context = context;
        final Dialog dialog = new Dialog(this.context, R.style.dialog);
        View menuView = View.inflate(context, R.layout.dialog_mode_water, null);
        dialog.setContentView(menuView);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.can_main_menu_animStyle);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The 50-pixel side and bottom padding keeps the full-width window off the screen edges.
        window.getDecorView().setPadding(50, 0, 50, 50);
        window.setAttributes(lp);

        // 2、设置SubmitButton初始化
        mSubmit = (LinearLayout) menuView.findViewById(R.id.bottomSave);

        final TextView unit_tv = (TextView) menuView.findViewById(R.id.unit_tv);
        unit_tv.setText(unit);

        minuteShowViewList.clear();
        int index = 0;
        int value_int =0;
        // A value that fails the numeric check or exceeds value_num leaves value_int at 0, which
        // no entry equals because entries start at 5 or 10, so the first entry ends up selected.
        if (FCI.isNumeric(value) && (Integer.parseInt(value) <= value_num)) {
            value_int = Integer.parseInt(value);
        }
        // Position 0 steps by 10, any other position by 5; for example, value_num 60 with position
        // 1 gives 5 to 60, and value "35" maps to index 6.
        if (position == 0) {
            //按10 递增
            for (int i = 10; i <= value_num; i += 10) {
                minuteShowViewList.add(i + "");
                if (value_int == i) {
                    index = minuteShowViewList.size() - 1;
                }
            }
        } else {
            //按5 递增
            for (int i = 5; i <= value_num; i += 5) {
                minuteShowViewList.add(i + "");
                if (value_int == i) {
                    index = minuteShowViewList.size() - 1;
                }
            }
        }
        // 点击背景区域关闭对话框
        RelativeLayout PopupWindow_rlt = (RelativeLayout) menuView.findViewById(R.id.PopupWindow_rlt);
        PopupWindow_rlt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        minuteWheel = (WheelPicker) menuView.findViewById(R.id.format_Math);
        minuteWheel.setVisibility(View.VISIBLE);
        minuteWheel.setData(minuteShowViewList);
        // Both branches select index 0 when no match was found, which is also the value of a match
        // on the first entry.
        if (index != 0) {
            minuteWheel.setSelectedItemPosition(index);
        }else{
            minuteWheel.setSelectedItemPosition(0);
        }

        mSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Picker positions line up with minuteShowViewList indices because the picker was
                // filled from that same list.
                int index = minuteWheel.getCurrentItemPosition();
                String time = minuteShowViewList.get(index);
                onCallBackload.onTimeBirthCallBack(position, time);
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
