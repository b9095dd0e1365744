/*
 * Shows a bottom-anchored dialog with a non-cycling wheel of the numbers 0 to 300, each shown with
 * an "S" suffix, and reports the chosen number through onSetCallBack. InitDialog sets the context
 * before the adapter reads it, fills the shared list and preselects the caller's value. Submitting
 * passes the wheel position and tag argument, then dismisses; a release above pop_layout dismisses
 * without a callback.
 */
package com.lorrodex.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.base.utils.MyUtil;
import com.module.hub.R;
import com.wheelView.TosGallery;
import com.wheelView.WheelView;

import java.util.ArrayList;

public class DelayTImeWheelDialog {
	private Context context;
	private String dayTime;
	private Button mSubmit;
	private View mMenuView;
	private String tag;

	public interface onSetCallBack {
		void onBirthCallBack(int SystemDelayTime, String tag);
	}

	WheelView minuteWheel = null;

	/**
	 * Row height 50 goes through MyUtil.pixelToDp with the outer context, so an instance must be
	 * built after InitDialog has set that context.
	 */
	private class minuteAdapter extends BaseAdapter {

		int mHeight = 50;

		public minuteAdapter() {
			mHeight = (int) MyUtil.pixelToDp(context, mHeight);
		}

		@Override
		public int getCount() {
			return yearMonthShowViewList != null ? yearMonthShowViewList.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return yearMonthShowViewList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView t1 = null;

			// Only a fresh row is built and styled; a recycled convertView keeps its earlier
			// styling and just gets new text.
			if (convertView == null) {
				convertView = new TextView(context);
				LayoutParams p = new TosGallery.LayoutParams(
						LayoutParams.MATCH_PARENT, mHeight);
				convertView.setLayoutParams(p);
				t1 = (TextView) convertView;
				t1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				t1.setTextColor(Color.BLACK);
				t1.setGravity(Gravity.CENTER);
			}

			// Position 5 shows " 5S" and position 120 shows "120S".
			String info = yearMonthShowViewList.get(position) + "S";
			t1 = t1 != null ? t1 : (TextView) convertView;
			t1.setText(info);

			return convertView;
		}

	}

	View mDecorView = null;
	boolean mStart = false;
	private ArrayList<String> yearMonthShowViewList = new ArrayList<String>();

	@SuppressLint("InflateParams")
	public Dialog InitDialog(Context context, final onSetCallBack back, int value, final String tag) {
		this.context = context;
		final Dialog dialog = new Dialog(this.context, R.style.dialog);
		final View mMenuView = View.inflate(this.context, R.layout.dialog_hub_delaytime,
				null);
		dialog.setContentView(mMenuView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		dialogWindow.getDecorView().setPadding(50, 0, 50, 50);
		dialogWindow.setAttributes(lp);

		mSubmit = (Button) mMenuView.findViewById(R.id.sd_device_submit);
		// Cleared first so a second InitDialog call on the same instance does not append another
		// 301 entries.
		yearMonthShowViewList.clear();
		for(int i = 0; i < 301; i++){
			// Single digits get a leading space, and index i always holds the text for i, so a
			// wheel position equals the number it shows.
			if(i < 10)
				yearMonthShowViewList.add(" " + i);
			else
				yearMonthShowViewList.add("" + i);
			if (value == i)
				value = i;
		}
		
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// A release above the top of pop_layout closes the dialog; returning true consumes
				// every touch on the root view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dialog.dismiss();
					}
				}
				return true;
			}
		});

		minuteWheel = (WheelView) mMenuView.findViewById(R.id.format_Math);
		minuteWheel.setVisibility(View.VISIBLE);
		minuteWheel.setScrollCycle(false);
		minuteWheel.setAdapter(new minuteAdapter());
		mSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because index equals shown number, the position itself is sent as the delay,
				// paired with InitDialog's tag argument rather than the tag field.
				int position = minuteWheel.getSelectedItemPosition();
				String value = yearMonthShowViewList.get(position);
				back.onBirthCallBack(position, tag);
				dialog.dismiss();
			}
		});
		// Values of 301 or more leave the wheel at its default selection.
		if (value < 301) {
			minuteWheel.setSelection(value);
		}
		return dialog;

	}

	/**
	 * The tag field is used only through these accessors; InitDialog keeps to its own tag
	 * argument.
	 */
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
