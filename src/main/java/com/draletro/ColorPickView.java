/*
 * Draws a circular colour wheel (or a warm/cold lamp image) with a draggable thumb, and reports
 * the pixel colour under the thumb plus two 0–1000 values taken from the thumb's x and y. init
 * reads styled attributes, scales the wheel bitmap and sets up the paints. onMeasure fixes the
 * view to a square twice the wheel radius, so centerPoint at (radius, radius) is its middle. Touch
 * events move mRockPosition, keep it inside the ring and notify the listener; onDraw fills the
 * thumb centre from the bitmap pixel beneath it. setPosition goes the other way, turning two
 * 0–1000 values into a thumb position.
 */
package com.draletro;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.module.view.R;

public class ColorPickView extends View {

	private int circleType = 0; // 0: colorful lamp circle 1: warm and cold
								// lamp circle

	public interface OnColorPickerChangeListener {
		/**
		 * Called once per drag, when a touch starts inside the accepted circle.
		 */
		public void onStartTrackingTouch();

		/**
		 * Receives the same values as the last onColorChanged, computed again when the finger
		 * lifts or the gesture is cancelled; the two ints are capped at 1000.
		 */
		public void onStopTrackingTouch(int color, int colorTemparature, int brightness);

		/**
		 * Called on every move while dragging, with the bitmap pixel under the thumb and the x and
		 * y positions scaled to 0–1000 across the wheel's diameter.
		 */
		public void onColorChanged(int color, int colorTemparature, int brightness);
	}

	private Context context;

	private OnColorPickerChangeListener listener;

	private Paint mPaint;
	private Paint mCenterPaint;
	/**
	 * Wheel image scaled to the inner square of side 2*(bigCircle - rudeRadius); it is drawn inset
	 * by rudeRadius, so bitmap pixel (px, py) lies at view point (px + rudeRadius, py +
	 * rudeRadius).
	 */
	private Bitmap mBitmapBack;

	private int centerColor;

	private Bitmap bitmapBack;

	private Paint circleRing;
	/**
	 * Colour of the 6 px ring drawn over the wheel's edge.
	 */
	private int antiAliascolor;

	private int sideColor;
	private boolean sideEnable;

	/** the radius of rude circle */
	private int rudeRadius;

	/** the center point of big circle */
	private Point centerPoint;

	/** the radius of big circle */
	private int bigCircle;

	/** the position of rock position of rude circle */
	private Point mRockPosition;

	/** the position of rock position of light circle */
	private Point mLightRockPosition;

	private int length;

	/**
	 * True from an ACTION_DOWN inside the circle until ACTION_UP or ACTION_CANCEL; it gates move
	 * handling and selects the larger thumb drawing.
	 */
	private boolean isThumbOnDragging;

	/**
	 * This constructor uses the default attribute values for the wheel, thumb and colours.
	 */
	public ColorPickView(Context context) {
		super(context);
		this.context = context;
		init(null);
	}

	public ColorPickView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		init(attributeSet);
	}

	public ColorPickView(Context context, AttributeSet attributeSet, int key) {
		super(context, attributeSet, key);
		this.context = context;
		init(attributeSet);
	}

	public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
		this.listener = listener;
	}

	private void init(AttributeSet attributeSet) {
		// The TypedArray is recycled in the finally block, so it is released even if a read
		// throws. Defaults are a 200 px wheel radius and a 10 px thumb radius.
		TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.color_picker);

		try {
			bigCircle = a.getDimensionPixelOffset(R.styleable.color_picker_circle_radius, 200);
			rudeRadius = a.getDimensionPixelOffset(R.styleable.color_picker_center_radius, 10);
			centerColor = a.getColor(R.styleable.color_picker_center_color, Color.WHITE);
			circleType = a.getInteger(R.styleable.color_picker_circle_type, 0);
			antiAliascolor = a.getColor(R.styleable.color_picker_antiAlias_color, Color.WHITE);
			sideColor = a.getColor(R.styleable.color_picker_side_color, Color.GRAY);
			sideEnable = a.getBoolean(R.styleable.color_picker_enable_side, false);
		} finally {
			a.recycle();
		}

		Bitmap bitmap;
		// Only types 0 and 1 load an image; type 1 builds just the inset bitmap.
		if (circleType == 0) {

			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.colour_bg);

			bitmapBack = Bitmap.createScaledBitmap(bitmap, bigCircle * 2, bigCircle * 2, false);

			mBitmapBack = Bitmap.createScaledBitmap(bitmap, bigCircle * 2 - rudeRadius * 2,
					bigCircle * 2 - rudeRadius * 2, false);
		} else if (circleType == 1) {
		
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lamp_warm_cold);

			mBitmapBack = Bitmap.createScaledBitmap(bitmap, bigCircle * 2 - rudeRadius * 2,
					bigCircle * 2 - rudeRadius * 2, false);
		}

		// The view is measured as a 2*bigCircle square, so (bigCircle, bigCircle) is its centre,
		// and the thumb starts there.
		centerPoint = new Point(bigCircle, bigCircle);
		mRockPosition = new Point(centerPoint);
		mLightRockPosition = new Point(centerPoint);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);

		mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterPaint.setColor(centerColor);
		mCenterPaint.setAntiAlias(true);
		mCenterPaint.setDither(true);
		mCenterPaint.setFilterBitmap(true);

		circleRing = new Paint(Paint.ANTI_ALIAS_FLAG);
		circleRing.setAntiAlias(true);
		circleRing.setStyle(Paint.Style.STROKE);
		circleRing.setStrokeWidth(6);
		circleRing.setDither(true);
		circleRing.setFilterBitmap(true);
		circleRing.setColor(antiAliascolor);
	}

	public void setSideEnable(boolean enable) {
		sideEnable = enable;
		// Redraw so the side ring appears or disappears at once.
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A software layer lets the setShadowLayer shadows on the thumb circles below be drawn.
		this.setLayerType(LAYER_TYPE_SOFTWARE, null);

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

	    // The wheel is inset by rudeRadius on every side so a thumb of radius rudeRadius at the
	    // rim still fits inside the view.
	    Rect dst = new Rect(rudeRadius,rudeRadius,(bigCircle*2-rudeRadius),(bigCircle*2-rudeRadius));
	    canvas.drawBitmap(mBitmapBack, null, dst, mPaint);
		
		// draw bound of rude circle
		circleRing.setColor(antiAliascolor);
		circleRing.setStrokeWidth(6);
		// The 6 px stroke centred at radius bigCircle - rudeRadius + 2 spans roughly radius -1 to
		// +5 around the wheel's edge, covering its rim.
		canvas.drawCircle(bigCircle, bigCircle, (bigCircle - rudeRadius + 2), circleRing);

		if (sideEnable) {
			circleRing.setStrokeWidth(2);
			circleRing.setColor(sideColor);
			canvas.drawCircle(bigCircle, bigCircle, (bigCircle - rudeRadius + 1), circleRing);
		}

		// The dragged thumb uses radii 6 px larger than the idle one; in both cases only the
		// outermost circle casts a shadow, because the shadow is reset before the inner circles.
		if (isThumbOnDragging) {
			mCenterPaint.setShadowLayer(10, 0, 4, Color.GRAY);
			mCenterPaint.setColor(getResources().getColor(R.color.C7_color));
			canvas.drawCircle(mRockPosition.x, mRockPosition.y, rudeRadius - 6, mCenterPaint);

			mCenterPaint.setShadowLayer(0, 0, 0, Color.GRAY);
			mCenterPaint.setColor(getResources().getColor(R.color.C9_color));
			canvas.drawCircle(mRockPosition.x, mRockPosition.y, rudeRadius - 7, mCenterPaint);

			mCenterPaint.setColor(getResources().getColor(R.color.C7_color));
			canvas.drawCircle(mRockPosition.x, mRockPosition.y, rudeRadius - 13, mCenterPaint);

			// Subtracting rudeRadius turns the view point into a bitmap coordinate, clamped at 0
			// so a thumb near the top or left edge still reads a valid pixel.
			int x = (mRockPosition.x - rudeRadius) < 0 ? 0 : (mRockPosition.x - rudeRadius);
			int y = (mRockPosition.y - rudeRadius) < 0 ? 0 : (mRockPosition.y - rudeRadius);
			int centerPointColor = mBitmapBack.getPixel(x, y);
			mCenterPaint.setColor(centerPointColor);
			canvas.drawCircle(mRockPosition.x, mRockPosition.y, rudeRadius - 14, mCenterPaint);
		} else {
			mCenterPaint.setShadowLayer(10, 0, 3, Color.GRAY);
			mCenterPaint.setColor(getResources().getColor(R.color.C7_color));
			canvas.drawCircle(mRockPosition.x, mRockPosition.y, rudeRadius - 12, mCenterPaint);

			mCenterPaint.setShadowLayer(0, 0, 0, Color.GRAY);
			mCenterPaint.setColor(getResources().getColor(R.color.C9_color));
			canvas.drawCircle(mRockPosition.x, mRockPosition.y, rudeRadius - 13, mCenterPaint);

			mCenterPaint.setColor(getResources().getColor(R.color.C7_color));
			canvas.drawCircle(mRockPosition.x, mRockPosition.y, rudeRadius - 19, mCenterPaint);

			int centerPointColor;
			int x = (mRockPosition.x - rudeRadius) < 0 ? 0 : (mRockPosition.x - rudeRadius);
			int y = (mRockPosition.y - rudeRadius) < 0 ? 0 : (mRockPosition.y - rudeRadius);
    		// Only y is checked against the bitmap; if it falls outside, the paint keeps the C7
    		// colour set just above.
    		if (mBitmapBack.getHeight() > y) {
    		    centerPointColor = mBitmapBack.getPixel(x, y);
    		    mCenterPaint.setColor(centerPointColor);
    		}
			canvas.drawCircle(mRockPosition.x, mRockPosition.y, rudeRadius - 20, mCenterPaint);
		}
	}

	public void setCircleType(int type) {
		// Rebuilds both scaled bitmaps from the chosen image, then redraws; other values leave the
		// bitmaps as they were.
		circleType = type;
		if (circleType == 0) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.colour_bg);

			mBitmapBack = Bitmap.createScaledBitmap(bitmap, bigCircle * 2 - rudeRadius * 2,
					bigCircle * 2 - rudeRadius * 2, false);
			bitmapBack = Bitmap.createScaledBitmap(bitmap, bigCircle * 2, bigCircle * 2, false);

		} else if (circleType == 1) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lamp_warm_cold);

			// 缩放图片
			mBitmapBack = Bitmap.createScaledBitmap(bitmap, bigCircle * 2 - rudeRadius * 2,
					bigCircle * 2 - rudeRadius * 2, false);
			bitmapBack = Bitmap.createScaledBitmap(bitmap, bigCircle * 2, bigCircle * 2, false);

		}

		invalidate();
	}

	/**
	 * Inverse of the 0–1000 values reported by touch. Negative input falls back to 500 (the
	 * middle) and input is capped at 997. Example with bigCircle 200 and rudeRadius 10: temp 997
	 * gives x = 0.997*380 + 10 ≈ 388.9, which is 1.1 px from the edge, so x is nudged to 385.9;
	 * brightness 500 gives y = 200, the centre, so y is left unchanged.
	 */
	public void setPosition(int temp, int brightness) {
		if (temp < 0) {
			temp = 500;
		}
		if (brightness < 0) {
			brightness = 500;
		}
		if (temp >= 997) {
			temp = 997;
		}
		if (brightness >= 997) {
			brightness = 997;
		}

		float mX = (float) temp / 1000;
		float mY = (float) brightness / 1000;
		float x = mX * ((float) bigCircle * 2 - 2 * rudeRadius) + rudeRadius;
		float y = mY * ((float) bigCircle * 2 - 2 * rudeRadius) + rudeRadius;

		double distanceToEdge = distanceToEdge(x, y);
		// A point more than 2 px outside the ring is ignored and the thumb stays where it was; one
		// within 5 px of the edge is nudged 3 px per axis toward the wheel centre.
		if (distanceToEdge > -2) {
			if (distanceToEdge < 5) {
				if (x < centerPoint.x) {
					x += 3;
				} else if (x > centerPoint.x) {
					x -= 3;
				}
				if (y < centerPoint.y) {
					y += 3;
				} else if (y > centerPoint.y) {
					y -= 3;
				}
			}

			mRockPosition.x = (int) x;
			mRockPosition.y = (int) y;
			invalidate();
		}
	}

	/**
	 * Signed distance from (x, y) to the circle of radius bigCircle - rudeRadius: positive inside,
	 * negative outside. The branches only take absolute offsets from the centre.
	 */
	private double distanceToEdge(float x, float y) {
		float rR = (bigCircle - rudeRadius);

		float x0 = 0;
		float y0 = 0;
		if (x > bigCircle) {
			x0 = x - bigCircle;
		} else {
			x0 = bigCircle - x;
		}

		if (y < bigCircle) {
			y0 = bigCircle - y;
		} else {
			y0 = y - bigCircle;
		}

		return rR - Math.sqrt(x0 * x0 + y0 * y0);
	}

	/**
	 * Accepts points closer than bigCircle + rudeRadius to the centre (210 px with the defaults),
	 * so a touch slightly outside the wheel, where the thumb can overhang, still starts a drag.
	 */
	private boolean isInsideCircle(int x, int y) {

		int rDiff = (bigCircle - rudeRadius);

		int x0, y0;
		if (x > bigCircle) {
			x0 = x - bigCircle;
		} else {
			x0 = bigCircle - x;
		}
		if (y < bigCircle) {
			y0 = bigCircle - y;
		} else {
			y0 = y - bigCircle;
		}
		double dist = Math.sqrt(x0 * x0 + y0 * y0);

		if (dist < (rDiff + (rudeRadius * 2))) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch outside the circle is still consumed, but dragging stays false, so the moves
			// that follow are ignored.
			if (!isInsideCircle((int) event.getX(), (int) event.getY())) {
				return true;
			}
			length = getLength(event.getX(), event.getY(), centerPoint.x, centerPoint.y);

			if (listener != null) {
				listener.onStartTrackingTouch();
			}
			isThumbOnDragging = true;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isThumbOnDragging) {

				length = getLength(event.getX(), event.getY(), centerPoint.x, centerPoint.y);
				// Inside the ring the thumb follows the finger; beyond it, both points are
				// projected onto the ray from the centre through the finger.
				if (length < bigCircle - rudeRadius) {
					mRockPosition.set((int) (event.getX()), (int) (event.getY()));

					// Both fields now refer to the same Point object until the border branch
					// assigns new ones.
					mLightRockPosition = mRockPosition;
				} else {

					mRockPosition = getBorderPoint(centerPoint, new Point((int) (event.getX()), (int) (event.getY())),
							(bigCircle - rudeRadius - 3));
					
					mLightRockPosition = getBorderPoint(centerPoint, new Point((int) (event.getX()), (int) (event.getY())),
							(bigCircle - rudeRadius ));
				}

				if (mLightRockPosition == null) {
					mLightRockPosition = mRockPosition;
				}

				if (listener != null && mLightRockPosition != null) {
					// The thumb stays within bigCircle - rudeRadius of the centre, so subtracting
					// rudeRadius lands inside the inset bitmap.
					int color = mBitmapBack.getPixel(mRockPosition.x - rudeRadius, mRockPosition.y - rudeRadius);
					
					// Maps the light point across the diameter to 0–1000. With the defaults, x =
					// 200 gives 190/380*1000 = 500, and dragging far right gives x = 390, which
					// maps to 1000.
					int warmcold = Math.round( (((float) mLightRockPosition.x - rudeRadius) / ((float) bigCircle * 2 - 2 * rudeRadius)) * 1000 );
					int brightness = Math.round( (((float) mLightRockPosition.y - rudeRadius) / ((float) bigCircle * 2 - 2 * rudeRadius)) * 1000 );
					if (warmcold > 1000) warmcold = 1000;
					if (brightness > 1000) brightness = 1000;
            		listener.onColorChanged(color, warmcold, brightness);
				}
				invalidate();
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lift and cancel report the final values once and then return the thumb to its idle
			// size.
			if (isThumbOnDragging) {
				if (mLightRockPosition == null) {
					mLightRockPosition = mRockPosition;
				}
				if (listener != null && mLightRockPosition != null) {
					int color = mBitmapBack.getPixel(mRockPosition.x - rudeRadius, mRockPosition.y - rudeRadius);

					int warmcold = Math.round( (((float) mLightRockPosition.x - rudeRadius) / ((float) bigCircle * 2 - 2 * rudeRadius)) * 1000 );
					int brightness = Math.round( (((float) mLightRockPosition.y - rudeRadius) / ((float) bigCircle * 2 - 2 * rudeRadius)) * 1000 );
					if (warmcold > 1000) warmcold = 1000;
					if (brightness > 1000) brightness = 1000;
            		listener.onStopTrackingTouch(color, warmcold, brightness);
				}
				isThumbOnDragging = false;
				invalidate();
			}
			break;
		}

		// Every event is consumed, so this view keeps receiving the rest of the gesture.
		return true;
	}

	// Dp相应的换算成Px
	protected int dip2px(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 3 dp at density
		// 2.75 is 8.25 + 0.5, which gives 8.
		return (int) (dp * scale + 0.5f);
	}

	/*
	 * Calculates the total size necessary for the widget to display the colour
	 * picker.
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		int d = width <= height ? width : height;

		int cX = width / 2;
		int cY = d / 2;

		// Sets a 2*bigCircle square whatever the parent's measure specs, so the layout cannot
		// resize the wheel.
		setMeasuredDimension(bigCircle * 2, bigCircle * 2);
	}
	
	public static int getLength(float x, float y, float oX, float oY) {
        // Distance truncated to whole pixels.
        return (int) Math.sqrt(Math.pow((x - oX), 2) + Math.pow((y - oY), 2));
    }

    public static Point getBorderPoint(Point pCoreO, Point pSlideO, int radiusT) {
        float radian = getRadian(pCoreO, pSlideO);
        // Point at distance radiusT from pCoreO, in the direction of pSlideO.
        return new Point(pCoreO.x + (int) (radiusT * Math.cos(radian)), pCoreO.y + (int) (radiusT * Math.sin(radian)));
    }

    public static float getRadian(Point pCoreO, Point pSlideO) {
        float lenA = pSlideO.x - pCoreO.x;
        float lenB = pSlideO.y - pCoreO.y;
        float lenC = (float) Math.sqrt(lenA * lenA + lenB * lenB);
        // acos gives 0 to π only; negating it when the point is above the centre (screen y grows
        // downward) extends this to a full-circle angle that cos and sin turn back into the right
        // quadrant.
        float ang = (float) Math.acos(lenA / lenC);
        ang = ang * (pSlideO.y < pCoreO.y ? -1 : 1);
        return ang;
    }
    
    private boolean inBoundOfColorTable(int x, int y) {
    	
    	return true; 
    }

}
