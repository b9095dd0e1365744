/*
 * Keeps one shared instance that shows a full-screen alarm dialog for each device id, tracked in
 * alarmMap. showAlarm reacts to events: evt "3" with af 11 replaces any dialog for that id with a
 * new one, and af 12 dismisses it. showDialog builds the window, blocks keys and wires the cancel
 * icon to a callback, which showAlarm uses to drop the map entry. Whenever the map becomes empty,
 * the status bar is switched back to the caller's color; while any alarm shows, it uses C2_color.
 */
package com;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alralix.StatusBarUtils;
import com.module.view.R;

import java.util.HashMap;

public class AlarmSosDialog {

    /**
     * Created lazily by getInstance; the constructor also assigns it.
     */
    private static AlarmSosDialog instance = null;
    /**
     * Maps the device id text to the Dialog shown for it. The map is raw, so reads cast back to
     * Dialog. An empty map means no alarm is on screen, which is the cue to restore the status
     * bar.
     */
    private HashMap alarmMap = new HashMap<>();

    private AlarmSosDialog() {
        instance = this;
    }

    /**
     * All callers share this one object and so one alarmMap, which lets an af 12 event close a
     * dialog opened by an earlier af 11 event.
     */
    public static AlarmSosDialog getInstance() {
        if (instance == null) {
            instance = new AlarmSosDialog();
        }

        return instance;
    }

    /**
     * 展示sos窗口
     *
     * @param context  上下文
     * @param dcID     设备ID
     * @param title    标题
     * @param time     时间
     * @param callBack 取消回调
     * @return 窗口，context 为空时返回 null
     */
    public Dialog showDialog(final Activity context, final String dcID, final String title, String time,
                             final int color, final onCallBack callBack) {
        // A null activity builds nothing and yields null.
        if (context == null) {
            return null;
        }

        final Dialog dialog = new Dialog(context, R.style.dialogFull);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.alarm_sos_dialog, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        //屏蔽所有按键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Consuming every key, back included, together with setCancelable(false), leaves
                // the cancel icon as the only way for the user to close the dialog.
                return true;
            }
        });
        dialog.setCancelable(false);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.FILL_PARENT;
        lp.horizontalMargin = 0;
        dialogWindow.setAttributes(lp);
        dialogWindow.getDecorView().setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        // The decor background uses C2_color, the same color showAlarm puts on the status bar
        // while an alarm is up.
        dialogWindow.getDecorView().setBackgroundColor(context.getResources().getColor(R.color.C2_color));
        //窗口铺满屏幕
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = metric.widthPixels; // 宽度
        // The height is the reported display height plus 100 pixels; for example, 1920 becomes
        // 2020.
        params.height = metric.heightPixels + 100; // 高度
        params.gravity = Gravity.CENTER; // 对齐方式
        dialogWindow.setAttributes(params);

        ImageView alarmCancel_iv = (ImageView) view.findViewById(R.id.alarmCancel_iv);
        TextView alarmTime_tv = (TextView) view.findViewById(R.id.alarmTime_tv);
        TextView alarmName_tv = (TextView) view.findViewById(R.id.alarmName_tv);
        ImageView loading_iv = (ImageView) view.findViewById(R.id.alarmLoading_iv);

        // The cast requires the layout's loading image to carry an AnimationDrawable, which is
        // started here so it runs while the dialog is shown.
        AnimationDrawable animation = (AnimationDrawable) loading_iv.getDrawable();
        animation.start();

        alarmTime_tv.setText(time);
        alarmName_tv.setText(title);

        alarmCancel_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the callback means that, when the callback checks whether the
                // map is empty, this dialog is already off screen; dcID and color are passed back
                // unchanged.
                dialog.dismiss();
                callBack.onCancel(context, dcID, color);
            }
        });

        return dialog;
    }

    /**
     * 显示警报
     */
    public void showAlarm(final Activity activity, final String name, String t, int af, final int b,
                          String evt, final int color) {
        // The int device number becomes the map key; for example, b = 7 gives "7".
        String dcid = b + "";
        // Only evt "3" is handled; a null or different evt does nothing.
        if (evt != null && evt.equals("3")) {//报警文本属性
            if (af == 11) {//有警报
                // A repeated alarm for the same device dismisses the old dialog first, and put
                // below replaces its entry, so one device never stacks dialogs.
                Dialog alarmDialog = (Dialog) alarmMap.get(dcid);
                if (alarmDialog != null) {
                    alarmDialog.dismiss();
                }
                alarmDialog = showDialog(activity, dcid, name, t, color, new AlarmSosDialog.onCallBack() {
                    @Override
                    public void onCancel(Activity dialogActivity, String dcid, int color) {
                        // This runs when the user cancels; removing the id and restoring the bar
                        // only when none remain keeps C2_color while other devices still alarm.
                        alarmMap.remove(dcid);
                        if (alarmMap.size() == 0) {
                            StatusBarUtils.INSTANCE.setTransparent(activity);
                            StatusBarUtils.INSTANCE.setWindowStatusBarColor(dialogActivity, color);
                            StatusBarUtils.INSTANCE.setStatusBar(dialogActivity, 255255255);
                        }

                    }
                });
                alarmMap.put(dcid, alarmDialog);

                StatusBarUtils.INSTANCE.setTransparent(activity);
                StatusBarUtils.INSTANCE.setWindowStatusBarColor(activity, R.color.C2_color);
                StatusBarUtils.INSTANCE.setStatusBarWhite(activity);

                // The map entry and status bar are set before show, so an immediate cancel finds
                // the entry to remove.
                alarmDialog.show();
            } else if (af == 12) {//无警报
                // Clearing only acts when a dialog for this id is recorded; an af 12 for an
                // unknown id changes nothing.
                if (alarmMap.size() > 0) {
                    Dialog alarmDialog = (Dialog) alarmMap.get(dcid);
                    if (alarmDialog != null) {
                        alarmDialog.dismiss();

                        alarmMap.remove(dcid);
                        if (alarmMap.size() == 0) {
                            StatusBarUtils.INSTANCE.setTransparent(activity);
                            StatusBarUtils.INSTANCE.setWindowStatusBarColor(activity, color);
                            StatusBarUtils.INSTANCE.setStatusBar(activity, 255255255);
                        }
                    }
                }
            }
        }
    }

    /**
     * onCancel receives the activity, device id and color that were given to showDialog.
     */
    public interface onCallBack {
        void onCancel(Activity activity, String dcid, int color);
    }
}
