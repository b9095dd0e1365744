/*
 * Draws a pill-shaped on/off slider and reports committed state changes to a listener; its red
 * fill and "SOS" label follow a draggable thumb. onMeasure sizes everything and places the thumb
 * from isCheck. onTouchEvent moves newCurX during a drag that began on the thumb, and snaps it to
 * one end on release. onDraw paints from those shared fields, while dispatchTouchEvent keeps the
 * parent from taking the gesture in the meantime.
 */
package com.alralix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SlideSwitch extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * hight is the full view height and also serves as the thumb diameter, so hight / 2.0f is the
	 * thumb radius throughout.
	 */
	private int width, hight;// 视图的宽高
	/**
	 * Inset in pixels, set to 2dp in onMeasure; it pulls in the checked end stop and the edges of
	 * the red fill.
	 */
	private int len;// 边距
	private boolean isCheck = false;
	private TextPaint txtPaint;
	private float textWidth;
	private float distance;
	/**
	 * X of the thumb centre, which the red fill's right edge and the label follow. With width 200,
	 * height 60 and len 4 it is 30 when off and 200 - 30 - 4 = 166 when on.
	 */
	float newCurX;
	public interface OnStateChangedListener {
		void onStateChanged(boolean OnOff);
	}

	OnStateChangedListener onStateChangedListener;

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideSwitch(Context context) {
		super(context);
	}

	public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * No listener is called here. Before the first measure width and hight are zero, so the
	 * position is off, but onMeasure recomputes newCurX from isCheck and the requested state still
	 * shows.
	 */
	public void setCheck(boolean check) {
		isCheck = check;
		if (isCheck) {
			newCurX = width - hight / 2.0f - len;
		} else {
			newCurX = hight / 2.0f;
		}
		invalidate();
	}

	/**
	 * True only when ACTION_DOWN landed within one thumb radius of newCurX; MOVE and UP do nothing
	 * to the thumb otherwise.
	 */
	boolean isTouch = false;

	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			if ((x > (newCurX - hight / 2.0f)) && (x < (newCurX + hight / 2.0f))) {
				//在滑块上
				isTouch = true;

			} else {
				isTouch = false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (isTouch) {
				// Snaps to the nearer end by comparing the thumb centre with the view midpoint;
				// with width 200 a centre of 120 turns it on. The listener fires only when the
				// state actually flips.
				if (newCurX >= width / 2.0f) {
					if(!isCheck) {
						isCheck = true;
						if (onStateChangedListener != null) {
							onStateChangedListener.onStateChanged(true);
						}
					}
					newCurX = width - hight / 2.0f - len;
				} else {
					if(isCheck) {
						isCheck = false;
						if (onStateChangedListener != null) {
							onStateChangedListener.onStateChanged(false);
						}
					}
					newCurX = hight / 2.0f;
				}

				postInvalidate();
			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			if (!isTouch) {
				return true;
			}
			// Clamps the finger position: left of the thumb radius pins to the off stop, and far
			// right pins to the checked stop, which includes len.
			if (event.getX() >= hight / 2.0f
					&& event.getX() <= width - hight / 2.0f) {
				newCurX = event.getX();
			} else if (event.getX() < hight / 2.0f) {

				newCurX = hight / 2.0f;
			} else if (event.getX() >= width - hight / 2.0f) {

				newCurX = width - hight / 2.0f - len;
			}
			postInvalidate();
		}

		return true;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, so 2dp at density 2.75 gives
		// 5.5 + 0.5, which is 6.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Runs on every measure pass, so any relayout puts the thumb back at the end matching isCheck
	 * and rebuilds the text paint.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		hight = this.getMeasuredHeight();
		width = this.getMeasuredWidth();
		len = dip2px(getContext(), 2);
		if (isCheck) {
			newCurX = width - hight / 2.0f - len;
		} else {
			newCurX = hight / 2.0f;
		}
		float scaledDensity = getContext().getResources().getDisplayMetrics().density;
		txtPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		txtPaint.setTextSize(18 * scaledDensity);
		txtPaint.setStyle(Paint.Style.FILL);
		txtPaint.setColor(Color.WHITE);
		txtPaint.setTextAlign(Paint.Align.CENTER);
		textWidth = Layout.getDesiredWidth("SOS", txtPaint);
		FontMetrics fontMetrics = txtPaint.getFontMetrics();
		// Offset from the font's vertical centre to its baseline; adding it to a y value centres
		// the label vertically there.
		distance = (fontMetrics.bottom - fontMetrics.top) / 2
				- fontMetrics.bottom;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(60);
		// Translucent white track (alpha 60), with corner radius equal to half the height so the
		// ends are fully round.
		RectF rectF = new RectF(0, 0, width, hight);
		canvas.drawRoundRect(rectF, hight / 2.0f, hight / 2.0f, mPaint);

		mPaint.setAlpha(255);
		mPaint.setColor(Color.RED);
		RectF rectF2;
		// Red fill runs from the left inset to the thumb's right edge, so it grows as the thumb
		// moves right.
		rectF2 = new RectF(len, len + 0, newCurX + hight / 2.0f, hight - len);
		canvas.drawRoundRect(rectF2, (hight - len) / 2.0f, (hight - len) / 2.0f,
				mPaint);
		mPaint.setColor(Color.WHITE);
		// Align.CENTER centres the label on the thumb horizontally; hight / 2 here is integer
		// division.
		canvas.drawText("SOS", newCurX, hight / 2 - len + (distance),
				txtPaint);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// The parent is told not to intercept from DOWN until UP or CANCEL, so a scrolling
		// container cannot take over a drag in progress.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.onStateChangedListener = listener;
	}
}
