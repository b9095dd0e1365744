/*
 * Shows a bottom-anchored dialog with three rows for arm, disarm and home modes and highlights the
 * row matching the caller's current mode letter. InitDialog inflates the layout, stores each row,
 * icon and label view in fields, styles them through selectMode, then attaches click listeners. A
 * row click passes its letter and the caller's position to onSetCallBack and dismisses; the cancel
 * row only dismisses.
 */
package com.lorrodex.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.module.hub.R;

import java.util.ArrayList;

public class TimerModeInitDialog {
	private Context context;
	private LinearLayout mCancel;
	private View mMenuView;
	private ImageView timerSet_alarm_iv;
	private ImageView timerSet_disarm_iv;
	private ImageView timerSet_hom_iv;
	private TextView timerSet_alarm_tv;
	private TextView timerSet_disarm_tv;
	private TextView timerSet_home_tv;
	private RelativeLayout timerSet_alarm_rlt;
	private RelativeLayout timerSet_disarm_rlt;
	private RelativeLayout timerSet_home_rlt;
	/** 标识 */
	private String tag;

	public interface onSetCallBack {
		void onBirthCallBack(String tag, int index);// 'a'(Arm) 'd'(disarm) 'h'(home)
	}

	private ArrayList<String> yearMonthShowViewList = new ArrayList<String>();

	@SuppressLint("InflateParams")
	public Dialog InitDialog(Context context, final onSetCallBack back, String str, final int postion) {
		this.context = context;
		final Dialog dialog = new Dialog(this.context, R.style.dialog);
		View mMenuView = View.inflate(this.context, R.layout.mode_hub_timer_set,
				null);
		dialog.setContentView(mMenuView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		// Leaves 50 pixels at the sides and bottom of the full-width window.
		dialogWindow.getDecorView().setPadding(50, 0, 50, 50);
		dialogWindow.setAttributes(lp);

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
		
		// Must run after context and every view field are assigned, since selectMode writes to
		// them; a null str throws here because selectMode calls equals on it.
		selectMode(str);
		// The three row listeners differ only in the letter they send, and each dismisses right
		// after the callback returns.
		timerSet_alarm_rlt.setOnClickListener(new OnClickListener() { //ARM
			@Override
			public void onClick(View v) {
				back.onBirthCallBack("a", postion);
				dialog.dismiss();
			}
		});
		timerSet_disarm_rlt.setOnClickListener(new OnClickListener() {//DISARM
			@Override
			public void onClick(View v) {
				back.onBirthCallBack("d", postion);
				dialog.dismiss();
			}
		});
		timerSet_home_rlt.setOnClickListener(new OnClickListener() {//HOME
			@Override
			public void onClick(View v) {
				back.onBirthCallBack("h", postion);
				dialog.dismiss();
			}
		});
		// 取消按钮
		mCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dialog.dismiss();
			}
		});
		return dialog;
	}
	
	/**
	 * The three checks are independent: the matching row gets the C1 color and the 02 icon, the
	 * others C3 and the 01 icon. Any letter other than lowercase "a", "d" or "h" leaves all three
	 * rows in the unselected style.
	 */
	private void selectMode(String str){
		if(str.equals("a")){
			timerSet_alarm_tv.setTextColor(context.getResources().getColor(R.color.C1_color));
			timerSet_alarm_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.alarm_settings_timed_arm02));
		}else{
			timerSet_alarm_tv.setTextColor(context.getResources().getColor(R.color.C3_color));
			timerSet_alarm_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.alarm_settings_timed_arm01));
		}
		
		if(str.equals("d")){
			timerSet_disarm_tv.setTextColor(context.getResources().getColor(R.color.C1_color));
			timerSet_disarm_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.alarm_settings_timed_disarm02));
		}else{
			timerSet_disarm_tv.setTextColor(context.getResources().getColor(R.color.C3_color));
			timerSet_disarm_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.alarm_settings_timed_disarm01));
		}
		
		if(str.equals("h")){
			timerSet_home_tv.setTextColor(context.getResources().getColor(R.color.C1_color));
			timerSet_hom_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.alarm_settings_timed_home02));
		}else{
			timerSet_home_tv.setTextColor(context.getResources().getColor(R.color.C3_color));
			timerSet_hom_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.alarm_settings_timed_home01));
		}
	}

	/**
	 * The tag field is used only through these accessors; the callback's first argument is the
	 * mode letter, not this field.
	 */
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
