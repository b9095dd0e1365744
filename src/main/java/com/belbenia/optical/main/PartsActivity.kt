/*
 * Shows the wear readings of three cleaner parts and opens a detail screen for whichever part is
 * tapped. initView copies deviceId and productId from the launching Intent's extras into fields.
 * Those fields are used both by the click handlers, which forward them, and by onResume, which
 * queries SweeperCtrl with deviceId. Android runs onResume each time the screen returns to the
 * foreground, so the readings refresh after coming back from PartsRestActivity.
 */
package com.belbenia.optical.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.LogCtrl
import com.base.utils.FCI
import com.module.sweeper.R
import com.belbenia.BaseActivity
import com.belbenia.SweeperCtrl

/**
 * 配件页面 - 显示清洁机各部件使用统计
 * 
 * 该Activity展示清洁机三个主要部件的使用情况：
 * - 滤网：达到9000时显示警告
 * - 边刷：达到12000时显示警告  
 * - 主刷：达到18000时显示警告
 * 
 * 功能特点：
 * - 在页面恢复时显示从设备获取的部件使用数据
 * - 达到阈值时更改文字颜色并显示警告图标
 * - 点击各部件跳转到PartsRestActivity
 */
class PartsActivity: BaseActivity() {

    /**
     * Stays null when the Intent has no extras or no "deviceId" key, and that null is then passed
     * to SweeperCtrl and PartsRestActivity unchanged.
     */
    private var deviceId: String? = null
    private var productId: String? = null
    private val LOG = LogCtrl.getLog()
    
    /**
     * 获取布局资源ID
     * @return 配件页面布局资源ID
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_parts
    }

    /**
     * 初始化视图组件和点击事件
     * 从Intent获取设备信息，设置状态栏颜色，绑定各部件跳转事件
     */
    override fun initView() {
        super.initView()
        val intent = intent
        val bundle: Bundle? = intent.getExtras()
        // Without extras both ids keep their previous values, which start as null.
        if(bundle != null){
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
        }

        LOG.e("deviceId :" + deviceId)

        SweeperCtrl.setBarColor(this,R.color.C8_color)

        findViewById<ImageButton>(R.id.back_ibtn).setOnClickListener(View.OnClickListener {
            finish()
        })

        // Each of the three rows starts the same PartsRestActivity with the same ids; only the
        // "page" extra differs: 0 for this row, 1 for the side brush row and 2 for the main brush
        // row.
        findViewById<RelativeLayout>(R.id.network_rlt).setOnClickListener(View.OnClickListener {
            val intent = Intent(this, PartsRestActivity::class.java)
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId)
            bundle.putString("productId", productId)
            bundle.putInt("page", 0)
            intent.putExtras(bundle)
            startActivity(intent)
        })

        // Passes page 1, the side brush row.
        findViewById<RelativeLayout>(R.id.side_brush_rlt).setOnClickListener(View.OnClickListener {
            val intent = Intent(this, PartsRestActivity::class.java)
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId)
            bundle.putString("productId", productId)
            bundle.putInt("page", 1)
            intent.putExtras(bundle)
            startActivity(intent)
        })

        // Passes page 2, the main brush row.
        findViewById<RelativeLayout>(R.id.main_brush_rlt).setOnClickListener(View.OnClickListener {
            val intent = Intent(this, PartsRestActivity::class.java)
            val bundle = Bundle()
            bundle.putString("deviceId", deviceId)
            bundle.putString("productId", productId)
            bundle.putInt("page", 2)
            intent.putExtras(bundle)
            startActivity(intent)
        })
    }

    /**
     * 页面恢复时更新部件使用数据显示
     * 根据从设备获取的使用数据设置文字颜色和警告图标
     */
    override fun onResume() {
        super.onResume()

        //滤网
        var filter_tv_text =  SweeperCtrl.getFilterValue(deviceId)
        //边刷
        var sideBrush_tv_text =  SweeperCtrl.getEdgeBrushValue(deviceId)
        //主滚刷
        var mainBrush_tv_text =  SweeperCtrl.getRollBrushValue(deviceId)

        // The comparison is inclusive: a filter reading of "9000" or "9500" turns the text C2 and
        // shows the alarm icon, while "8999" gives C10 and hides it. The same pattern repeats
        // below with 12000 and 18000.
        if (FCI.isNumeric(filter_tv_text)) {
            if(Integer.parseInt(filter_tv_text) >= 9000){
                findViewById<TextView>(R.id.filter_tv).setTextColor(getColor(R.color.C2_color))
                findViewById<ImageView>(R.id.parsAlarmIcon1_iv).setVisibility(View.VISIBLE);
            }
            else{
                findViewById<TextView>(R.id.filter_tv).setTextColor(getColor(R.color.C10_color))
                findViewById<ImageView>(R.id.parsAlarmIcon1_iv).setVisibility(View.GONE);
            }
        }
        else{
            // A non-numeric reading only resets the color. Alarm icon visibility is left as the
            // layout or an earlier onResume set it.
            findViewById<TextView>(R.id.filter_tv).setTextColor(getColor(R.color.C10_color))
            // The displayed value falls back to "0", so the time line below still gets a number
            // even when the device value can't be read.
            filter_tv_text = "0"
        }

        if (FCI.isNumeric(sideBrush_tv_text)) {
            if(Integer.parseInt(sideBrush_tv_text) >= 12000){
                findViewById<TextView>(R.id.sideBrush_tv).setTextColor(getColor(R.color.C2_color))
                findViewById<ImageView>(R.id.parsAlarmIcon2_iv).setVisibility(View.VISIBLE);
            }
            else{
                findViewById<TextView>(R.id.sideBrush_tv).setTextColor(getColor(R.color.C10_color))
                findViewById<ImageView>(R.id.parsAlarmIcon2_iv).setVisibility(View.GONE);
            }
        }
        else{
            findViewById<TextView>(R.id.sideBrush_tv).setTextColor(getColor(R.color.C10_color))
            sideBrush_tv_text = "0"
        }

        if (FCI.isNumeric(mainBrush_tv_text)) {
            if(Integer.parseInt(mainBrush_tv_text) >= 18000){
                findViewById<TextView>(R.id.mainBrush_tv).setTextColor(getColor(R.color.C2_color))
                findViewById<ImageView>(R.id.parsAlarmIcon3_iv).setVisibility(View.VISIBLE);
            }
            else{
                findViewById<TextView>(R.id.mainBrush_tv).setTextColor(getColor(R.color.C10_color))
                findViewById<ImageView>(R.id.parsAlarmIcon3_iv).setVisibility(View.GONE);
            }
        }
        else{
            findViewById<TextView>(R.id.mainBrush_tv).setTextColor(getColor(R.color.C10_color))
            mainBrush_tv_text = "0"
        }

        // Every time line is built from the same two resources: the fixed prefix str1 followed by
        // str2 formatted with that part's reading.
        var str1 = getString(R.string.SH_Cleaner_Accessories_Record1);
        var str2 = getString(R.string.SH_Cleaner_Accessories_Record1_1);
        // For example, a filter reading of "9500" becomes str1 + String.format(str2, "9500"). The
        // value is passed as a String, so str2's placeholder has to accept one.
        var str3 = String.format(str2,filter_tv_text)
        var str1z = str1 + str3
        findViewById<TextView>(R.id.filterTime_tv).setText(str1z)

        str3 = String.format(str2,sideBrush_tv_text)
        str1z = str1 + str3
        findViewById<TextView>(R.id.sideBrushTime_tv).setText(str1z)

        str3 = String.format(str2,mainBrush_tv_text)
        str1z = str1 + str3
        findViewById<TextView>(R.id.mainBrushTime_tv).setText(str1z)

    }

    /**
     * Closes just this screen, the same as the back button in the layout.
     */
    override fun onBackPressed() {
        finish()
    }
}
