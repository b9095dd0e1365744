/*
 * Builds a styled modal dialog from one fixed layout. The chained setters only store the title,
 * message, tip line, buttons, sizes, colors and window fractions in fields, and no view is touched
 * until create() runs. create() inflates view_dialog_custom and then fills, resizes or hides each
 * part depending on which fields were set. It wires taps to the stored listeners, passing the
 * dialog as their DialogInterface, and sizes the window against the display. Outside touches are
 * ignored and key events are consumed, so the returned CommonDialog closes only when caller code
 * dismisses it, usually from one of those listeners.
 */
package com.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Paint
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.module.view.R

/**
 * The context must be an Activity by the time create() runs, because create() casts it to read the
 * window manager; any other Context fails there with ClassCastException.
 */
class DialogBuilder(private val context: Context) {
    /**
     * Message text wins over contentView: when it is non-empty, create() shows it and ignores any
     * custom view.
     */
    private var message: String? = null
    private var title: String? = null
    /**
     * Text of the underlined tip line below the content; null or empty hides that line.
     */
    private var msgTis: String? = null
    private var msgTisListener: DialogInterface.OnClickListener? = null
    /**
     * These sizes are assigned to TextView.textSize, so they are scaled pixels, and each takes
     * effect only when its text is shown.
     */
    private var titleSize = 18f
    private var messageSize = 16f
    private var messageTisSize = 16f
    private var positiveBtnSize = 16f
    private var negativeBtnSize = 16f

    /**
     * Zero means not set; a non-zero value is resolved through ContextCompat.getColor, so it must
     * be a color resource id, not a color value.
     */
    private var positiveBtnTextColor = 0
    private var negativeBtnTextColor = 0

    private var positiveButtonContent: String? = null
    private var positiveButtonListener: DialogInterface.OnClickListener? = null
    private var negativeButtonContent: String? = null
    private var negativeButtonListener: DialogInterface.OnClickListener? = null

    /**
     * Drawable resource ids for the button backgrounds; zero keeps the layout's own background.
     */
    private var positiveBackgroundId = 0
    private var negativeBackgroundId = 0

    private var imageid = 0
    /**
     * Message color as a color value, not a resource id, passed straight to setTextColor. Zero
     * means unset, so fully transparent black cannot be chosen.
     */
    private var color = 0
    private var tisColor = 0

    /**
     * Fractions of the display size used for the window. Zero means the default: 0.77 of the
     * width, and the height left as it is.
     */
    private var heightOffSize = 0f
    private var withOffSize = 0f

    /**
     * Custom body view, used only when message is null or empty.
     */
    private var contentView: View? = null

    /**
     * 设置标题
     * @param title String
     * @return DialogBuilder
     */
    fun setTitle(title: String): DialogBuilder {
        this.title = title
        return this
    }

    /**
     * 设置标题内容
     * @param title Int
     * @return DialogBuilder
     */
    fun setTitle(title: Int): DialogBuilder {
        // Styled resource text (a Spanned) is read as a plain String.
        this.title = context.getString(title)
        return this
    }

    /**
     * 设置标题大小
     * @param titleSize Float
     * @return DialogBuilder
     */
    fun setTitleSize(titleSize: Float): DialogBuilder {
        this.titleSize = titleSize
        return this
    }

    /**
     * dialog 内容控件显示内容
     * @param message String
     * @return DialogBuilder
     */
    fun setMessage(message: String): DialogBuilder {
        this.message = message
        return this
    }

    fun setMessageSize(messageSize: Float): DialogBuilder {
        this.messageSize = messageSize
        return this
    }

    /**
     * 内容颜色设置
     * @param color Int
     * @return DialogBuilder
     */
    fun setMessageColor(color: Int): DialogBuilder {
        this.color = color
        return this
    }

    /**
     * The listener receives the dialog and BUTTON_NEUTRAL when the tip line is tapped.
     */
    fun setMessageTis(message: String, listener: DialogInterface.OnClickListener): DialogBuilder {
        msgTis = message
        msgTisListener = listener
        return this
    }

    fun setMessageTisSize(messageSize: Float): DialogBuilder {
        messageTisSize = messageSize
        return this
    }

    fun setMessageTisColor(color: Int): DialogBuilder {
        tisColor = color
        return this
    }

    fun setImageHeader(imageid: Int): DialogBuilder {
        this.imageid = imageid
        return this
    }

    fun setPositiveBtnTextSize(positiveBtnSize: Float): DialogBuilder {
        this.positiveBtnSize = positiveBtnSize
        return this
    }

    fun setNegativeBtnTextSize(negativeBtnSize: Float): DialogBuilder {
        this.negativeBtnSize = negativeBtnSize
        return this
    }


    fun setPositiveBtnBackground(positiveBackgroundId: Int): DialogBuilder {
        this.positiveBackgroundId = positiveBackgroundId
        return this
    }

    fun setNegativeBtnBackground(negativeBackgroundId: Int): DialogBuilder {
        this.negativeBackgroundId = negativeBackgroundId
        return this
    }

    /**
     * create() applies this text and listener to the custom_dialog_cancel view and reports taps as
     * BUTTON_POSITIVE.
     */
    fun setPositiveButton(text: String,
                          listener: DialogInterface.OnClickListener): DialogBuilder {
        positiveButtonContent = text
        positiveButtonListener = listener
        return this
    }

    fun setPositiveButton(textId: Int,
                          listener: DialogInterface.OnClickListener): DialogBuilder {
        positiveButtonContent = context.getString(textId)
        positiveButtonListener = listener
        return this
    }

    fun setNegativeBtnTextColor(negativeBtnTextColor: Int): DialogBuilder {
        this.negativeBtnTextColor = negativeBtnTextColor
        return this
    }

    fun setPositiveBtnTextColor(positiveBtnTextColor: Int): DialogBuilder {
        this.positiveBtnTextColor = positiveBtnTextColor
        return this
    }

    /**
     * create() applies this text and listener to the custom_dialog_ok view and reports taps as
     * BUTTON_NEGATIVE.
     */
    fun setNegativeButton(text: String,
                          listener: DialogInterface.OnClickListener): DialogBuilder {
        negativeButtonContent = text
        negativeButtonListener = listener
        return this
    }

    fun setNegativeButton(textId: Int,
                          listener: DialogInterface.OnClickListener): DialogBuilder {
        negativeButtonContent = context.getString(textId)
        negativeButtonListener = listener
        return this
    }

    fun setContentView(v: View): DialogBuilder {
        contentView = v
        return this
    }

    /**
     * Fraction of the display width; for example, 0.9 on a 1080-pixel-wide display gives a
     * 972-pixel window.
     */
    fun setWith(v: Float): DialogBuilder {
        withOffSize = v
        return this
    }

    /**
     * Despite sharing the setContentView name, this overload stores a fraction of the display
     * height and leaves contentView alone. For example, 0.5 on a 1920-pixel-high display gives 960
     * pixels.
     */
    fun setContentView(v: Float): DialogBuilder {
        heightOffSize = v
        return this
    }

    /**
     * Each call inflates a fresh layout from the current field values, so the builder can be
     * reused, and later setter calls do not change dialogs already created.
     */
    fun create(): CommonDialog {
        val dialog = CommonDialog(context, R.style.dialog)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_dialog_custom, null)
        dialog.addContentView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // set the title
        if (!TextUtils.isEmpty(title)) {
            view.findViewById<TextView>(R.id.tv_dialog_title).text = title
            view.findViewById<TextView>(R.id.tv_dialog_title).textSize = titleSize
        } else {
            view.findViewById<TextView>(R.id.tv_dialog_title).visibility = View.GONE
        }

        //message color
        if (color != 0) {
            val dialog_content = view.findViewById<TextView>(R.id.dialog_content)
            dialog_content.setTextColor(color)
            dialog_content.textSize = messageSize
        }

        // underlined tip text at the bottom
        if (!TextUtils.isEmpty(msgTis)) {
            view.findViewById<TextView>(R.id.tv_dialog_bottom).text = msgTis
            view.findViewById<TextView>(R.id.tv_dialog_bottom).textSize = messageTisSize
            view.findViewById<TextView>(R.id.tv_dialog_bottom).paint.flags = Paint.UNDERLINE_TEXT_FLAG
            view.findViewById<TextView>(R.id.tv_dialog_bottom).paint.isAntiAlias = true //防止出现毛刺
            if (msgTisListener != null) {
                view.findViewById<TextView>(R.id.tv_dialog_bottom).setOnClickListener {
                    msgTisListener!!.onClick(dialog, DialogInterface.BUTTON_NEUTRAL)
                }
            }
        } else {
            view.findViewById<TextView>(R.id.tv_dialog_bottom).visibility = View.GONE
        }

        // set the content message
        if (!TextUtils.isEmpty(message)) {
            val dialog_content = view.findViewById<TextView>(R.id.dialog_content)
            dialog_content.text = message
            dialog_content.textSize = messageSize
        } else if (contentView != null) {
            // if no message set
            // add the contentView to the dialog body
            view.findViewById<LinearLayout>(R.id.dialog_llyout_content)
                    .removeAllViews()
            // The container was emptied just above, so the custom view becomes its only child,
            // sized wrap-content.
            view.findViewById<LinearLayout>(R.id.dialog_llyout_content)
                    .addView(contentView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        } else {
            // INVISIBLE rather than GONE keeps the empty message area's space in the layout.
            view.findViewById<TextView>(R.id.dialog_content).visibility = View.INVISIBLE
        }

        // set the confirm button
        if (!TextUtils.isEmpty(positiveButtonContent)) {
            // With no positive text this button is hidden and the positive listener is never
            // attached.
            val btn_cancel = view.findViewById<Button>(R.id.custom_dialog_cancel)
            btn_cancel.text = positiveButtonContent
            btn_cancel.textSize = positiveBtnSize
            if (positiveBackgroundId != 0) {
                btn_cancel.setBackgroundResource(positiveBackgroundId)
            }
            if (positiveBtnTextColor != 0) {
                btn_cancel.setTextColor(ContextCompat.getColor(context, positiveBtnTextColor))
            }
            // With text but no listener the button is shown, yet taps do nothing. None of these
            // handlers dismisses the dialog itself.
            if (positiveButtonListener != null) {
                btn_cancel.setOnClickListener {
                    positiveButtonListener!!.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                }
            }
        } else {
            view.findViewById<Button>(R.id.custom_dialog_cancel).visibility = View.GONE
        }

        // set the cancel button
        if (!TextUtils.isEmpty(negativeButtonContent)) {
            // Same steps as the block above, applied to custom_dialog_ok with the negative fields.
            val button = view.findViewById<Button>(R.id.custom_dialog_ok)
            button.text = negativeButtonContent
            button.textSize = negativeBtnSize
            if (negativeBackgroundId != 0) {
                button.setBackgroundResource(negativeBackgroundId)
            }
            if (negativeBtnTextColor != 0) {
                button.setTextColor(ContextCompat.getColor(context, negativeBtnTextColor))
            }
            if (negativeButtonListener != null) {
                view.findViewById<Button>(R.id.custom_dialog_ok)
                        .setOnClickListener {
                            negativeButtonListener!!
                                    .onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                        }
            }
        } else {
            view.findViewById<Button>(R.id.custom_dialog_ok).visibility = View.GONE
        }
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        val dialogWindow = dialog.window!!
        val m = (context as Activity).windowManager
        // Display width and height are in pixels and are the base for the fractions below.
        val d = m.defaultDisplay // 获取屏幕宽、高
        val p = dialogWindow.attributes // 获取对话框当前的参数值
        // For example, with the default 0.77 a 1080-pixel display gives (1080 × 0.77).toInt() =
        // 831 pixels.
        if (withOffSize != 0f) {
            p.width = (d.width * withOffSize).toInt() // 宽度设置为屏幕
        } else {
            p.width = (d.width * 0.77).toInt() // 宽度设置为屏幕
        }
        // Height is forced only when a fraction was set; otherwise the window keeps its existing
        // height attribute.
        if (heightOffSize != 0f) {
            p.height = (d.height * heightOffSize).toInt() // 高度设置为屏幕
        }
        // The attributes must be assigned back for the new width and height to take effect.
        dialogWindow.attributes = p
        //禁止点击回退按钮回退
        dialog.setOnKeyListener { dialogInterface: DialogInterface?, i: Int, keyEvent: KeyEvent? -> true }
        // The key listener above returns true for every key event, not only back. With
        // setCanceledOnTouchOutside(false), this leaves dismiss() as the way to close the dialog.
        return dialog
    }

    /**
     * The context is force-unwrapped, so passing null throws NullPointerException at construction.
     */
    class CommonDialog(context: Context?, themeResId: Int) : Dialog(context!!, themeResId)

}
