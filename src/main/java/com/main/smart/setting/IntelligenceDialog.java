/*
 * Builds a bottom-sheet dialog with a grid of choices from flagMap, highlights the one at index,
 * and reports the final choice through onSetCallBack. Taps on grid items only move the highlight.
 * The choice is delivered when the bottom button is pressed, which then dismisses the dialog.
 * Tapping the surrounding area dismisses it without any callback.
 */
package com.main.smart.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.LogCtrl;
import com.main.smart.setting.adapter.SceneIntelligenceAdapter;
import com.module.main.R;

import java.util.ArrayList;
import java.util.List;

public class IntelligenceDialog {

    private final static LogCtrl LOG = LogCtrl.getLog();
    private View mMenuView;// 菜单View
    private Context context = null;
    private LinearLayout mCancel;
    private SceneIntelligenceAdapter mAdapter = null;
    /**
     * Replaced by the list passed to InitDialog, which is handed to the adapter as is.
     */
    private List<Integer> flagMap = new ArrayList<Integer>();
    /**
     * Carries the highlighted position between item taps and the bottom button; it starts from the
     * index passed to InitDialog.
     */
    private int selectIndex = 0;
    private String tag;

    public interface onSetCallBack {
        void onBirthCallBack(int index);
    }


    /**
     * Each call inflates a new view and dialog, and the caller must show the returned dialog. type
     * goes to the adapter and also picks the grid spacing.
     */
    public Dialog InitDialog(final Context context, final onSetCallBack onCallback, List<Integer> flagMap, String type, int index) {

        this.context = context;
        this.flagMap = flagMap;
        this.selectIndex = index;
        final Dialog dialog = new Dialog(this.context, R.style.dialog);
        mMenuView = View.inflate(context, R.layout.intelligence_bg_mode, null);
        dialog.setContentView(mMenuView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        mCancel = (LinearLayout) mMenuView.findViewById(R.id.bottomCancel);
        GridView mListView = (GridView) mMenuView.findViewById(R.id.sence_bg_gridV);
        TextView tv = (TextView) mMenuView.findViewById(R.id.title_tv);// 标题
        RelativeLayout PopupWindow_rlt = (RelativeLayout) mMenuView.findViewById(R.id.PopupWindow_rlt);//空白处取消
        LinearLayout linearLayoutBg = (LinearLayout) mMenuView.findViewById(R.id.linearLayout_bg);//防止点击灰色区域

        mAdapter = new SceneIntelligenceAdapter(context);
        mAdapter.setData(this.flagMap);
        mAdapter.setSeleceIndex(this.selectIndex);
        mAdapter.setType(type);
        mListView.setAdapter(mAdapter);


        // Spacing values are in pixels: type "1" gets a tighter grid, and any other type a wider
        // one.
        if (type.equals("1")) {
            mListView.setVerticalSpacing(32);
            mListView.setHorizontalSpacing(28);
        } else {
            mListView.setVerticalSpacing(44);
            mListView.setHorizontalSpacing(80);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectIndex = position;
                mAdapter.setSeleceIndex(position);
                mAdapter.notifyDataSetChanged();
            }
        });

        // This bottom button is what commits the selection: it fires the callback with
        // selectIndex, then dismisses.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallback.onBirthCallBack(selectIndex);
                dialog.dismiss();
            }
        });
        PopupWindow_rlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The empty listener makes the panel consume taps, so they don't reach the outer layout
        // whose click dismisses the dialog.
        linearLayoutBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return dialog;
    }


    /**
     * The tag is only stored for callers; nothing in this class reads it.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
