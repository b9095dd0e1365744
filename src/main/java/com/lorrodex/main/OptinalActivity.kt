/*
 * Screen listing optional accessories with a description text in which an email address or website
 * becomes tappable. initData sets up a RecyclerView with OptinalAccessAdapter, and initViewModel
 * asks MainViewModel to load the data and observes optionalLiveData. Each emission with a non-null
 * item list refreshes the adapter and rebuilds the description as a SpannableString. Tapping the
 * span opens a mail composer or a browser through startSendEmail or startWeb.
 */
package com.lorrodex.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.LogCtrl
import com.lorrodex.BaseActivity
import com.lorrodex.main.adapter.OptinalAccessAdapter
import com.lorrodex.main.mode.AccessoriesInfoBean
import com.lorrodex.main.viewModel.MainViewModel
import com.module.hub.R
import com.lorvinix.BaseViewModel
import com.alralix.StatusBarUtils
import kotlinx.android.synthetic.main.activity_hub_optinal.*

class OptinalActivity : BaseActivity() {
    private lateinit var viewModel: MainViewModel
    // Null until initData creates it, so the observer checks it before use and skips the list when
    // it is still missing.
    var mAdapter: OptinalAccessAdapter? = null


    private val LOG = LogCtrl.getLog()
    private var productId: String? = null
    private var deviceId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_hub_optinal
    }

    override fun initView() {
        super.initView()
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.C8_color)
        StatusBarUtils.setStatusBarBlack(this)

        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
        }

    }

    override fun initData() {
        super.initData()

        optinalBack_llt.setOnClickListener {
            finish()
        }

        mAdapter = OptinalAccessAdapter(this)
        // Nested scrolling is turned off for this list.
        optinalAccess_recy.apply {
            layoutManager = LinearLayoutManager(this@OptinalActivity)
            adapter = mAdapter
            isNestedScrollingEnabled = false
        }
    }

    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(MainViewModel::class.java)
        // The load is requested before observing. LiveData still hands the latest value to the
        // observer once it is attached.
        viewModel.getOptionalAccess(this)
        // The observer is bound to this activity's lifecycle, so it is removed when the activity
        // is destroyed.
        viewModel.optionalLiveData.observe(this, Observer { data ->
            data?.let {

                // When items is null, nothing else is updated either, including the description
                // text.
                if (it.items != null) {
                    if (mAdapter != null) {
                        mAdapter!!.setData(it.items as MutableList<AccessoriesInfoBean.itemBean>)
                    }
                    if (mAdapter != null) {
                        mAdapter!!.notifyDataSetChanged()
                    }
                    val strContent = it.content
                    val strEmail = it.email
                    val strWeb = it.website
                    if (strContent != null) {
                        optinalAccessCon_tv.setText(strContent)
                        optinalAccessCon_tv.setVisibility(View.VISIBLE)

                        // The plain text is already shown, so if any step below throws (for
                        // example a null email, or neither address occurring so mStart stays -1),
                        // the text simply stays without a link.
                        try {
                            var mStart = strContent.indexOf(strEmail!!)
                            var mEnd = strEmail.length
                            if (strContent.contains(strEmail)) {
                                mStart = strContent.indexOf(strEmail)
                                mEnd = strEmail.length


                            } else if (strWeb != null && strContent.contains(strWeb)) {
                                mStart = strContent.indexOf(strWeb)
                                mEnd = strWeb.length

                            }
                            val ss = SpannableString(strContent)
                            ss.setSpan(object : ClickableSpan() {
                                // setFlags replaces all paint flags, which turns the underline on
                                // after isUnderlineText cleared it, so anti-aliasing has to be set
                                // again afterwards.
                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.color = getResources().getColor(R.color.C0_color)
                                    ds.isUnderlineText = false
                                    ds.setFlags(Paint.UNDERLINE_TEXT_FLAG)
                                    ds.isAntiAlias = true
                                }

                                override fun onClick(widget: View) {
                                    // Re-checks in the same order as the span choice, so the
                                    // action matches the text that was marked.
                                    if (strContent.contains(strEmail)) {
                                        startSendEmail(strEmail)
                                    } else if (strContent.contains(strWeb!!)) {
                                        startWeb(strWeb)

                                    }
                                }
                            }, mStart, mStart + mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


                            optinalAccessCon_tv.setText(ss)
                            // Without LinkMovementMethod the TextView would not pass taps to the
                            // ClickableSpan.
                            optinalAccessCon_tv.setMovementMethod(LinkMovementMethod.getInstance())

                        } catch (e: Exception) {
                        }


                    } else {
                        // Hidden when the response has no content text.
                        optinalAccessCon_tv.setVisibility(View.GONE)
                    }

                }

            }
        })
        return viewModel
    }

    fun startSendEmail(email: String) {
        try {
            val mailto = "mailto:$email"
            // ACTION_SENDTO with a mailto URI offers only apps that handle email. If none is
            // installed, the exception is caught and the tap does nothing.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.setData(Uri.parse(mailto))
            intent.putExtra(Intent.EXTRA_SUBJECT, "")
            intent.putExtra(Intent.EXTRA_TEXT, " ")
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    fun startWeb(web: String) {
        try {
            val mailto = "http://$web"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(mailto))
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    // Back only closes the screen and sets no result.
    override fun onBackPressed() {
        finish()
    }

}
