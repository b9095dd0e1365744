package com;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.module.view.R;

import java.util.Locale;

/** Bottom dialog that picks a number of portions and, for a timed feed, an hour and a minute. */
public class FeedPlanWheelDialog {

    public interface onSetCallBack {
        void onTimeCallBack(int feedCount, String h, String m);

        void onTimeNowCallBack(int feedCount);
    }

    public Dialog InitDialog(Context context, final onSetCallBack lis, String CurTime, int maxCount, int mode) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        final RadioGroup kind = new RadioGroup(context);
        kind.setOrientation(RadioGroup.HORIZONTAL);
        kind.setGravity(Gravity.CENTER);
        RadioButton now = new RadioButton(context);
        now.setId(View.generateViewId());
        now.setText(R.string.own_feed_now);
        final RadioButton timed = new RadioButton(context);
        timed.setId(View.generateViewId());
        timed.setText(R.string.own_feed_timed);
        kind.addView(now);
        kind.addView(timed);
        kind.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        root.addView(kind);

        final LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        final NumberPicker hour = picker(context, 0, 23, "%02d");
        final NumberPicker minute = picker(context, 0, 59, "%02d");
        NumberPicker count = picker(context, 1, Math.max(1, maxCount), "%d");
        final LinearLayout time = new LinearLayout(context);
        time.setGravity(Gravity.CENTER_VERTICAL);
        time.addView(hour);
        TextView colon = new TextView(context);
        colon.setText(":");
        time.addView(colon);
        time.addView(minute);
        wheels.addView(time);
        TextView portions = new TextView(context);
        portions.setText(R.string.own_feed_portions);
        portions.setPadding(pad, 0, pad / 2, 0);
        wheels.addView(portions);
        wheels.addView(count);
        root.addView(wheels);

        if (CurTime != null && CurTime.matches("\\d{1,2}:\\d{1,2}")) {
            hour.setValue(Math.min(23, Integer.parseInt(CurTime.substring(0, CurTime.indexOf(':')))));
            minute.setValue(Math.min(59, Integer.parseInt(CurTime.substring(CurTime.indexOf(':') + 1))));
        }
        kind.setOnCheckedChangeListener((group, checkedId) ->
                time.setVisibility(checkedId == timed.getId() ? View.VISIBLE : View.GONE));
        kind.check(mode == 0 ? now.getId() : timed.getId());

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(R.string.own_cancel);
        Button ok = new Button(context);
        ok.setText(R.string.own_ok);
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, half);
        buttons.addView(ok, new LinearLayout.LayoutParams(half));
        root.addView(buttons);

        cancel.setOnClickListener(v -> dialog.dismiss());
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            if (lis == null) return;
            if (kind.getCheckedRadioButtonId() == timed.getId()) {
                lis.onTimeCallBack(count.getValue(), String.format(Locale.US, "%02d", hour.getValue()),
                        String.format(Locale.US, "%02d", minute.getValue()));
            } else {
                lis.onTimeNowCallBack(count.getValue());
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private static NumberPicker picker(Context context, int min, int max, final String format) {
        NumberPicker p = new NumberPicker(context);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setFormatter(v -> String.format(Locale.US, format, v));
        return p;
    }
}
