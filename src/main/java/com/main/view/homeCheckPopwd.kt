/*
 * Shows a full-screen popup that lists homes in a RecyclerView so the user can pick one. The
 * constructor passes its arguments to init. init configures the window and binds a HomesAdapter
 * built from mHomeID and the list. A tapped row is passed to onCallBackHome.chooseHome, and then
 * the popup dismisses. A tap on the dialog_home_rt container dismisses without reporting.
 * showPopupWindow pins the popup to the top and skips the call when it is already showing.
 */
package com.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.main.home.adapter.HomesAdapter
import com.main.home.mode.HomeBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.alralix.SpaceItemDecoration
import com.alralix.dp2px

class homeCheckPopwd : PopupWindow {
    private var text: String = ""
    var homeBeanList: MutableList<HomeBean> = mutableListOf()

    /**
     * Unlike the head-picture popup, the callback is required at construction, so an item click
     * always has a receiver.
     */
    constructor(ctx: Context, mHomeID: Int,homeBeanList: ArrayList<HomeBean>, onCallBack: onCallBackHome) : super(ctx) {
        init(ctx,mHomeID,homeBeanList, onCallBack)
    }

    private fun init(context: Context, mHomeID: Int, homeBeanList: ArrayList<HomeBean>,
                     onCallBack: onCallBackHome) {
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.dialog_home_head, null)
        val rv = contentView.findViewById<RecyclerView>(R.id.homeItem_listRev)
        val rl = contentView.findViewById<RelativeLayout>(R.id.dialog_home_rt)


        //设置窗口的内容View
        this.contentView = contentView
        //设置窗口宽高
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        //设置获取焦点
        isFocusable = true
        //设置弹出窗体的动画效果
        animationStyle = R.style.main_menu_animStyle
        //设置弹出窗体的背景
        this.setBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.color_60141519)))

        // The adapter receives mHomeID together with the context, and setData supplies the rows
        // from the list that was passed in.
        val mAdapterHome = HomesAdapter(context,mHomeID)
        mAdapterHome.setData(homeBeanList)
        rv.layoutManager =  LinearLayoutManager(context)
        // Adds a row spacing of dp2px(rv, 1) between items.
        rv.addItemDecoration(SpaceItemDecoration(dp2px(rv, 1)))
        rv.adapter = mAdapterHome
        // With nested scrolling off, the list does not hand its scroll gestures to a scrolling
        // parent.
        rv.isNestedScrollingEnabled = false
        //监听点击家庭条目
        mAdapterHome.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<HomeBean> {
            // chooseHome runs before dismiss, so the caller gets the item while the popup is still
            // on screen.
            override fun onItemClick(item: HomeBean, position: Int) {
                onCallBack.chooseHome(item)
                this@homeCheckPopwd.dismiss()
            }
        })

        // The container tap is the only way out besides choosing a home or the back key.
        rl.setOnClickListener(View.OnClickListener {
            this@homeCheckPopwd.dismiss()
        })
    }



    fun setText(text: String) {
        this.text = text
    }


    /**
     * Gravity.TOP with zero offsets pins the popup to the parent window's top edge. At full size
     * it covers the window.
     */
    fun showPopupWindow(parent: View) {
        if (!this.isShowing) {
            this.showAtLocation(parent, Gravity.TOP, 0, 0)
        }
    }

    /**
     * 接口回调类
     */
    interface onCallBackHome{
        /**
         * Receives the HomeBean of the row the user tapped.
         */
        fun chooseHome(tem: HomeBean)
    }


}
