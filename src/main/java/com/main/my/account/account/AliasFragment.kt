/*
 * Lets the user view, clear and submit an alias for the logged-in account. initData fills the text
 * field from the cached alias for the current username, and initView wires the back, OK, clear and
 * keyboard controls. sendAlias hands non-empty text to the view model. The observer registered in
 * initViewModel then either caches that text and closes the screen, or shows an error message.
 * mAlias carries the submitted text from sendAlias to the observer.
 */
package com.main.my.account.account

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import com.am.AmApiUrlReq
import com.base.utils.ToastUtil
import com.main.mainCtrl
import com.main.my.viewModel.AccountViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import kotlinx.android.synthetic.main.frag_account_alias.view.*

class AliasFragment : AccountMvpBaseFragment() {
    // Assigned only in initViewModel; because it is lateinit, sendAlias throws if it runs before
    // that assignment.
    private lateinit var viewModel: AccountViewModel

    // Keeps the text sent by sendAlias, so a success reply caches what was sent rather than
    // whatever the field holds when the reply arrives.
    private var mAlias: String? = null

    override fun getLayoutId(): Int {
        return R.layout.frag_account_alias
    }

    override fun initData() {
        super.initData()
        val alias = mainCtrl.mCache.getAlias(mainCtrl.mCache.username)
        // An empty cached alias leaves the field untouched instead of writing an empty string into
        // it.
        if (alias.isNotEmpty()) {
            view!!.account_alias_set_et.setText(alias)
        }
    }

    override fun initView() {
        super.initView()
        mainCtrl.setBarColor(requireActivity(), R.color.C8_color)
        view!!.account_alias_back_llt.setOnClickListener { onBack() }
        view!!.account_alias_ok.setOnClickListener { sendAlias() }

        view!!.account_alias_set_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val tempS = s.toString()
                // The clear icon shows only while the field has text: typing "a" shows it, and
                // deleting back to "" hides it.
                if (s!!.length > 0) {
                    view!!.account_alias_del_iv.visibility = View.VISIBLE
                } else {
                    view!!.account_alias_del_iv.visibility = View.GONE
                }
            }
        })
        view!!.account_alias_del_iv.setOnClickListener {
            view!!.account_alias_set_et.setText("")
            view!!.account_alias_del_iv.visibility = View.GONE
        }

        // Returning false lets the editor's default Done handling run as well; this listener only
        // hides the cursor.
        view!!.account_alias_set_et.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                view!!.account_alias_set_et.isCursorVisible = false
            }
            return@setOnEditorActionListener false
        }
    }

    private fun sendAlias() {
        mAlias = view!!.account_alias_set_et.text.toString()
        // Empty input sends nothing and gives no feedback.
        if (mAlias!!.isNotEmpty()) {
            viewModel.sendUserInfoAlias(mAlias!!)
        }
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(AccountViewModel::class.java)
        // The observer is tied to the fragment lifecycle, so it is removed when the fragment is
        // destroyed.
        viewModel.setUserInfoData.observe(this) {
            if (it.status == AmApiUrlReq.SUCCESS) {
                // The alias is cached under the current username only after the server reports
                // success.
                mainCtrl.mCache.setAlias(mainCtrl.mCache.username, mAlias)

                onBack()
            } else {
                // Failed statuses are mapped to a message, and an empty message means no toast is
                // shown.
                val tempS = mainCtrl.isCheckErrorCode(requireActivity(), it.status)
                if (tempS.isNotEmpty()) {
                    ToastUtil.showToast(requireActivity(), tempS)
                }
            }
        }
        return viewModel
    }

    override fun onBack(): Boolean {
        // The screen closes by popping the activity's fragment back stack; returning true marks
        // the back press as handled.
        activity?.supportFragmentManager?.popBackStack()
        return true
    }
}
