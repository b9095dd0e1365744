/*
 * Lets the user type a name for a light group and saves it to the `lightCtrl.mCache` store.
 * `initView` reads the intent extras into fields that the click listeners read later. The
 * "CreatGroup" value picks the mode: when it is "1", the next button builds a new group id, stores
 * the name, product id, member ids and a default config, and then records the id in the group
 * list. Any other value prefills the field with the cached name for `deviceId`, and saving only
 * renames that group. Both modes call `BaseCtrl.setUpdateUi()` and finish the screen.
 */
package com.draletro.setting

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config
import com.base.utils.FCI
import com.draletro.BaseActivity
import com.draletro.lightCtrl
import com.draletro.viewModel.SettingViewModel
import com.daldavia.GroupLightBulbConf
import com.module.device.R
import com.lorvinix.BaseViewModel

class GroupNameActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()
    private lateinit var viewModel: SettingViewModel

    private var productId: String? = null
    private var deviceId: String? = null
    private var alias: String? = null
    /**
     * Only "1" means create; any other value, including the "0" default, means rename the group
     * stored under `deviceId`.
     */
    private var isCreatGroup: String? = "0"
    /**
     * Member ids of the new group, taken from the extras; it can be null when the key is missing,
     * and it is read only in create mode.
     */
    private var deviceIdList: ArrayList<String>? = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.frag_light_set_name
    }

    override fun initView() {
        super.initView()
        lightCtrl.setBarColor(this, R.color.C8_color)
        val intent = intent
        val bundle = intent.extras
        if (null != bundle) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")
            // The "0" default keeps the screen in rename mode when the caller leaves the key out.
            isCreatGroup = bundle.getString("CreatGroup", "0")
            deviceIdList = bundle.getStringArrayList("deviceIdList")
        }
        findViewById<TextView>(R.id.nameTitle_tv).text = getString(R.string.SH_Led_Set_GroupName)
        findViewById<EditText>(R.id.ipc_set_deviceName_et).setHint(R.string.SH_Led_Set_GroupName)
        // Only rename mode prefills the field; in create mode `alias` stays null, so the field
        // starts empty and shows the hint.
        if (isCreatGroup != null && isCreatGroup != "1") {
            alias = lightCtrl.mCache.getGroupLightIdName(deviceId)
        }
        if (alias != null) {
            if (alias!!.isNotEmpty()) {
                findViewById<EditText>(R.id.ipc_set_deviceName_et).setText(alias)
                // This puts the cursor after the last character; for example, alias "Kitchen"
                // gives index 7.
                findViewById<EditText>(R.id.ipc_set_deviceName_et).setSelection(alias!!.length)
                // The clear icon and its label appear at start only when there is a prefilled name
                // to clear.
                findViewById<ImageView>(R.id.ipc_del_deviceName).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ipc_del_deviceName_word).visibility = View.VISIBLE
            }
        }
        findViewById<ImageButton>(R.id.set_deviceName_back_llt).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                finish()
            }
        })
        findViewById<EditText>(R.id.ipc_set_deviceName_et).setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Giving focus to the container takes it from the edit text, which fires the
                    // focus listener below and hides the clear controls; returning false leaves
                    // the default action handling in place.
                    findViewById<LinearLayout>(R.id.ipc_set_deviceName_rlt).isFocusable = true
                    findViewById<LinearLayout>(R.id.ipc_set_deviceName_rlt).isFocusableInTouchMode = true
                    findViewById<LinearLayout>(R.id.ipc_set_deviceName_rlt).requestFocus()
                    val inm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inm.hideSoftInputFromWindow(v.windowToken, 0)
                }
                return false
            }
        })

        findViewById<EditText>(R.id.ipc_set_deviceName_et).setOnFocusChangeListener (object :View.OnFocusChangeListener{
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                // The clear controls show only while the field has focus and holds text, and they
                // are hidden whenever focus leaves.
                if (hasFocus) {
                    if(findViewById<EditText>(R.id.ipc_set_deviceName_et).text.isNotEmpty()){
                        findViewById<ImageView>(R.id.ipc_del_deviceName).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.ipc_del_deviceName_word).visibility = View.VISIBLE
                    }
                } else {
                    findViewById<ImageView>(R.id.ipc_del_deviceName).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.ipc_del_deviceName_word).visibility = View.INVISIBLE
                }
            }
        })

        findViewById<ImageView>(R.id.ipc_del_deviceName).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // Clearing an already empty field is skipped so no extra text change reaches the
                // watcher.
                if(findViewById<EditText>(R.id.ipc_set_deviceName_et).text.isNotEmpty())
                    findViewById<EditText>(R.id.ipc_set_deviceName_et).setText("")
            }
        })

        findViewById<ImageButton>(R.id.set_deviceName_next_ibt).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                alias = findViewById<EditText>(R.id.ipc_set_deviceName_et).text.toString()
                if (alias == null)
                    return
                // An empty name does nothing, and the screen stays open so the user can type one.
                if (alias!!.isNotEmpty()) {
                    var id = deviceId
                    // The prefix is the username joined to the home id. For example, user "u1" and
                    // home "h2" give "u1h2", and a new id looks like "u1h2123456". The same prefix
                    // is also the key of the group id list.
                    var groupPreId = lightCtrl.mCache.username+lightCtrl.mCache.getHomeID(lightCtrl.mCache.username)
                    if (isCreatGroup != null && isCreatGroup == "1") {
                        // A new id is the prefix plus the wall-clock time in milliseconds.
                        id = groupPreId+ System.currentTimeMillis().toString()
                        lightCtrl.mCache.setGroupLightIdName(id, alias)
                        lightCtrl.mCache.setGroupLightProId(id, productId)
                        lightCtrl.mCache.setGroupLightDevIds(id, deviceIdList)
                        var listMac:MutableList<String>? = lightCtrl.mCache.getGroupAllList(groupPreId)
                        // A new group starts with this fixed set of config values, saved under the
                        // new id before the id joins the group list.
                        val conf = GroupLightBulbConf()
                        conf.on = 1
                        conf.mo = 0x81
                        conf.rv = 0xff
                        conf.gv = 0xff
                        conf.bv = 0xff
                        conf.lr = 0xf
                        conf.pv = 500
                        conf.ph = 500
                        conf.wv = 500
                        conf.wh = 500
                        conf.lc = 132
                        conf.ls = 0
                        lightCtrl.mCache.setGroupLightConfig(id,conf)
                        // A missing list is started fresh, and the contains check keeps a repeated
                        // id from being added twice.
                        if(null == listMac)
                            listMac = ArrayList()
                        if(!listMac.contains(id)){
                            listMac!!.add(id)
                            lightCtrl.mCache.setGroupAllList(groupPreId,listMac)
                        }
                        BaseCtrl.setUpdateUi()
                        // After this screen finishes, the `light_Group` broadcast goes out;
                        // `GroupsDeviceListActivity` registers a receiver for that action.
                        finish()
                        val it = Intent(Config.BroadcastAction.light_Group)
                        sendBroadcast(it)
                    } else {
                        // In rename mode `id` is the `deviceId` from the extras, and only the
                        // stored name changes.
                        lightCtrl.mCache.setGroupLightIdName(id, alias)
                        BaseCtrl.setUpdateUi()
                        finish()
                    }
                }
            }
        })
        BaseCtrl.showInputTips(findViewById(R.id.ipc_set_deviceName_et))
        findViewById<EditText>(R.id.ipc_set_deviceName_et).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The field is passed to `FCI.limitEditTextSize` after every text change, so the
                // check also runs for pasted text.
                FCI.limitEditTextSize(findViewById(R.id.ipc_set_deviceName_et))
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(SettingViewModel::class.java)
        return viewModel
    }


}
