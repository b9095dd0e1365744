/*
 * Shows a full-screen popup with two non-looping wheels for picking an hour (00–23) and a minute
 * (00–59). The constructor builds the zero-padded label lists and gives each list to an inner
 * adapter for its wheel. It then wires the buttons and preselects the given time. Submit maps the
 * wheels' selected positions back into the same lists and passes the two labels to the callback
 * before closing. Cancel, or a tap above the panel, just closes.
 */
package com.draletro.setting;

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
import com.module.device.R;
import com.wheelView.TosGallery;
import com.wheelView.WheelView;

import java.util.ArrayList;

public class TimingWheelPopupWind extends PopupWindow {

	private View mMenuView;
	private Button mSubmit, mCancel;
	WheelView hourWheel = null;
	WheelView minuteWheel = null;

	private Context context;
	View mDecorView = null;
	boolean mStart = false;
	/**
	 * Labels are kept in wheel order: index n holds n, with a leading zero below 10, so a wheel
	 * position is also the numeric value it shows.
	 */
	private ArrayList<String> hourShowViewList = new ArrayList<String>();
	private ArrayList<String> minuteShowViewList = new ArrayList<String>();
	private ArrayList<String> yearMonthShowViewList = new ArrayList<String>();

	/**
	 * Receives the chosen hour and minute as two-character strings, in that order, and only when
	 * submit is pressed.
	 */
	public interface onSetCallBack {
		public void onBirthCallBack(String dayTime, String minuteTime);
	}

	/**
	 * tag is only stored and returned through getTag and setTag; nothing in the popup reads it.
	 */
	private String dayTime, tag;

	/**
	 * The hour and munite arguments only set the starting selection; a value of 24 or more for the
	 * hour, or 60 or more for the minute, leaves that wheel at its default position.
	 */
	@SuppressWarnings("deprecation")
	public TimingWheelPopupWind(Context context, final onSetCallBack onCallback, int hour, int munite) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_light_devicetime, null);
		mCancel = (Button) mMenuView.findViewById(R.id.sd_device_cancel);
		mSubmit = (Button) mMenuView.findViewById(R.id.sd_device_submit);

		yearMonthShowViewList.clear();
		// For example, i = 7 gives "07" and i = 15 gives "15", so every label is two characters.
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				hourShowViewList.add("0" + i);
			} else {
				hourShowViewList.add("" + i);
			}
		}

		minuteShowViewList.clear();
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				minuteShowViewList.add("0" + i);
			} else {
				minuteShowViewList.add("" + i);
			}
		}


		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top edge of pop_layout inside the full-screen content is the cutoff: a
				// finger lifted above it closes the popup. Returning true consumes every touch
				// that reaches this view.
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
			public void onClick(View arg0) {
				dismiss();
			}
		});
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapters serve these same lists in order, so a selected position indexes its
				// label directly; hour position 7 yields "07".
				int hourPosition = hourWheel.getSelectedItemPosition();
				int minutePosition = minuteWheel.getSelectedItemPosition();
				String hour = hourShowViewList.get(hourPosition);
				String minute = minuteShowViewList.get(minutePosition);
				onCallback.onBirthCallBack(hour, minute);
				dismiss();
			}
		});

		if (hour < 24) {
			hourWheel.setSelection(hour);
		}
		if (munite < 60) {
			minuteWheel.setSelection(munite);
		}

	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Feeds hourShowViewList to the hour wheel as one centred, black, 16dp TextView per label;
	 * minuteAdapter below does the same for the minute list.
	 */
	private class hourAdapter extends BaseAdapter {
		int mHeight = 50;

		public hourAdapter() {
			// The 50 passed through MyUtil.pixelToDp becomes the fixed row height given to each
			// item's layout params.
			mHeight = (int) MyUtil.pixelToDp(context, mHeight);
		}

		@Override
		public int getCount() {
			if (hourShowViewList != null) {
				return hourShowViewList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return hourShowViewList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the chosen value is read by position, never by id.
			return 0;
		}

		@SuppressWarnings("ResultOfMethodCallIgnored")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = null;
			// A TextView is styled only when it is first created. A recycled convertView keeps
			// that styling and only gets new text, so any styling change must go in this block.
			if (null == convertView) {
				convertView = new TextView(context);
				convertView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				text = (TextView) convertView;
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				text.setTextColor(Color.BLACK);
				text.setGravity(Gravity.CENTER);
			}
			String item = hourShowViewList.get(position);
			if( null == text ) {
				text = (TextView)convertView;
			}
			text.setText(item);
			return convertView;
		}
	}
	/**
	 * Same row building as hourAdapter, but reading minuteShowViewList.
	 */
	private class minuteAdapter extends BaseAdapter {
		int mHeight = 50;

		public minuteAdapter() {
			mHeight = (int) MyUtil.pixelToDp(context, mHeight);
		}

		@Override
		public int getCount() {
			if (minuteShowViewList != null) {
				return minuteShowViewList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return minuteShowViewList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("ResultOfMethodCallIgnored")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = null;
			if( null == convertView) {
				convertView = new TextView(context);
				convertView.setLayoutParams(new TosGallery.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				text = (TextView)convertView;
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				text.setTextColor(Color.BLACK);
				text.setGravity(Gravity.CENTER);
			}
			String item = minuteShowViewList.get(position);
			if( null == text ) {
				text = (TextView)convertView;
			}
			text.setText(item);
			return convertView;
		}
	}


}
