/*
 * Lets the user edit the alias of a user a device is shared with. initView fills the fields from
 * the arguments and puts the current alias in the edit box. The OK button sends the change through
 * DevManageViewModel, then hands the new text back to the target fragment through its
 * onActivityResult, then pops the back stack. A TextWatcher and a clear button keep the clear icon
 * and its label hidden while the box is empty. viewModel is only assigned in initViewModel, so the
 * OK handler depends on that having run first.
 */
package com.main.my.share

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.LogCtrl
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.lorvinix.DevManageViewModel

class SetUserAliasFragment: ShareMvvmBaseFragment() {

    /**
     * Assigned in initViewModel and used only by the OK handler to send the alias change.
     */
    private lateinit var viewModel: DevManageViewModel
    private val LOG = LogCtrl.getLog()
    /**
     * Holds the alias read from the arguments, then the edited text that sendResult returns.
     */
    private var usernick: String? = null
    private var devIdInt = 0
    private var userId = 0
    private var userDB: String? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_share_set_user_alias
    }

    override fun initView() {
        super.initView()

        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)

        // Without arguments, every field keeps its default and userId stays 0, so OK skips the
        // server request but still returns a result.
        if(arguments!=null){
            usernick = requireArguments().getString("usernick")
            devIdInt = requireArguments().getInt("devIdInt")
            userId =  requireArguments().getInt("userId")
            userDB = requireArguments().getString("userDB")

            // The watcher is attached further down, so this prefill does not run afterTextChanged
            // and the clear icon keeps its layout visibility until the first edit.
            requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).setText(usernick)
        }
        requireView().findViewById<LinearLayout>(R.id.addOtherRoom_back_llt).setOnClickListener {
            onBack()
        }
        requireView().findViewById<ImageView>(R.id.addOtherRoom_ok_iv).setOnClickListener {
            val et = requireView().findViewById<EditText>(R.id.addOtherRoom_set_et)
            // The edit box is read again at click time, so the returned alias is exactly what is
            // on screen, even an empty string.
            usernick = et.text.toString()
            // A userId of 0 means none was passed, so no request is sent, but the caller still
            // gets RESULT_OK with the text.
            if(userId!=0){
                viewModel.sendChangeShareUserAlias(devIdInt, userId, userDB!!, usernick!!)
            }
            // The result goes out before popping, so the target fragment gets it while this
            // fragment is still on the stack.
            sendResult(Activity.RESULT_OK)
            onBack()
        }

        requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence?, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int,
                before: Int, count: Int
            ) {
            }

            // Shows the clear icon and its label for any non-empty text and hides both when the
            // text is empty.
            override fun afterTextChanged(s: Editable?) {
                val str: String = s.toString()
                if (s!!.isNotEmpty()) {
                    requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.addOtherRoom_del_iv_word).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.addOtherRoom_del_iv_word).visibility = View.GONE
                }
            }
        })

        requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).setOnClickListener {
            // Clearing the text also runs afterTextChanged, which hides both views as well; the
            // two lines below do the same thing directly.
            requireView().findViewById<EditText>(R.id.addOtherRoom_set_et).setText("")
            requireView().findViewById<ImageView>(R.id.addOtherRoom_del_iv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.addOtherRoom_del_iv_word).visibility = View.GONE

        }
    }

    /**
     * Calls the target fragment's onActivityResult directly with targetRequestCode and the
     * usernick extra; does nothing if no target was set with setTargetFragment.
     */
    private fun sendResult(resultOK: Int) {
        if (targetFragment == null) {
            return
        }
        val intent = Intent()
        intent.putExtra("usernick", usernick)
        targetFragment!!.onActivityResult(targetRequestCode, resultOK,intent)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(DevManageViewModel::class.java)
        return viewModel
    }

    /**
     * Pops the top back-stack entry and always reports the back event as handled.
     */
    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

}
