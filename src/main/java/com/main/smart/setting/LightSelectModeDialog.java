/*
 * Builds a bottom-sheet dialog listing light modes and returns the chosen mode through
 * onSetCallBack. Whether cid is a 2W light decides both the mode list and the panel height. The
 * mode whose id matches selectModeId is preselected and scrolled to. Taps on rows only move the
 * highlight; the save button sends the selected index, the ModeBean at that index, and the parmId
 * and TextView that were passed in, then dismisses. Tapping outside the panel dismisses without a
 * callback.
 */
package com.main.smart.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.LogCtrl;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.draletro.ModeBean;
import com.draletro.ModeListUtils;
import com.main.smart.adapter.LightModeAdapter;
import com.module.main.R;
import com.lorvinix.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class LightSelectModeDialog {

    private final static LogCtrl LOG = LogCtrl.getLog();
    private View mMenuView;// 菜单View
    private Context context = null;
    private LinearLayout mSubmit;
    private LightModeAdapter mLightModeAdapter = null;
    private RecyclerView illumination_static_dsv;
    private int selectIndex = 0;
    /**
     * Filled in InitDialog from ModeListUtils; the submit handler indexes it with selectIndex.
     */
    private List<ModeBean> staticModeList = new ArrayList<>();
    private String tag;

    public interface onSetCallBack {
        void onModeBirthCallBack(int selectIndex, int parmId, ModeBean modeBean, TextView light_alarm_settings_tv);
    }


    /**
     * The caller shows the returned dialog. parmId and light_alarm_settings_tv are not used here,
     * only passed back through the callback.
     */
    public Dialog InitDialog(final Context context, final onSetCallBack onCallback, String cid, final int parmId, String selectModeId, final TextView light_alarm_settings_tv) {

        this.context = context;
        final Dialog dialog = new Dialog(this.context, R.style.dialog);
        mMenuView = View.inflate(context, R.layout.light_select_mode_popup_wind, null);
        dialog.setContentView(mMenuView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        //取消或确定
        mSubmit = mMenuView.findViewById(R.id.bottomSave);
        illumination_static_dsv = mMenuView.findViewById(R.id.illumination_static_dsv);
        // 2W lights use their own mode list and a panel fixed at 335dp, converted to pixels for
        // the layout params.
        if(CGI.INSTANCE.isLight_2W(cid)){
            LinearLayout linearLayoutBg = (LinearLayout) mMenuView.findViewById(R.id.linearLayout_bg);//防止点击灰色区域
            RelativeLayout.LayoutParams para;
            para = (RelativeLayout.LayoutParams) linearLayoutBg.getLayoutParams();
            para.height = FCI.dip2px(this.context,335);
            linearLayoutBg.setLayoutParams(para);
            staticModeList = ModeListUtils.INSTANCE.initModeList2W(this.context);
        }else{
            staticModeList = ModeListUtils.INSTANCE.initModeList(this.context);
        }


        // selectModeId is parsed only when FCI.isNumeric accepts it; otherwise the id searched for
        // is 0.
        int selectId = 0;
        if(FCI.isNumeric(selectModeId)){
            selectId = Integer.parseInt(selectModeId);
        }


        // There is no break, so if several modes share the id the last one wins. If none match,
        // selectIndex keeps its current value, which is 0 for a new instance.
        for (int i = 0; i < staticModeList.size(); i++) {
            if(selectId == staticModeList.get(i).getModeId()){
                selectIndex = i;
            }
        }

        mLightModeAdapter = new LightModeAdapter(this.context);
        mLightModeAdapter.setData(staticModeList);
        mLightModeAdapter.setSeleceIndex(selectIndex);
        illumination_static_dsv.setAdapter(mLightModeAdapter);
        illumination_static_dsv.setLayoutManager(new LinearLayoutManager(this.context));
        mLightModeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<ModeBean>() {
            @Override
            public void onItemClick(ModeBean data, int index) {
                selectIndex = index;
                mLightModeAdapter.setSeleceIndex(index);
                mLightModeAdapter.notifyDataSetChanged();
            }
        });

        // Scrolls so the preselected row is in view when the list appears.
        illumination_static_dsv.smoothScrollToPosition(selectIndex);

        RelativeLayout PopupWindow_rlt = (RelativeLayout) mMenuView.findViewById(R.id.PopupWindow_rlt);//空白处取消
        PopupWindow_rlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The same panel used in the 2W branch, looked up again; its empty listener consumes taps
        // so they don't reach the outer layout that dismisses.
        LinearLayout linearLayoutBg = (LinearLayout) mMenuView.findViewById(R.id.linearLayout_bg);//防止点击灰色区域

        linearLayoutBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indexes the mode list with the current highlight, so the callback receives both
                // the position and its ModeBean.
                onCallback.onModeBirthCallBack(selectIndex, parmId, staticModeList.get(selectIndex), light_alarm_settings_tv);
                dialog.dismiss();
            }
        });


        return dialog;
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
