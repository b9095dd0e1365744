/*
 * Builds a date-picker dialog anchored to the bottom of the screen, with three WheelPicker columns
 * filled with year, month and day labels. InitDialog must run first: it inflates the layout,
 * rebuilds the label lists, binds them to the wheels and wires the click handlers, then returns
 * the dialog unshown. Tapping outside the inner panel dismisses it. Save reads the month wheel's
 * position, hands that month label to the caller's onSetCallBack and dismisses. The wheels and
 * lists are fields, so a second InitDialog call rebinds them to the new layout.
 */
package com.privoro.pets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.LogCtrl;
import com.module.petinfo.R;
import com.wheelpicker.WheelPicker;

import java.util.ArrayList;

public class YmdDialog {

    private static final LogCtrl LOG = LogCtrl.getLog();

    private String tag;
    private View mMenuView;
    private Context context;

    private LinearLayout mSubmit;
    WheelPicker yearWheel =  null ;
    WheelPicker mothWheel =  null ;
    WheelPicker dayWheel =  null ;
    /**
     * Label lists backing the three wheels. Each wheel's item positions index straight into its
     * list, so the save handler depends on list and wheel order matching.
     */
    private ArrayList<String> yyShowViewList = new ArrayList<String>();
    private ArrayList<String> mmShowViewList = new ArrayList<String>();
    private ArrayList<String> ddShowViewList = new ArrayList<String>();


    /**
     * Returns the configured dialog without calling show(), so the caller decides when it appears.
     */
    public Dialog InitDialog(final Context context, final onSetCallBack onCallback, String str){

        this.context = context;

        final Dialog dialog = new Dialog(context, R.style.dialog);
        mMenuView = View.inflate(context, R.layout.ymd_dialog, null);

        dialog.setContentView(mMenuView);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Raw pixels, not dp: pads the full-width window 50 px at the left, right and bottom so
        // the sheet sits inset from the screen edges.
        dialogWindow.getDecorView().setPadding(50, 0, 50, 50);
        dialogWindow.setAttributes(lp);

        mSubmit = mMenuView.findViewById(R.id.bottomSave);

        // Lists are cleared before refilling so repeated InitDialog calls do not append duplicate
        // labels.
        yyShowViewList.clear();
        // Sixty years, 1980 through 2039: i=0 gives "1980" and i=59 gives "2039".
        for(int i=0;i<60;i++){
            yyShowViewList.add((i+1980)+"");
        }
        mmShowViewList.clear();
        for(int i=1;i<13;i++){
            mmShowViewList.add(i+"");
        }
        ddShowViewList.clear();
        // The bound i<30 yields 29 labels, "1" through "29".
        for(int i=1;i<30;i++){
            ddShowViewList.add(i+"");
        }


        RelativeLayout pw_rlt = (RelativeLayout) mMenuView.findViewById(R.id.PopupWindow_rlt);
        // The root layout covers the area around the panel, so a tap there closes the dialog.
        pw_rlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        LinearLayout linearLayout =  (LinearLayout) mMenuView.findViewById(R.id.linearLayout_bg);
        // The empty listener makes the panel clickable and consumes its taps, so they do not reach
        // the root layout and dismiss the dialog.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });


        yearWheel = (WheelPicker) mMenuView.findViewById(R.id.format_year);
        mothWheel = (WheelPicker) mMenuView.findViewById(R.id.format_math);
        dayWheel = (WheelPicker) mMenuView.findViewById(R.id.format_day);

        yearWheel.setData(yyShowViewList);
        mothWheel.setData(mmShowViewList);
        dayWheel.setData(ddShowViewList);

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel position indexes mmShowViewList directly, e.g. position 2 gives "3".
                int position = mothWheel.getCurrentItemPosition();
                String mts = mmShowViewList.get(position);
                // Only the month label is passed to the callback; the year and day wheels are not
                // read here.
                onCallback.onTimeBirthCallBack(mts);

                dialog.dismiss();
            }
        });

        return dialog;
    }

    public interface onSetCallBack{
        void onTimeBirthCallBack(String dateStr);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
