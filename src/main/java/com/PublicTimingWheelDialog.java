/*
 * Builds a bottom-anchored dialog with two wheel pickers for an hour (00–23) and a minute (00–59),
 * preselects them from an "H:M" string, and reports the chosen labels through a callback when the
 * save view is tapped. Both InitDialog overloads run the same setup and differ only in the
 * callback type and the extra position they pass back. The label lists and wheel fields are shared
 * instance state: each call refills the lists and rebinds the wheels, and the save handlers read
 * those fields at click time, so a later call on the same instance replaces the wheels an earlier
 * dialog's handler reads.
 */
package com;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.module.view.R;
import com.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class PublicTimingWheelDialog {

    private Context context;
    private View mMenuView;
    private LinearLayout mSubmit;

    /**
     * Package-visible fields rather than locals, so the anonymous save handlers reach them through
     * the outer instance.
     */
    WheelPicker hourWheel = null;
    WheelPicker minuteWheel = null;

    /**
     * Only getTag and setTag use this field; InitDialog's tag parameter shadows it, and the
     * callbacks receive the parameter.
     */
    private String tag;
    /**
     * Labels are index-aligned with wheel positions, so position 7 maps to "07".
     */
    private ArrayList<String> hourShowViewList = new ArrayList<>();
    private ArrayList<String> minuteShowViewList = new ArrayList<>();

    /**
     * Returns the dialog without showing it, so the caller must call show(); lis is called on save
     * with no null check.
     */
    public Dialog InitDialog(Context con, onSetCallBack lis, String CurTime, String tag) {

		this.context = con;

		final Dialog dialog = new Dialog(context, R.style.dialog);

		mMenuView = View.inflate(con, R.layout.view_public_wheel_dialog, null);

		dialog.setContentView(mMenuView);

		Window dialogWindow = dialog.getWindow();

		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Pads the decor view 50 px on the left, right and bottom so the full-width sheet sits
		// inset from the screen edges.
		dialogWindow.getDecorView().setPadding(50, 0, 50, 50);
		dialogWindow.setAttributes(lp);

        mSubmit = mMenuView.findViewById(R.id.bottomSave);

        // 初始化时分。
        hourShowViewList.clear();
        // Zero-pads single digits so every label has two characters, e.g. 5 becomes "05" while 14
        // stays "14".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourShowViewList.add("0" + i);
            } else {
                hourShowViewList.add(i + "");
            }
        }

        minuteShowViewList.clear();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteShowViewList.add("0" + i);
            } else {
                minuteShowViewList.add(i + "");
            }
        }

		RelativeLayout blank = (RelativeLayout) mMenuView.findViewById(R.id.PopupWindow_rlt);
		// Taps on the outer area dismiss the dialog.
		blank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		// 点击空白区域 不隐藏菜单
		LinearLayout linearLayout = (LinearLayout) mMenuView.findViewById(R.id.linearLayout_bg);
		// The empty listener makes the content panel clickable, so taps on it are consumed there
		// instead of reaching the dismissing outer area.
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});


		hourWheel = (WheelPicker) mMenuView.findViewById(R.id.format_day);
		minuteWheel = (WheelPicker) mMenuView.findViewById(R.id.format_Math);

		minuteWheel.setVisibility(View.VISIBLE);

        hourWheel.setData(hourShowViewList);
        minuteWheel.setData(minuteShowViewList);

		// 设置初始显示值
		if (CurTime != null && CurTime.contains(":")) {
			String strhour = CurTime.substring(0, CurTime.indexOf(":"));
			String strMinty = CurTime.substring(CurTime.indexOf(":") + 1, CurTime.length());
			if (isNumeric(strhour)) {
				int posHour = Integer.parseInt(strhour);
                hourWheel.setSelectedItemPosition(posHour);
			}
			if (isNumeric(strMinty)) {
				int posMinty = Integer.parseInt(strMinty);
                minuteWheel.setSelectedItemPosition(posMinty);
			}
		}


		// 确认后回传选中的时、分
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			    // Positions index straight into the label lists, so the callback gets two-digit
			    // strings such as "09", not ints.
			    int poColumn1 = hourWheel.getCurrentItemPosition();

			    int poColumn2 = minuteWheel.getCurrentItemPosition();


			    String strColumn1 = hourShowViewList.get(poColumn1);
			    String strColumn2 = minuteShowViewList.get(poColumn2);


				lis.onTimeBirthCallBack(tag, strColumn1, strColumn2);

				dialog.dismiss();
			}
		});

		return dialog;
	}


	/**
	 * Same setup as the four-argument overload; pos is captured and passed back unchanged on save.
	 */
	public Dialog InitDialog(Context con, onSetCallBack2 lis, String CurTime, String tag, int pos) {

		this.context = con;

		final Dialog dialog = new Dialog(context, R.style.dialog);

		mMenuView = View.inflate(con, R.layout.view_public_wheel_dialog, null);

		dialog.setContentView(mMenuView);

		Window dialogWindow = dialog.getWindow();

		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialogWindow.getDecorView().setPadding(50, 0, 50, 50);
		dialogWindow.setAttributes(lp);

        mSubmit = mMenuView.findViewById(R.id.bottomSave);

        // 初始化时分。
        hourShowViewList.clear();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourShowViewList.add("0" + i);
            } else {
                hourShowViewList.add(i + "");
            }
        }

        minuteShowViewList.clear();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteShowViewList.add("0" + i);
            } else {
                minuteShowViewList.add(i + "");
            }
        }

		RelativeLayout blank = (RelativeLayout) mMenuView.findViewById(R.id.PopupWindow_rlt);
		blank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		// 点击空白区域 不隐藏菜单
		LinearLayout linearLayout = (LinearLayout) mMenuView.findViewById(R.id.linearLayout_bg);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});


		hourWheel = (WheelPicker) mMenuView.findViewById(R.id.format_day);
		minuteWheel = (WheelPicker) mMenuView.findViewById(R.id.format_Math);

		minuteWheel.setVisibility(View.VISIBLE);

        hourWheel.setData(hourShowViewList);
        minuteWheel.setData(minuteShowViewList);

		// 设置初始显示值
		if (CurTime != null && CurTime.contains(":")) {
			String strhour = CurTime.substring(0, CurTime.indexOf(":"));
			String strMinty = CurTime.substring(CurTime.indexOf(":") + 1, CurTime.length());
			if (isNumeric(strhour)) {
				int posHour = Integer.parseInt(strhour);
                hourWheel.setSelectedItemPosition(posHour);
			}
			if (isNumeric(strMinty)) {
				int posMinty = Integer.parseInt(strMinty);
                minuteWheel.setSelectedItemPosition(posMinty);
			}
		}


		// 确认后回传选中的时、分及位置
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			    int poColumn1 = hourWheel.getCurrentItemPosition();

			    int poColumn2 = minuteWheel.getCurrentItemPosition();

			    String strColumn1 = hourShowViewList.get(poColumn1);
			    String strColumn2 = minuteShowViewList.get(poColumn2);


				lis.onTimeBirthCallBack2(tag, strColumn1, strColumn2, pos);

				dialog.dismiss();
			}
		});

		return dialog;
	}

    public String getTag()
    {
        return tag;
    }


    public void setTag(String tag)
    {
        this.tag = tag;
    }

       //利用正则表达式判断字符串是否是数字
       private boolean isNumeric(String str){
           if (str == null || str.length() == 0){
               return false;
           }

           Pattern pattern = Pattern.compile("[0-9]*");
           return pattern.matcher(str).matches();
       }


    /**
     * Receives the tag given to InitDialog, then the chosen hour and minute labels, in that order.
     */
    public interface onSetCallBack {
        void onTimeBirthCallBack(String tag, String strYear, String strMonth);
    }


    /**
     * Same arguments as onSetCallBack plus the pos given to the five-argument InitDialog.
     */
    public interface onSetCallBack2 {
        void onTimeBirthCallBack2(String tag, String strYear, String strMonth, int pos);
    }

}
