/*
 * Builds the "My" page. initView wires the settings rows so that each one opens its own activity.
 * onResume refreshes the page from the shared mainCtrl cache every time it comes to the front: the
 * status bar colour, the account name, the avatar and the alias. Because this runs on each resume,
 * values that changed while another activity was in front are shown on return.
 */
package com.main.home

import android.content.Intent
import android.net.Uri
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.utils.FCI
import com.base.LogCtrl
import com.main.my.account.AccountActivity
import com.main.my.familyset.FamilyManageActivity
import com.main.my.feedback.feedbackActivity
import com.main.my.more.MoreActivity
import com.main.my.notification.NotificationActivity
import com.main.my.setting.SettingActivity
import com.main.my.share.DeviceManageActivity
import com.module.main.R
import com.rounded.RoundedImageView
import com.utils.mainCtrl
import java.io.File

/************************
 * @ brief：我的
 **********************/
class MyFragment : MainBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.frag_my
    }

    private val LOG = LogCtrl.getLog()
    /**
     * Each listener starts a plain Intent with no extras, so the target activity gets no data from
     * this page.
     */
    override fun initView() {
        super.initView()
        requireView().findViewById<RelativeLayout>(R.id.my_head_tl).setOnClickListener {
            val intent = Intent(activity, AccountActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<RelativeLayout>(R.id.my_set_rlt).setOnClickListener {
            val intent = Intent(activity, SettingActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<RelativeLayout>(R.id.my_familyMag_rlt).setOnClickListener {
            val intent = Intent(activity, FamilyManageActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<RelativeLayout>(R.id.my_notification_rlt).setOnClickListener {
            val intent = Intent(activity, NotificationActivity::class.java)
            startActivity(intent)
        }


        requireView().findViewById<RelativeLayout>(R.id.my_devieMag_rlt).setOnClickListener {
            val intent = Intent(activity, DeviceManageActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<RelativeLayout>(R.id.my_feedback_rlt).setOnClickListener {
            val intent = Intent(activity, feedbackActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<RelativeLayout>(R.id.my_more_rlt).setOnClickListener {
            val intent = Intent(activity, MoreActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<RelativeLayout>(R.id.my_live_rlt).setOnClickListener {  }

    }


    override fun onResume() {
        super.onResume()

        // This is set on each resume, so the bar colour is restored whenever this page comes back
        // to the front.
        mainCtrl.setBarColor(requireActivity(), R.color.C9_color)

        //加载用户账号
        val userAcc = requireView().findViewById<TextView>(R.id.my_acc_tv)
        userAcc.text = mainCtrl.mCache.username

        val userId = mainCtrl.mCache.userId

        //获取用户头像路径
        if (FCI.isHeadFile(userId)) {
            // The avatar is loaded only when FCI reports a head file for this user id. Otherwise
            // the image keeps whatever it showed before.
            val uri: Uri = Uri.fromFile(File(FCI.getHeadFileUrl(userId)))
            val headImg =
                requireView().findViewById<RoundedImageView>(R.id.my_head_img)
            // Setting null first forces a reload. ImageView skips the load when given the same URI
            // again, so a file replaced at the same path would otherwise not show.
            headImg.setImageURI(null)
            headImg.setImageURI(uri) //加载头像
        }
        //获取注册名

        val userReg = mainCtrl.mCache.getAlias(mainCtrl.mCache.username)
        // The alias view is updated only for a non-empty alias. A null or empty alias leaves the
        // previous text in place rather than clearing it.
        if (userReg != null && userReg.isNotEmpty()) {
            val regTv = requireView().findViewById<TextView>(R.id.my_alias_tv)
            regTv.text = userReg
        }

    }
}
