/*
 * Binds TaskDeviceBean items into selectable item_task_conditon rows, marking as chosen the row
 * whose sid equals curSid. A row whose comma-separated parms string is non-empty gets a nested
 * list driven by a new DevicesStatusAdapter. That adapter receives the values passed to
 * setCurParms, and its light mode and time callbacks are forwarded to this adapter's listener.
 * Selection is kept as curSid plus references to the chosen row's check icon and status container.
 * A click hides those views, reports the bean, then shows and records the clicked row's views.
 */
package com.main.smart.setting.condTask.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.main.smart.mode.TaskDeviceBean
import com.main.smart.mode.TriggerTaskAllBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.alralix.SpaceItemDecoration

import java.util.ArrayList

class TaskAndConditonAdapter(
    ctx: Context,
    val prodId: String?,
    val deviceIds: String?,
    curSid: Int,
    mOnItemClickListener: TaskAndConditonAdapter.OnItemClickListener
) :
    BaseRecyclerViewAdapter<TaskDeviceBean, TaskAndConditonAdapter.ViewHolder>(ctx),
    DevicesStatusAdapter.OnItemClickListener {
    private val LOG: LogCtrl
    /**
     * Sid of the chosen row; each bind compares against it and a click on an unlocked row replaces
     * it.
     */
    var curSid: Int
    val mOnItemClickListener: TaskAndConditonAdapter.OnItemClickListener
    /**
     * Views of the most recently chosen row, kept so the next click can hide them without a
     * rebind. Both are set when a row with the current sid is bound or a row is clicked, and are
     * null until then.
     */
    private var curViewCheck: ImageView? = null
    private var devicesStatus_nest: NestedScrollView? = null
    /**
     * Starts empty, so nested adapters built before setCurParms is called get an empty list.
     */
    private var curParms: List<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean.ParmsBean> =
        ArrayList()

    init {
        LOG = LogCtrl.getLog()
        this.curSid = curSid
        this.mOnItemClickListener = mOnItemClickListener
    }

    /**
     * Only rows bound afterwards see the new list, because each bind hands the field's current
     * list to a new DevicesStatusAdapter.
     */
    fun setCurParms(curParms: List<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean.ParmsBean>) {
        this.curParms = curParms
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext)
            .inflate(R.layout.item_task_conditon, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean: TaskDeviceBean = dataList.get(position)
        holder.itemView.findViewById<TextView?>(R.id.actionArm_tv).setText(bean.name)
        val sId: Int = bean.sid
        val parmsStr: String? = bean.parms
        val type: Int = bean.cmdType

        //设置 设备状态
        val parmsList: MutableList<String> = ArrayList<String>()

        // A null or empty parms string yields no entries. "a,b" gives "a" and "b", "a" stays one
        // entry, and a trailing comma as in "a," adds an empty entry.
        if (parmsStr != null && parmsStr.isNotEmpty()) {
            if (parmsStr.contains(",")) {
                parmsList.addAll(parmsStr.split(",").toTypedArray())
            } else {
                parmsList.add(parmsStr)
            }
        }
        if (parmsList.size > 0) {
            // Built on every bind with this adapter as its callback target, which is where the
            // light mode and time events handled below come from.
            val adapter = DevicesStatusAdapter(mContext, prodId, this)
            adapter.setCurParms(curParms)
            val recycleView: RecyclerView =
                holder.itemView.findViewById<RecyclerView>(R.id.devicesStatus_listRev)

            recycleView.layoutManager = LinearLayoutManager(mContext)
            // the same holder is bound repeatedly, so the divider is added only once
            if (recycleView.itemDecorationCount == 0) {
                // Divider thickness is half a dp rounded to pixels: density 2.0 gives 0.5*2+0.5 =
                // 1.5, truncated to 1 px, and density 3.0 gives 2 px.
                recycleView.addItemDecoration(
                    SpaceItemDecoration(
                        (0.5f * recycleView.resources.displayMetrics.density + 0.5f).toInt()
                    )
                )
            }
            recycleView.setAdapter(adapter)
            // Leaves scrolling to the enclosing container so the inner list does not scroll on its
            // own.
            recycleView.isNestedScrollingEnabled = false
            adapter.setData(parmsList)
        }

        //设置默认选中
        if (curSid == sId) {
            // Binding the row with the current sid records its views as the chosen ones, so a
            // later click on another row can hide them.
            curViewCheck = holder.itemView.findViewById<ImageView?>(R.id.actionArmSelect_iv)
            devicesStatus_nest =
                holder.itemView.findViewById<NestedScrollView>(R.id.devicesStatus_nest)

            holder.itemView.findViewById<ImageView?>(R.id.actionArmSelect_iv).visibility =
                View.VISIBLE
            if (parmsList.size > 0) {
                holder.itemView.findViewById<NestedScrollView>(R.id.devicesStatus_nest).visibility =
                    View.VISIBLE
            } else {
                holder.itemView.findViewById<NestedScrollView>(R.id.devicesStatus_nest).visibility =
                    View.GONE
            }
        } else {
            holder.itemView.findViewById<NestedScrollView>(R.id.devicesStatus_nest).visibility =
                View.GONE
            holder.itemView.findViewById<ImageView?>(R.id.actionArmSelect_iv).visibility =
                View.GONE
        }

        // Reset on every bind because the holder may come from a locked, checked row.
        holder.itemView.findViewById<TextView?>(R.id.actionArmSelect_tv).visibility = View.GONE
        // A locked row has the click listener of an earlier binding cleared. Its select icon stays
        // hidden even when its sid equals curSid, and actionArmSelect_tv shows only if the bean is
        // also checked.
        if (bean.lock) {
            if (bean.check) {
                holder.itemView.findViewById<TextView?>(R.id.actionArmSelect_tv).visibility =
                    View.VISIBLE
            }
            holder.itemView.findViewById<ImageView?>(R.id.actionArmSelect_iv).visibility = View.GONE
            holder.itemView.findViewById<ImageButton?>(R.id.locked_iv).visibility = View.VISIBLE
            holder.itemView.findViewById<RelativeLayout>(R.id.actionArm_rlt).setOnClickListener(null)
        } else {
            holder.itemView.findViewById<ImageButton?>(R.id.locked_iv).visibility = View.GONE

            //点击事件
            holder.itemView.findViewById<RelativeLayout>(R.id.actionArm_rlt)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Hides the previously chosen row's views directly instead of rebinding;
                        // clicking the row that is already chosen hides and then reshows its own
                        // views.
                        if (curViewCheck != null) {
                            curViewCheck!!.visibility = View.GONE
                        }
                        if (devicesStatus_nest != null) {
                            devicesStatus_nest!!.visibility = View.GONE
                        }

                        // Reported after the old row's views are hidden and before the clicked
                        // row's are shown, using the bean captured at bind time.
                        mOnItemClickListener.onItemClickListener(bean)
                        if (parmsList.size > 0) {
                            holder.itemView.findViewById<NestedScrollView>(R.id.devicesStatus_nest).visibility =
                                View.VISIBLE
                        } else {
                            holder.itemView.findViewById<NestedScrollView>(R.id.devicesStatus_nest).visibility =
                                View.GONE
                        }
                        curViewCheck = holder.itemView.findViewById<ImageView?>(
                            R.id.actionArmSelect_iv
                        )
                        devicesStatus_nest = holder.itemView.findViewById<NestedScrollView>(
                            R.id.devicesStatus_nest
                        )
                        // Set without notifying the adapter, so only rows bound later compare
                        // against the new sid.
                        curSid = bean.sid
                        holder.itemView.findViewById<ImageView?>(R.id.actionArmSelect_iv).visibility =
                            View.VISIBLE
                    }
                })
        }
    }

    /**
     * Forwards a light mode choice from a nested DevicesStatusAdapter to the outer listener,
     * passing value as its selectModeId.
     */
    override fun onDevicesStatusLightSelectMode(
        productId: String,
        parmId: String,
        value: String,
        view: TextView
    ) {
        mOnItemClickListener.onLightSelectMode(productId, parmId, value, view)
    }

    /**
     * Forwards a light time choice from a nested list in the same way.
     */
    override fun onDevicesStatusLightSelectTime(parmId: String, value: String, view: TextView) {
        mOnItemClickListener.onLightSelectTime(parmId, value, view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnItemClickListener {
        fun onItemClickListener(item: TaskDeviceBean)
        fun onLightSelectMode(productId: String, parmId: String, selectModeId: String, view: TextView)
        fun onLightSelectTime(parmId: String, selectModeId: String, view: TextView)
    }
}
