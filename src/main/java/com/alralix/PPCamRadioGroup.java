package com.alralix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class PPCamRadioGroup extends RadioGroup {
    private OnClickListener onClickListener;

    public PPCamRadioGroup(Context context) {
        super(context);
    }

    public PPCamRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
        hook(this);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (onClickListener != null) hook(child);
    }

    private void hook(View v) {
        if (v instanceof RadioButton) {
            v.setOnClickListener(b -> {
                check(b.getId());
                if (onClickListener != null) onClickListener.onClick(b, b.getId());
            });
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) hook(g.getChildAt(i));
        }
    }

    public interface OnClickListener {
        void onClick(View v, int checkedId);
    }
}
