// Stand-in for an outside rounded image view: small working replacement, members the app calls only.
package com.rounded;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.R;

/** An ImageView drawn inside an oval (app:riv_oval) or a rounded rectangle (app:riv_corner_radius). */
public class RoundedImageView extends ImageView {
    private final boolean oval;
    private final float radius;
    private final Path clip = new Path();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        radius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0f);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!oval && radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        clip.reset();
        float l = getPaddingLeft(), t = getPaddingTop(), r = getWidth() - getPaddingRight(), b = getHeight() - getPaddingBottom();
        if (oval) clip.addOval(l, t, r, b, Path.Direction.CW);
        else clip.addRoundRect(l, t, r, b, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
