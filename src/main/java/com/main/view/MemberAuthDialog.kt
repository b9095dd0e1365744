/*
 * Builds a bottom-anchored dialog where the user picks either the "general" or the "admin" role,
 * and a visible check image marks the selected one. initDialog inflates the layout and sizes the
 * window. It then sets the starting marks through showView from the auth passed in and wires the
 * click handlers. A tap on either role's image or row updates the marks, sends the role string to
 * CallBack.choosePhoto and dismisses. The caller must show the returned dialog.
 */
package com.main.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.module.main.R

class MemberAuthDialog {

    /**
     * auth should be "admin" or "general". Any other value leaves both images at the visibility
     * set in the layout.
     */
    fun initDialog(context: Context, auth: String, callBack: CallBack): Dialog {
        val dialog = Dialog(context, R.style.dialog) //创建dialog
        val view: View = View.inflate(context, R.layout.dialog_members, null)
        dialog.setContentView(view) //设置自定义布局
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.can_main_menu_animStyle)
        // The window is full width but only as tall as its content, so with BOTTOM gravity it sits
        // as a sheet along the bottom edge.
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val userImg = view.findViewById<ImageView>(R.id.dailogMembers_user_iv)
        val adminImg = view.findViewById<ImageView>(R.id.dailogMembers_admin_iv)
        val cancleTv = view.findViewById<TextView>(R.id.dailogMembers_cancle_tv)
        val llUser = view.findViewById<LinearLayout>(R.id.dialog_memberUser_llt)
        val llAdmin = view.findViewById<LinearLayout>(R.id.dialog_memberAdmin_llt)

        showView(auth, userImg, adminImg)

        // The image and row listeners are identical pairs, so tapping either target selects the
        // role. The callback runs before the dialog is dismissed.
        userImg.setOnClickListener {
            showView("general", userImg, adminImg)
            callBack.choosePhoto("general")
            dialog.dismiss()
        }
        adminImg.setOnClickListener {
            showView("admin", userImg, adminImg)
            callBack.choosePhoto("admin")
            dialog.dismiss()
        }
        llUser.setOnClickListener {
            showView("general", userImg, adminImg)
            callBack.choosePhoto("general")
            dialog.dismiss()
        }
        llAdmin.setOnClickListener {
            showView("admin", userImg, adminImg)
            callBack.choosePhoto("admin")
            dialog.dismiss()
        }
        // Cancel closes the dialog without calling the callback.
        cancleTv.setOnClickListener {
            dialog.dismiss()
        }

        return dialog
    }


    /**
     * Only an exact match on "admin" or "general" changes anything. INVISIBLE keeps the hidden
     * image's space, so the rows do not shift when the selection flips.
     */
    fun showView(status: String, userImg: ImageView, adminImg: ImageView) {
        if (status == "admin") {
            userImg.visibility = View.INVISIBLE
            adminImg.visibility = View.VISIBLE
        } else if (status == "general") {
            userImg.visibility = View.VISIBLE
            adminImg.visibility = View.INVISIBLE
        }
    }


    /**
     * choosePhoto receives the string "general" or "admin" from this dialog's click handlers.
     */
    interface CallBack {
        fun choosePhoto(content: String)
    }
}
