// Stand-in for an outside bottom pop-up menu: small working replacement, members the app calls only.
package com.bottompopmenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu sliding up from the bottom: the added rows, then a cancel row. Tapping a row reports its
 * TextView and index to the listener and closes the menu; cancel only closes it.
 */
public class BottomMenuFragment extends Dialog {
    public interface OnItemClickListener {
        void onItemClick(TextView textView, int position);
    }

    private final String cancelText;
    private final List<MenuItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public BottomMenuFragment(Context context, String cancelText) {
        super(context);
        this.cancelText = cancelText;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BottomMenuFragment addMenuItems(MenuItem item) {
        items.add(item);
        return this;
    }

    public BottomMenuFragment setOnItemClickListener(OnItemClickListener l) {
        listener = l;
        return this;
    }

    @Override
    public void show() {
        Context c = getContext();
        float d = c.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (10 * d);
        root.setPadding(pad, pad, pad, pad);
        LinearLayout list = new LinearLayout(c);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackground(rounded(d));
        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = items.get(i);
            final int position = i;
            if (i > 0) list.addView(divider(c), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            final TextView tv = row(c, d, item.text);
            if (item.style == MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK) {
                tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                if (item.checked) tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, android.R.drawable.checkbox_on_background, 0);
            }
            tv.setOnClickListener(v -> {
                dismiss();
                if (listener != null) listener.onItemClick(tv, position);
            });
            list.addView(tv);
        }
        root.addView(list);
        TextView cancel = row(c, d, cancelText);
        cancel.setBackground(rounded(d));
        cancel.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        root.addView(cancel, lp);
        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window w = getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
    }

    private static TextView row(Context c, float d, String text) {
        TextView tv = new TextView(c);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(0xff333333);
        tv.setGravity(Gravity.CENTER);
        tv.setMinHeight((int) (50 * d));
        tv.setPadding((int) (20 * d), 0, (int) (20 * d), 0);
        return tv;
    }

    private static View divider(Context c) {
        View v = new View(c);
        v.setBackgroundColor(0xffe5e5e5);
        return v;
    }

    private static GradientDrawable rounded(float d) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(Color.WHITE);
        g.setCornerRadius(10 * d);
        return g;
    }
}
