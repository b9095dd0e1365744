/*
 * Builds the "my" tab: initView attaches a click handler to each settings row, and each handler
 * opens a separate activity. onResume reads the username, alias and head image URL from
 * mainCtrl.mCache again each time the fragment returns to the foreground. Changes made in the
 * opened activities therefore show up as soon as the user navigates back. The device-authorization
 * row is shown or hidden by the ConfigApk.APP_3C_OV300 build flag.
 */
package com.main.my

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.ConfigApk
import com.base.LogCtrl
import com.main.home.MainBaseFragment
import com.main.mainCtrl
import com.main.my.account.AccountActivity
import com.main.my.auth3c.UserAuth3CActivity
import com.main.my.cloud.MoreActivity
import com.main.my.familyset.FamilyManageActivity
import com.main.my.feedback.DeviceFeedbackActivity
import com.main.my.notification.NotificationActivity
import com.main.my.setting.SettingActivity
import com.main.my.share.DeviceManageActivity
import com.module.main.R
import com.rounded.RoundedImageView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

class MyFragment : MainBaseFragment() {
    private val LOG = LogCtrl.getLog()

    override fun getLayoutId(): Int {
        return R.layout.frag_my
    }

    override fun initView() {
        super.initView()
        // requireView throws if the fragment has no view, so initView must run only after the
        // layout has been inflated.
        requireView().findViewById<RelativeLayout>(R.id.my_head_tl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(activity, AccountActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.my_set_rlt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(activity, SettingActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.my_familyMag_rlt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(activity, FamilyManageActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.my_notification_rlt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(activity, NotificationActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.my_devieMag_rlt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(activity, DeviceManageActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.my_feedback_rlt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(activity, DeviceFeedbackActivity::class.java)
                // The feedback screen is told through the "urlType" extra that the feedback
                // concerns the app.
                intent.putExtra("urlType", "App")
                startActivity(intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.my_more_rlt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(activity, MoreActivity::class.java)
                startActivity(intent)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.my_devieAuth_rlt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(activity, UserAuth3CActivity::class.java)
                startActivity(intent)
            }
        })
        // The click listener above is attached either way; this flag only decides whether the row
        // can be seen and tapped.
        if (ConfigApk.APP_3C_OV300) {
            requireView().findViewById<RelativeLayout>(R.id.my_devieAuth_rlt).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.my_devieAuth_rlt).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // The bar color is set here rather than in initView so that it is applied again whenever
        // the fragment resumes.
        mainCtrl.setBarColor(requireActivity(), R.color.C9_color)
        requireView().findViewById<TextView>(R.id.my_acc_tv).text = mainCtrl.mCache.username
        val alias = mainCtrl.mCache.getAlias(mainCtrl.mCache.username)
        // The alias is written only when it is non-empty; otherwise the text already in the view,
        // whether the layout default or an earlier alias, stays.
        if (alias != null && alias.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.my_alias_tv).text = alias
        }
        val headUrl = mainCtrl.mCache.getHeadImgUrl(mainCtrl.mCache.username)
        if (headUrl != null && headUrl.isNotEmpty()) {
            try {
                // The current avatar serves as the placeholder so the old picture stays visible
                // while loading. Both memory and network caching are skipped, so each resume
                // fetches the image again and a new picture stored under the same URL is shown. On
                // a load error the default photo is used.
                Picasso.get().load(headUrl)
                    .placeholder(requireView().findViewById<RoundedImageView>(R.id.my_head_img).getDrawable())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.setting_normal_photo)
                    .into(requireView().findViewById<RoundedImageView>(R.id.my_head_img))
            } catch (e: java.lang.Exception) {
            }
        } else {
            // With no URL stored for the user, the default photo replaces any avatar shown before.
            requireView().findViewById<RoundedImageView>(R.id.my_head_img).setImageResource(R.drawable.setting_normal_photo)
        }
    }
}
