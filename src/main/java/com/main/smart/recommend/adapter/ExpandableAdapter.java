/*
 * Shows recommended scene triggers as a two-level list: each group is one trigger task with a
 * header row, and its children are the devices in that task's device list. Headers look up the
 * device-type name and status text from the shared cache in mainCtrl, pick a scene icon from the
 * type and sid, and summarize how many devices are checked. Expansion lives on each group bean.
 * getChildrenCount reports zero while a group is collapsed, and expandGroup and collapseGroup flip
 * that flag before notifying the base adapter, so the counts it reads already match.
 */
package com.main.smart.recommend.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.base.ConfigApk;
import com.base.analysis.DevicesBean;
import com.base.utils.Config;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.main.mainCtrl;
import com.main.smart.mode.TriggerTaskAllBean;
import com.module.main.R;

import java.util.ArrayList;

public class ExpandableAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Held by reference, not copied, so expansion flags and check marks are read from and written
     * into the caller's beans.
     */
    private ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean> mGroups;
    private final int scenePic;

    public ExpandableAdapter(Context context, ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean> groups, int scenePic) {
        super(context);
        mGroups = groups;
        this.scenePic = scenePic;
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A collapsed group reports no children, which is how collapsing hides the device rows
        // while the header stays.
        if (!isExpand(groupPosition)) {
            return 0;
        }
        ArrayList<DevicesBean.ListBean> deviceBeanList = mGroups.get(groupPosition).getDeviceBeanDataList();
        return deviceBeanList == null ? 0 : deviceBeanList.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group always gets a header row and never a footer, so the footer layout and footer
        // binder are left empty.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_remd_devicetype;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_remd_device_list;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean group = mGroups.get(groupPosition);
        String dType = group.getDtype();
        int sid = group.getSid();
        // The type name and the status text for this sid both come from the cache keyed by the
        // company cid; the status text may be extended further down for lights.
        String deviceTypeName = mainCtrl.INSTANCE.getMCache().getTypeLangsName(ConfigApk.CompanyCid, dType);
        holder.setText(R.id.deviceTypeName_tv, deviceTypeName);
        ImageView arrIv = holder.get(R.id.arr_iv);
        String deviceTypeStatus = mainCtrl.INSTANCE.getMCache().getdTypeSidName(ConfigApk.CompanyCid, dType, sid);
        holder.setText(R.id.deviceTypeStatus_tv, deviceTypeStatus);
        // -1 means no icon matched the type and sid, in which case the icon view is not touched.
        int imgRes = -1;
        // Icons are chosen per scene type, then per sid; a type or sid not listed here leaves
        // imgRes at -1.
        if (dType.equals(Config.Scene.INSTANCE.getSA())) {
            if (sid == 0x01) {
                //布防
                imgRes = R.drawable.scene_shut_fortification;
            } else if (sid == 0x02) {
                //撤防
                imgRes = R.drawable.scene_shut_withdraw;
            } else if (sid == 0x03) {
                //在家布防
                imgRes = R.drawable.scene_shut_homefortification;
            } else if (sid == 0x04) {
                //开启发声
                imgRes = R.drawable.scence_open_sound;
            } else if (sid == 0x0D) {
                //触发报警
                imgRes = R.drawable.scence_trigger;
            } else if (sid == 0x0E) {
                //响铃提示
                imgRes = R.drawable.scence_ring;
            }
        } else if (dType.equals(Config.Scene.INSTANCE.getIPC())) {
            if (sid == 0x05) {
                //开启移动报警
                imgRes = R.drawable.scence_shut_move;
            } else if (sid == 0x06) {
                //关闭哭声报警
                imgRes = R.drawable.scence_shut_cry;
            } else if (sid == 0x07) {
                //关闭隐私模式
                imgRes = R.drawable.scence_shut_closeprivacy;
            } else if (sid == 0x08) {
                //开启隐私模式
                imgRes = R.drawable.scence_shut_openprivacy;
            } else if (sid == 0x09) {
                //开启移动报警
                imgRes = R.drawable.scence_shut_move;
            } else if (sid == 0x0A) {
                //关闭移动报警
                imgRes = R.drawable.scence_shut_closemove;
            }
        } else if (dType.equals(Config.Scene.INSTANCE.getLT())) {
            if (sid == 0x0B) {
                //开启照明
                imgRes = R.drawable.scence_shut_openlamp;
                // For the light-on sid, the LtModeSet parameter refines the status: value "23"
                // appends the SH_Led_Rhythm_Alarm string and "163" the SH_Led_Mode_NightLight
                // string, overwriting the text set above; any other value leaves the plain status.
                String smartLight = mContext.getString(R.string.SH_Led_Mode_NightLight);
                String smartAlarm = mContext.getString(R.string.SH_Led_Rhythm_Alarm);
                ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean.ParmsBean> parms = group.getParms();
                for (int j = 0; j < parms.size(); j++) {
                    // Each parameter id is turned into its key name through the cache before the
                    // comparison, so a match depends on the cache knowing that id.
                    String parmKeyName = mainCtrl.INSTANCE.getMCache().getParmIdkeynameName(ConfigApk.CompanyCid, "" + parms.get(j).getParmId());
                    String value = parms.get(j).getValue();
                    if (parmKeyName.equals("LtModeSet")) {
                        if (value.equals("23")) {
                            holder.setText(R.id.deviceTypeStatus_tv, deviceTypeStatus + " " + smartAlarm);
                        } else if (value.equals("163")) {
                            holder.setText(R.id.deviceTypeStatus_tv, deviceTypeStatus + " " + smartLight);
                        }
                    }
                }
            } else if (sid == 0x0C) {
                //关闭照明
                imgRes = R.drawable.scence_shut_closelamp;
            }
        }

        ArrayList<DevicesBean.ListBean> list = group.getDeviceBeanDataList();
        // The count text has three cases. With no devices it shows a tip in C1 and hides the
        // arrow, which still keeps its space. With exactly one checked device it shows that
        // device's alias. Otherwise it shows the checked count in the formatted string, so 3
        // checked fills the format with "3".
        int count = list.size();
        String deviceCount = "";
        if (imgRes > -1) {
            holder.setImageResource(R.id.sceneIcon_iv, imgRes);
        }
        if (count == 0) {
            holder.setText(R.id.deviceTypeCount_tv, R.string.SH_Smart_Recommended_SelectDevice_Tip_2);
            holder.setTextColor(R.id.deviceTypeCount_tv, mContext.getColor(R.color.C1_color));
            arrIv.setVisibility(View.INVISIBLE);

        } else {
            // If the count is 1 but no device in the list is checked, deviceCount stays empty and
            // the text is blanked.
            int itemCount = group.getCheckSmartRecommendCount();
            if (itemCount == 1) {
                for (int j = 0; j < count; j++) {
                    if (list.get(j).isCheckSmartRecommend()) {
                        deviceCount = list.get(j).getAlias();
                        break;
                    }
                }
                holder.setText(R.id.deviceTypeCount_tv, deviceCount);
            }else {
                deviceCount = String.format(mContext.getString(R.string.SmartHome_Me_HomeManagement_Settings_Room_PercentldlDevice), "" + itemCount);
            }
            holder.setTextColor(R.id.deviceTypeCount_tv, mContext.getColor(R.color.C5_color));
            arrIv.setVisibility(View.VISIBLE);
            // Set after the branch so both the single alias and the formatted count end up in the
            // same view.
            holder.setText(R.id.deviceTypeCount_tv, deviceCount);
        }

        // The arrow is turned 90 degrees while the group is expanded and reset to 0 when
        // collapsed; both are set because header views are recycled.
        if (group.isExpand()) {
            arrIv.setRotation(90);
        } else {
            arrIv.setRotation(0);
        }

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // Children are only asked for on expanded groups, so childPosition falls within the device
        // list that getChildrenCount measured.
        DevicesBean.ListBean child = mGroups.get(groupPosition).getDeviceBeanDataList().get(childPosition);
        String alias = child.getAlias();
        if (alias != null) {
            holder.setText(R.id.device_name_tv, child.getAlias());
        }

        // Both branches set the check mark because rows are recycled; it shows only for devices
        // flagged as checked.
        if (child.isCheckSmartRecommend()) {
            holder.setVisible(R.id.device_itemSelect_iv, View.VISIBLE);
        } else {
            holder.setVisible(R.id.device_itemSelect_iv, View.GONE);
        }
    }

    /**
     * Reads the flag stored on the group bean, so the state survives rebinding and is shared with
     * anything else holding the same list.
     */
    public boolean isExpand(int groupPosition) {
        return mGroups.get(groupPosition).isExpand();
    }

    public void expandGroup(int groupPosition) {
        expandGroup(groupPosition, false);
    }

    /**
     * The flag is set before notifying so getChildrenCount already returns the new count. With
     * animate, only this group's children are announced as inserted; otherwise the whole adapter
     * is refreshed.
     */
    public void expandGroup(int groupPosition, boolean animate) {
        mGroups.get(groupPosition).setExpand(true);
        if (animate) {
            notifyChildrenInserted(groupPosition);
        } else {
            notifyDataChanged();
        }
    }

    public void collapseGroup(int groupPosition) {
        collapseGroup(groupPosition, false);
    }

    /**
     * Mirror of expandGroup: clears the flag first, then either announces removal of this group's
     * children or refreshes everything.
     */
    public void collapseGroup(int groupPosition, boolean animate) {
        mGroups.get(groupPosition).setExpand(false);
        if (animate) {
            notifyChildrenRemoved(groupPosition);
        } else {
            notifyDataChanged();
        }
    }
}
