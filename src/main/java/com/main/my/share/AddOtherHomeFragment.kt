/*
 * Shows a single editable name and returns it to the fragment that opened this one. The field
 * starts with the "alias" argument, if there is one. A clear icon appears only while the field has
 * text. Confirming hands the current text to the target fragment's onActivityResult under the
 * "Alias" extra, then pops the back stack. Going back does not send a result.
 */
package com.main.my.share

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.base.LogCtrl
import com.main.mainCtrl
import com.module.main.R

import kotlinx.android.synthetic.main.frag_share_add_other_home.view.*

class AddOtherHomeFragment : ShareMvvmBaseFragment() {
    private val LOG = LogCtrl.getLog()
    // Starts as the "alias" argument and is replaced by the field's text when a result is sent.
    private var memberAlias: String? = null //名称

    override fun getLayoutId(): Int {
        return R.layout.frag_share_add_other_home
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(requireActivity(),R.color.C8_color)
        // The field is prefilled only when an arguments bundle exists; if that bundle has no
        // "alias" key, getString returns null.
        if (arguments != null) {
            memberAlias = requireArguments().getString("alias")
            requireView().addOtherRoom_set_et.setText(memberAlias)
        }
        requireView().addOtherRoom_back_llt.setOnClickListener { onBack() }
        // sendResult runs before onBack because it reads the text field to build the result.
        requireView().addOtherRoom_ok_iv.setOnClickListener {
            sendResult(Activity.RESULT_OK)
            onBack()
        }
        requireView().addOtherRoom_set_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val str = s.toString()
                if (s.isNotEmpty()) {
                    requireView().addOtherRoom_del_iv.visibility = View.VISIBLE
                } else {
                    requireView().addOtherRoom_del_iv.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        requireView().addOtherRoom_del_iv.setOnClickListener {
            requireView().addOtherRoom_set_et.setText("")
            requireView().addOtherRoom_del_iv.visibility = View.GONE
        }
    }

    // Returns early when there is no target fragment. Otherwise it calls the target's
    // onActivityResult directly, passing the request code given with setTargetFragment and an
    // Intent that holds the field text.
    private fun sendResult(resultOK: Int) {
        if (targetFragment == null) return
        val intent = Intent()
        memberAlias = requireView().addOtherRoom_set_et.text.toString()
        intent.putExtra("Alias", memberAlias)
        targetFragment?.onActivityResult(targetRequestCode, resultOK, intent)
    }

    // Pops the top entry of the host activity's back stack and always reports the back press as
    // handled.
    override fun onBack(): Boolean {
        val fragment = activity
        if (fragment != null) {
            val fm = fragment.supportFragmentManager
            if (fm != null) {
                fm.popBackStack()
            }
        }
        return true
    }
}
