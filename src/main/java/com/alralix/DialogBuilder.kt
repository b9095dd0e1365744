/*
 * Builds a two-button modal dialog from a fixed layout resource. Each setter only records an
 * option in a field and returns the same builder, so calls can be chained; no view is touched
 * until create(). create() inflates a fresh layout and fills or hides each section depending on
 * which fields are set. It then attaches click listeners that report DialogInterface button codes
 * and sizes the dialog window as a fraction of the display. Options set after create() do not
 * change a dialog already built, and create() needs the builder's context to be an Activity.
 */
package com.alralix

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.module.view.R

/**
 * Open so it can be subclassed, but every setter returns DialogBuilder, so chained calls lose the
 * subclass type.
 */
open class DialogBuilder(context: Context) {
    private val context: Context

    /**
     * Fractions of the display height and width, applied in create(). Zero means not set: the
     * height then keeps the window default, and the width falls back to 0.77.
     */
    private var heightOffSize = 0f
    private var withOffSize = 0f
    private var title: String? = null
    private var message: String? = null

    //规定Title 和content的Textsize
    private var titleSize = 18f
    private var messageSize = 16f
    private var messageTisSize = 16f
    private var positiveBtnSize = 16f
    private var negativeBtnSize = 16f

    private var positiveButtonContent: String? = null
    private var negativeButtonContent: String? = null
    private var positiveButtonListener: DialogInterface.OnClickListener? = null
    private var negativeButtonListener: DialogInterface.OnClickListener? = null
    private var contentView: View? = null

    /**
     * 用来设置dialog中所的明的文字
     */
    private var msgTis: String? = null
    /**
     * 监听点击下面文字的回调，所以会用到-3
     */
    private var msgTisListener: DialogInterface.OnClickListener? = null

    /**
     * Zero means not set, and create() then keeps the layout's colour. These values are colour
     * resource ids, resolved through ContextCompat.getColor rather than passed on as raw colours.
     */
    private var positiveBtnTextColor = 0
    private var negativeBtnTextColor = 0
    /**
     * Unlike the button colours, this value goes straight to setTextColor, so it must be a colour
     * value, not a resource id.
     */
    private var color = 0
    private var tisColor = 0
    private var imageid = 0
    private var positiveBackgroundId = 0
    private var negativeBackgroundId = 0


    fun setTitle(title: String): DialogBuilder {
        this.title = title
        return this
    }

    /**
     * The resource text is cast to String, so this expects a plain string resource.
     */
    fun setTitle(title: Int): DialogBuilder {
        this.title = context.getText(title) as String
        return this
    }

    /**
     * 自定义标题的大小
     *
     * @param titleSize
     */
    fun setTitleSize(titleSize: Float): DialogBuilder {
        this.titleSize = titleSize
        return this
    }

    fun setMessage(message: String): DialogBuilder {
        this.message = message
        return this
    }

    /**
     * 自定义内容的大小
     */
    fun setMessageSize(messageSize: Float): DialogBuilder {
        this.messageSize = messageSize
        return this
    }

    /**
     * 设置内容的颜色
     *
     * @param color
     */
    fun setMessageColor(color: Int): DialogBuilder {
        this.color = color
        return this
    }

    /**
     * The listener receives DialogInterface.BUTTON_NEUTRAL as the which argument when the tip
     * text is tapped.
     */
    fun setMessageTis(message: String, listener: DialogInterface.OnClickListener): DialogBuilder {
        this.msgTis = message
        this.msgTisListener = listener
        return this
    }

    /**
     * 设置下面的提示文字的大小
     *
     * @param messageSize
     */
    fun setMessageTisSize(messageSize: Float): DialogBuilder {
        this.messageTisSize = messageSize
        return this
    }

    /**
     * 设置提示文字的颜色
     *
     * @param color
     */
    fun setMessageTisColor(color: Int): DialogBuilder {
        this.tisColor = color
        return this
    }

    /**
     * 设置弹窗的头部图片
     *
     * @param imageid
     */
    fun setImageHeader(imageid: Int): DialogBuilder {
        this.imageid = imageid
        return this
    }


    /**
     * 设置正能按键上字符的大小
     *
     * @param positiveBtnSize
     */
    fun setPositiveBtnTextSize(positiveBtnSize: Float): DialogBuilder {
        this.positiveBtnSize = positiveBtnSize
        return this
    }

    /**
     * 设置反能按键上字符的大小
     *
     * @param negativeBtnSize
     */
    fun setNegativeBtnTextSize(negativeBtnSize: Float): DialogBuilder {
        this.negativeBtnSize = negativeBtnSize
        return this
    }


    /**
     * 设置positive Button的背景色
     *
     * @param positiveBackgroundId
     */
    fun setPositiveBtnBackground(positiveBackgroundId: Int): DialogBuilder {
        this.positiveBackgroundId = positiveBackgroundId
        return this
    }

    /**
     * 设置negative Button的背景
     *
     * @param negativeBackgroundId
     */
    fun setNegativeBtnBackground(negativeBackgroundId: Int): DialogBuilder {
        this.negativeBackgroundId = negativeBackgroundId
        return this
    }

    fun setPositiveButton(
        text: String,
        listener: DialogInterface.OnClickListener
    ): DialogBuilder {
        this.positiveButtonContent = text
        this.positiveButtonListener = listener
        return this
    }

    fun setPositiveButton(
        textId: Int,
        listener: DialogInterface.OnClickListener
    ): DialogBuilder {
        this.positiveButtonContent = context.getText(textId) as String
        this.positiveButtonListener = listener
        return this
    }

    /**
     * 该方法可选择是否调用
     */
    fun setNegativeBtnTextColor(negativeBtnTextColor: Int): DialogBuilder {
        this.negativeBtnTextColor = negativeBtnTextColor
        return this
    }

    /**
     * 该方法可选择是否调用
     */
    fun setPositiveBtnTextColor(positiveBtnTextColor: Int): DialogBuilder {
        this.positiveBtnTextColor = positiveBtnTextColor
        return this
    }

    fun setNegativeButton(
        text: String,
        listener: DialogInterface.OnClickListener
    ): DialogBuilder {
        this.negativeButtonContent = text
        this.negativeButtonListener = listener
        return this
    }

    fun setNegativeButton(
        textId: Int,
        listener: DialogInterface.OnClickListener
    ): DialogBuilder {
        this.negativeButtonContent = context.getText(textId) as String
        this.negativeButtonListener = listener
        return this
    }


    /**
     * If a non-empty message is also set, create() shows the message and this view is never added.
     */
    fun setContentView(v: View): DialogBuilder {
        this.contentView = v
        return this
    }

    /**
     * 设置dialog的宽度为屏幕的百分比
     */
    fun setWith(v: Float): DialogBuilder {
        this.withOffSize = v
        return this
    }

    /**
     * 设置dialog的高度为屏幕的百分比
     */
    fun setContentView(v: Float): DialogBuilder {
        // Stores a fraction of the display height. For example, 0.5 on a 1920-pixel-high display
        // gives a 960-pixel window in create().
        this.heightOffSize = v
        return this
    }


    /**
     * Each call creates a new CommonDialog and inflates a new layout, so one builder can produce
     * several dialogs. The listeners are handed the dialog built in that call.
     */
    fun create(): CommonDialog {
        val commonDialog: CommonDialog = CommonDialog(context, R.style.dialog)
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent, so the root's layout params come from the addContentView
        // call below.
        val layout: View = inflater.inflate(R.layout.view_dialog_custom, null)
        commonDialog.addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val tvTitle = layout.findViewById<View>(R.id.tv_dialog_title) as TextView
        val tvMessage = layout.findViewById<View>(R.id.dialog_content) as TextView
        val tvMsgTis = layout.findViewById<View>(R.id.tv_dialog_bottom) as TextView
        val btnPositive = layout.findViewById<View>(R.id.custom_dialog_cancel) as Button
        val btnNeutral = layout.findViewById<View>(R.id.custom_dialog_ok) as Button

        // TextUtils.isEmpty treats null and "" alike, so an unset or empty title removes the title
        // view and its space with GONE.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.text = title
            tvTitle.textSize = titleSize
        } else {
            tvTitle.visibility = View.GONE
        }
        // A message colour also applies messageSize here, so the size is set even when the custom
        // content view takes the message's place.
        if (color != 0) {
            tvMessage.setTextColor(color)
            tvMessage.textSize = messageSize
        }
        if (!TextUtils.isEmpty(msgTis)) {
            tvMsgTis.text = msgTis
            //设置字体大小
            tvMsgTis.textSize = messageTisSize
            // Assigning flags replaces all existing paint flags with the underline flag; the next
            // line turns anti-aliasing back on.
            tvMsgTis.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            tvMsgTis.paint.isAntiAlias = true // 抗锯齿

            // Without a listener, the tip text is still shown underlined but does nothing when
            // tapped.
            if (msgTisListener != null) {
                // The tip text reports DialogInterface.BUTTON_NEUTRAL, so a shared listener can
                // tell it apart from the two buttons.
                tvMsgTis.setOnClickListener { msgTisListener!!.onClick(commonDialog, DialogInterface.BUTTON_NEUTRAL) }
            }
        } else {
            tvMsgTis.visibility = View.GONE
        }
        // Order of precedence: message text first, then the custom content view, otherwise the
        // message area is left blank.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.text = message
            tvMessage.textSize = messageSize
        } else if (contentView != null) {
            val body = layout.findViewById<View>(R.id.dialog_llyout_content) as LinearLayout
            // Clears every child of the container, including the message TextView, before the
            // custom view is added.
            body.removeAllViews()
            body.addView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        } else {
            // INVISIBLE rather than GONE keeps the message area's space in the layout.
            tvMessage.visibility = View.INVISIBLE
        }

        if (!TextUtils.isEmpty(positiveButtonContent)) {
            btnPositive.text = positiveButtonContent
            btnPositive.textSize = positiveBtnSize
            // Background and text colour are optional; without them the button keeps the layout's
            // styling.
            if (positiveBackgroundId != 0) {
                btnPositive.setBackgroundResource(positiveBackgroundId)
            }
            if (positiveBtnTextColor != 0) {
                btnPositive.setTextColor(
                    ContextCompat.getColor(
                        context,
                        positiveBtnTextColor
                    )
                )
            }
            if (positiveButtonListener != null) {
                // The dialog is not dismissed here, so the listener must dismiss it if wanted.
                btnPositive.setOnClickListener { positiveButtonListener!!.onClick(commonDialog, DialogInterface.BUTTON_POSITIVE) }
            }
        } else {
            // With no positive text, this button is hidden and the other button's left margin is
            // cleared. The cast holds only while the button sits in a LinearLayout.
            btnPositive.visibility = View.GONE
            val layoutParams = btnNeutral.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = 0
            btnNeutral.layoutParams = layoutParams
        }

        if (!TextUtils.isEmpty(negativeButtonContent)) {
            btnNeutral.text = negativeButtonContent
            btnNeutral.textSize = negativeBtnSize
            if (negativeBackgroundId != 0) {
                btnNeutral.setBackgroundResource(negativeBackgroundId)
            }
            if (negativeBtnTextColor != 0) {
                btnNeutral.setTextColor(
                    ContextCompat.getColor(
                        context,
                        negativeBtnTextColor
                    )
                )
            }
            if (negativeButtonListener != null) {
                // This button reports BUTTON_NEGATIVE although it uses the view with id
                // custom_dialog_ok.
                btnNeutral.setOnClickListener { negativeButtonListener!!.onClick(commonDialog, DialogInterface.BUTTON_NEGATIVE) }
            }
        } else {
            // If neither button text is set, the dialog has no buttons. Touches outside and key
            // presses are also blocked below, so it can then be closed only from code, such as a
            // tip listener.
            btnNeutral.visibility = View.GONE
        }
        // Sets the same layout again after the addContentView call above, replacing the dialog's
        // content with it.
        commonDialog.setContentView(layout)
        // Outside touches do not cancel the dialog, so it closes only through code that dismisses
        // it.
        commonDialog.setCanceledOnTouchOutside(false)
        val dialogWindow = commonDialog.window
        // The cast throws ClassCastException unless the builder was given an Activity context.
        val m = (context as Activity).windowManager
        val d = m.defaultDisplay // 获取屏幕宽、高
        val p = dialogWindow!!.attributes // 获取对话框当前的参数值
        // For example, setWith(0.9f) on a 1080-pixel-wide display gives 972 pixels. With no width
        // set, 1080 × 0.77 = 831.6, truncated to 831.
        if (withOffSize != 0f) {
            p.width = (d.width * withOffSize).toInt()
        } else {
            p.width = (d.width * 0.77).toInt() // 宽度携带屏幕的0.77倍
        }
        if (heightOffSize != 0f) {
            p.height = (d.height * heightOffSize).toInt()
        }
        // The attributes must be assigned back to the window for the new width and height to take
        // effect.
        dialogWindow.attributes = p
        // 消费所有按键事件，返回键无法关闭弹窗
        commonDialog.setOnKeyListener { dialogInterface, i, keyEvent -> true }
        return commonDialog
    }

    /**
     * Runs after the property initializers above. It stores the context used by the resource-based
     * setters and by create().
     */
    init {
        this.context = context // 其中context为上下文环境
    }

    /**
     * Themed Dialog subclass returned by create(); the non-null assertion throws if the context
     * passed in is null.
     */
    class CommonDialog(context: Context?, theme: Int) : Dialog(context!!, theme) {


    }
}
