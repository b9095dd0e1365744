/*
 * Shows one full-screen, non-cancelable alert listing the given codes and restores the status bar
 * when it closes. A single shared instance keeps the current Dialog and the Activity it was shown
 * on. showDialog replaces any open dialog, and either the cancel button or sendDialogDismiss
 * closes it and resets the status bar colours.
 */
package com.alralix;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.module.view.R;

import java.util.List;

public class UnclosedDoorDialog {
    private Dialog dialog = null;
    private Activity context = null;

    /**
     * The private constructor also assigns this, so getInstance creates one object on first use
     * and returns it afterwards.
     */
    private static UnclosedDoorDialog instance;

    private UnclosedDoorDialog() {
        instance = this;
    }

    public static UnclosedDoorDialog getInstance() {
        if (instance == null) {
            instance = new UnclosedDoorDialog();
        }
        return instance;
    }

    /**
     * A null activity returns at once, leaving any dialog already shown in place.
     */
    public void showDialog(final Activity context, List<String> listCodes){
        if(context == null){
            return ;
        }

        this.context = context;
        // Dismisses the earlier dialog first so repeated calls never stack two alerts.
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(context, R.style.dialogFull);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.alarm_unclased_door_dialog, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Consumes every key, back included, so together with setCancelable(false) only the cancel
        // button or sendDialogDismiss closes it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                return true;
            }
        });
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 0;
        window.setAttributes(lp);

        window.getDecorView().setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        window.getDecorView().setBackgroundColor(context.getResources().getColor(R.color.color_80141519));
        StatusBarUtils.INSTANCE.setTransparent(context);
        StatusBarUtils.INSTANCE.setWindowStatusBarColor(context,R.color.color_80141519);
        StatusBarUtils.INSTANCE.setStatusBarWhite(context);

        // Second sizing pass overrides the earlier width with the screen metrics and makes the
        // height 100 pixels taller than the reported screen height.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕分辨率
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = dm.widthPixels;
        wlp.height = dm.heightPixels + 100;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        String message = "";
        // Wraps each code in brackets, one per line: ["A", "B"] gives "[A]\n[B]". A null or empty
        // list leaves the message empty.
        if(listCodes != null && listCodes.size() > 0) {
            for(int i = 0; i < listCodes.size(); i ++){
                if(i == 0){
                    message = "[" + listCodes.get(i) + "]";
                }else{
                    message = message + "\n[" + listCodes.get(i) +"]";
                }
            }
        }

        Button cancleBtn = (Button) view.findViewById(R.id.dialog_cancel);
        TextView msgTextView = (TextView) view.findViewById(R.id.pushmsg_msg);

        msgTextView.setText(message);
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field means a later sendDialogDismiss finds no dialog; the status
                // bar is reset on the activity passed to this showDialog call.
                if(dialog != null){
                    dialog.dismiss();
                    dialog = null;
                }

                StatusBarUtils.INSTANCE.setTransparent(context);
                StatusBarUtils.INSTANCE.setWindowStatusBarColor(context,R.color.C8_color);
                StatusBarUtils.INSTANCE.setStatusBar(context,255255255);
            }
        });
        dialog.show();
    }

    /**
     * Works with nothing shown, since each step is guarded. The status bar is reset only if an
     * activity is stored, and clearing context afterwards makes a second call do nothing.
     */
    public void sendDialogDismiss(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }

        if(context != null){
            StatusBarUtils.INSTANCE.setTransparent(context);
            StatusBarUtils.INSTANCE.setWindowStatusBarColor(context,R.color.C8_color);
            StatusBarUtils.INSTANCE.setStatusBar(context,255255255);
            context =null;
        }
    }
}
