/*
 * Screen for adding a 3C sub-account or editing an existing one, with the mode chosen by the "add"
 * extra read in initView. initView shows or hides rows based on the mode, the signed-in user's
 * role (cached in mMemoryCache under userId + "Auth") and the target account's role string, and
 * then wires up the switches and buttons. The handlers send requests through Auth3cViewModel. The
 * results come back on three LiveData streams observed in initViewModel, which show a toast and
 * close the screen on success. Every handler uses the lateinit viewModel, which is assigned only
 * in initViewModel.
 */
package com.main.my.auth3c

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.am.AmApiUrlReq
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.BaseCtrl.isAuthGeneralUser_3C
import com.base.baseCtrl.BaseCtrl.isAuthMakeUser_3C
import com.base.baseCtrl.BaseCtrl.isAuthSetUpUser_3C
import com.base.baseCtrl.BaseCtrl.isOpenOwner_3C
import com.base.baseCtrl.BaseCtrl.isOpenRepairman_3C
import com.base.baseCtrl.BaseCtrl.isOwner_3C
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.bottompopmenu.BottomMenuFragment
import com.bottompopmenu.MenuItem
import com.country.GeoUtil
import com.custom.SwitchButton
import com.main.BaseActivity
import com.main.mainCtrl.mCache
import com.main.mainCtrl.mMemoryCache
import com.main.mainCtrl.setBarColor
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.alralix.DialogBuilder

class SetAuth3cActivity : BaseActivity() {
    private val LOG = LogCtrl.getLog()
    /**
     * Assigned in initViewModel; any handler touching it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var  viewModel: Auth3cViewModel
    /**
     * Kept so onDestroy can detach the observeForever registration, which is not tied to this
     * activity's lifecycle.
     */
    private var delAccountObserver: Observer<Int>? = null
    private var addPage: Int =1 //新增1 编辑0
    private var userid:Int = 0
    private var name:String? = null
    private var auth:String? = null
    private var auth_3C:Int = 0
    /**
     * Used as a bit set when editing: bit 1 is driven by an owner, bit 2 by a setup user, so 3
     * means both. In add mode it is overwritten to plain 0 or 1 from auth_sbtn.
     */
    private var passwordAuth:Int =0 //0 未勾选、1 勾选
    /**
     * Role key sent with setAccountList; stays "general" unless showChooseDialog picks another.
     */
    private var mAuth:String? = "general"
    //获取布局
    override fun getLayoutId(): Int {
        return R.layout.ccc_activity_account_3c
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBarColor(this, R.color.C8_color)
    }
    /**
     * 初始化View
     */
    override fun initView() {
        super.initView()
        // With no extras, addPage keeps its default 1 but none of the add-mode row setup below
        // runs.
        val bundle = intent.extras
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is missing, so a bundle without "add" opens in
            // edit mode.
            addPage = bundle.getInt("add") //编辑新增
          if (addPage==1){
              findViewById<TextView>(R.id.del_3c_tv).visibility =View.GONE
              findViewById<RelativeLayout>(R.id.acc_rlt).visibility = View.VISIBLE
              findViewById<RelativeLayout>(R.id.setpwd_rlt).visibility = View.VISIBLE
              findViewById<RelativeLayout>(R.id.ccc_changePwd_tl).visibility = View.GONE
              findViewById<ImageView>(R.id.account_3c_ok).visibility = View.VISIBLE
              findViewById<RelativeLayout>(R.id.authHave_rlt).visibility = View.VISIBLE
              auth_3C=0

              findViewById<TextView>(R.id.ccc_auth_tv).text = "普通操作员"
          }else{
              findViewById<TextView>(R.id.del_3c_tv).visibility =View.VISIBLE
              findViewById<ImageView>(R.id.account_3c_ok).visibility = View.GONE
              findViewById<RelativeLayout>(R.id.setpwd_rlt).visibility = View.GONE
              findViewById<RelativeLayout>(R.id.acc_rlt).visibility = View.GONE
              findViewById<RelativeLayout>(R.id.ccc_changePwd_tl).visibility = View.VISIBLE
              findViewById<RelativeLayout>(R.id.authHave_rlt).visibility = View.GONE
              // Edit mode only: these extras describe the account being edited and are passed on
              // unchanged to Set3cPwdActivity.
              userid  = bundle.getInt("userid")
              name = bundle.getString("name")
              auth = bundle.getString("auth")
              LOG.e("name :$name")
              passwordAuth = bundle.getInt("passwordAuth")
              findViewById<ImageView>(R.id.ccc_Arr_iv).visibility = View.GONE
              //当前登录用户的权限
              val authName = mMemoryCache[mCache.userId.toString()+"Auth"]
                  if (isAuthMakeUser_3C(authName)||isAuthGeneralUser_3C(authName)){//授权无权限
                      findViewById<RelativeLayout>(R.id.auth_rlt).visibility = View.GONE
                      findViewById<RelativeLayout>(R.id.ccc_changePwd_tl).visibility = View.GONE
                      findViewById<TextView>(R.id.del_3c_tv).visibility = View.GONE
                  }else if (isOwner_3C(authName)){ //普通 主人权限
                      findViewById<RelativeLayout>(R.id.ccc_changePwd_tl).visibility = View.VISIBLE
                      findViewById<TextView>(R.id.del_3c_tv).visibility = View.VISIBLE
                      // An owner sees the switch as on when bit 1 is set, e.g. passwordAuth 3
                      // (binary 11) gives on and 2 gives off. The listener is attached later in
                      // this method, so setting the state here comes before any listener exists.
                      if (passwordAuth==1||passwordAuth ==3){
                          findViewById<SwitchButton>(R.id.auth_sbtn).isChecked = true
                      }else{
                          findViewById<SwitchButton>(R.id.auth_sbtn).isChecked = false
                      }
                  }else if (isAuthSetUpUser_3C(authName)) { //专业安装人员
                      findViewById<RelativeLayout>(R.id.ccc_changePwd_tl).visibility = View.GONE
                      findViewById<TextView>(R.id.del_3c_tv).visibility = View.GONE
                      // Same test for a setup user using bit 2: values 2 and 3 give on, 1 gives
                      // off.
                      if (passwordAuth==2||passwordAuth ==3){
                          findViewById<SwitchButton>(R.id.auth_sbtn).isChecked = true
                      }else{
                          findViewById<SwitchButton>(R.id.auth_sbtn).isChecked = false
                      }
                  }
                //权限
                  if (auth =="general"){
                      auth_3C = 0
                      findViewById<TextView>(R.id.ccc_auth_tv).text = "普通操作员"
                      findViewById<TextView>(R.id.del_3c_tv).visibility = View.VISIBLE
                  }else if (auth =="manufacturer" ){
                      auth_3C = 1
                      findViewById<TextView>(R.id.ccc_auth_tv).text = "设备制造商"
                      findViewById<RelativeLayout>(R.id.ccc_changePwd_tl).visibility = View.GONE
                      findViewById<TextView>(R.id.del_3c_tv).visibility = View.GONE
                  }else if (auth == "repairman"){
                      auth_3C = 2
                      findViewById<TextView>(R.id.ccc_auth_tv).text = "专业安装维修人员"
                      findViewById<RelativeLayout>(R.id.ccc_changePwd_tl).visibility = View.GONE
                      findViewById<TextView>(R.id.del_3c_tv).visibility = View.GONE
                  }
              LOG.e("auth :$auth")
              // && binds tighter than ||, so the switch is on when the name is open for owners and
              // the viewer is an owner, or when it is open for repairmen and the viewer is a setup
              // user.
              if ((isOpenOwner_3C(name)&&isOwner_3C(authName))||isOpenRepairman_3C(name)&&isAuthSetUpUser_3C(authName)) {
                  findViewById<SwitchButton>(R.id.device_auth_sbtn).isChecked = true
              }else{
                  findViewById<SwitchButton>(R.id.device_auth_sbtn).isChecked = false
              }
            }
        }
        //授权子管理员
        findViewById<SwitchButton>(R.id.auth_sbtn).setOnCheckedChangeListener { _, isPlay ->
            if (addPage==0){
                // Chooses which bit of passwordAuth this viewer controls. Example: passwordAuth 3
                // with a setup user switching off gives 3 and not 2 = 1, which keeps the owner's
                // bit.
                val roleBit = if (isAuthSetUpUser_3C(mMemoryCache[mCache.userId.toString()+"Auth"])) 2 else 1
                if (isPlay) {
                    passwordAuth = passwordAuth or roleBit //0 未勾选、1 勾选
                } else {
                    passwordAuth = passwordAuth and roleBit.inv()
                }
                // Each toggle in edit mode sends the whole updated bit set immediately; the
                // outcome arrives on setPwdAuthLiveData.
                viewModel.setAccountAuth(mCache.userId.toInt(),userid, passwordAuth)
            }
        }
        //是否有账号
        findViewById<SwitchButton>(R.id.authHave_sbtn).setOnCheckedChangeListener { _, isPlay ->
            if (isPlay){
                findViewById<RelativeLayout>(R.id.ccc_auth_tl).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.setpwd_rlt).visibility = View.GONE

            }else{
                findViewById<RelativeLayout>(R.id.ccc_auth_tl).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.setpwd_rlt).visibility = View.VISIBLE
            }
        }
        findViewById<ImageButton>(R.id.back_3c_ibtn).setOnClickListener {
            finish()
        }
        //确认授权
        findViewById<ImageView>(R.id.account_3c_ok).setOnClickListener {
           // Add mode: checks the account field, creates or binds the account, then sets the
           // device flags for it.
           if (addPage ==1){//添加
               findViewById<TextView>(R.id.del_3c_tv).visibility = View.GONE
               findViewById<RelativeLayout>(R.id.acc_rlt).visibility = View.VISIBLE
               val accountSet = findViewById<EditText>(R.id.account_set_et).text.toString()
               val account_pwd = findViewById<EditText>(R.id.account_pwd_et).text.toString()
               if (findViewById<SwitchButton>(R.id.auth_sbtn).isChecked){
                   passwordAuth =1
               }else{
                   passwordAuth =0
               }
               if (accountSet.isEmpty() ){
                   ToastUtil.showToast(this,"请输入账号!")
                   return@setOnClickListener
               }else{
                   // An "@" sends the input through the email check; anything else must pass as a
                   // phone number under the fixed "+86" region.
                   if (accountSet.contains("@")){ //邮箱方式
                       if (!FCI.isCheckEmail(accountSet)){
                           ToastUtil.showToast(this, R.string.SmartHome_Login_EmailError)
                           return@setOnClickListener
                       }
                   }else{
                       if (!GeoUtil.checkPhoneNumber(this, "+86", accountSet)) {
                           ToastUtil.showToast(this, R.string.SmartHome_Login_PhoneError)
                           return@setOnClickListener
                       }
                   }

               }
                // Read before the create or bind request is issued, so it reflects the flags held
                // before this account is added.
                val userAuth = BaseCtrl.getOpenAuth_3C(accountSet)
               // Binding an existing account needs no password, so the password checks are skipped
               // on this path.
               if (findViewById<SwitchButton>(R.id.authHave_sbtn).isChecked) {
                   viewModel.send3cAccountBindPost(accountSet, "+86", passwordAuth)
               }else {
                   if (account_pwd.isEmpty()) {
                       ToastUtil.showToast(this, "请输入密码!")
                       return@setOnClickListener
                   } else {
                       // The length must be 8 to 20 and FCI.getIsPass must accept it, for example
                       // a 7-character input is rejected before any request.
                       if (account_pwd.length < 8 || account_pwd.length > 20
                           ||(!FCI.getIsPass(account_pwd))
                       ) {
                           ToastUtil.showToastCenter(
                               this,
                               "密码应该大于7位小于20位的字母数字！"
                           )
                           return@setOnClickListener
                       } else {
                           // Only the 32-character MD5 form of the password is sent, never the raw
                           // text.
                           val pwdMD5 = FCI.md5Encode32(account_pwd)
                           viewModel.setAccountList(accountSet, pwdMD5, mAuth, "+86",passwordAuth)
                       }
                   }
               }
               // Issued right after the account request, without waiting for its result. Here the
               // owner flags are set or cleared whatever the viewer's role.
               if (findViewById<SwitchButton>(R.id.auth_sbtn).isChecked){
                   viewModel.sendSetDevice3c(accountSet, userAuth or BaseCtrl.OWNER_DATA)
               }else{
                   viewModel.sendSetDevice3c(accountSet, userAuth and BaseCtrl.OWNER_DATA_OFF)
               }
           }else{
               findViewById<TextView>(R.id.del_3c_tv).visibility = View.VISIBLE
               findViewById<RelativeLayout>(R.id.acc_rlt).visibility = View.GONE
               if (findViewById<SwitchButton>(R.id.auth_sbtn).isChecked){
                   passwordAuth =1
               }else{
                   passwordAuth =0
               }
               val account_pwd = findViewById<EditText>(R.id.account_pwd_et).text.toString()
               if (findViewById<SwitchButton>(R.id.auth_sbtn).isChecked){
                   passwordAuth =1
               }else{
                   passwordAuth =0
               }
               // Edit mode accepts any non-empty password; the length and format checks of add
               // mode are not applied here.
               if (account_pwd.isEmpty() ){
                   ToastUtil.showToast(this,"请输入新密码!")
                   return@setOnClickListener
               }
               val pwdMD5 = FCI.md5Encode32(account_pwd)
               // Sends the existing account name with the new hashed password, reusing the request
               // used to create accounts.
               viewModel.setAccountList(name, pwdMD5, mAuth,"+86",passwordAuth)
           }
        }
        //修改该账号密码
        findViewById<RelativeLayout>(R.id.ccc_changePwd_tl).setOnClickListener {
            val bundle = Bundle()
            // The new screen gets the same keys this screen reads, with "add" fixed at 0.
            bundle.putInt("add",0) //修改密码
            bundle.putInt("userid", userid)
            bundle.putString("name", name)
            bundle.putString("auth", auth)
            bundle.putInt("passwordAuth", passwordAuth)
            val intent = Intent(this, Set3cPwdActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.del_3c_tv).setOnClickListener {
            //删除3C用户
            delBuilder()
        }
        findViewById<SwitchButton>(R.id.device_auth_sbtn).setOnCheckedChangeListener { _, _ ->
            if (addPage == 0) {
                // Fetches the device data for this name and then applies the switch's new state in
                // setAuth, passed as the callback. Add mode ignores the switch.
                viewModel.sendGetDevice_3c(name) { setAuth() }
            }
        }
    }
    /**
     * Sets or clears the device flags for name according to device_auth_sbtn. Owners change the
     * OWNER bits and setup users change the REPAIRMAN bits. Any other role sends nothing.
     */
    fun setAuth()
    {
        val userAuth = BaseCtrl.getOpenAuth_3C(name)
        val authName = mMemoryCache[mCache.userId.toString()+"Auth"]
        if (findViewById<SwitchButton>(R.id.device_auth_sbtn).isChecked) {
            LOG.e("authName:$authName")
            if (isOwner_3C(authName)) { //主人
                viewModel.sendSetDevice3c(name, userAuth or BaseCtrl.OWNER_DATA)
            } else if (isAuthSetUpUser_3C(authName)) { //专业安装人员
                viewModel.sendSetDevice3c(name, userAuth or BaseCtrl.REPAIRMAN_DATA)
            }
        } else {
            if (isOwner_3C(authName)) {
                viewModel.sendSetDevice3c(name, userAuth and BaseCtrl.OWNER_DATA_OFF)
            } else if (isAuthSetUpUser_3C(authName)) { //专业安装人员
                viewModel.sendSetDevice3c(name, userAuth and BaseCtrl.REPAIRMAN_DATA_OFF)
            }
        }
    }
    /**
     * 初始化ViewModel
     */
    override fun initViewModel(): BaseViewModel? {
        viewModel = getViewModel(Auth3cViewModel::class.java)
        viewModel.setAccountLiveData.observe(this,  Observer {
            // SUCCESS closes the screen. 461 reports that the account already exists, 462 that it
            // does not exist, and any other code or null is a general failure.
            if(it==null||it != AmApiUrlReq.SUCCESS){
                if(it==null||it != 461)
                {
                    if(it==null|| it != 462){
                        ToastUtil.showToast(this, "设置失败！")
                    }else{
                        ToastUtil.showToast(this, "账号不存在！")
                    }
                }else{
                    ToastUtil.showToast(this, "账号已经存在！")
                }
            }else{
              finish()
            }
        })
        // Answers the auth_sbtn toggles and only shows a toast; the screen stays open.
        viewModel.setPwdAuthLiveData.observe(this){
            if(it==null|| it != AmApiUrlReq.SUCCESS){
                ToastUtil.showToast(this, "授权码权限设置失败！")
            }else{
                ToastUtil.showToast(this, "授权码权限设置成功")
            }
        }
        // Registered with observeForever, so it fires regardless of lifecycle state until
        // onDestroy removes it through delAccountObserver.
        viewModel.delAccountLiveData.observeForever(Observer<Int> {
            if(it==null|| it != AmApiUrlReq.SUCCESS){
                ToastUtil.showToast(this, "删除失败！")
            }else{
                ToastUtil.showToast(this, "删除成功")
                finish()
            }
        }.also { delAccountObserver = it })
        return  viewModel
    }
    private fun delBuilder(){
        // The positive button carries the cancel label and only dismisses; the negative button
        // carries the OK label and sends the delete request for userid.
        val builder = DialogBuilder(this)
        builder.setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage("删除用户？")
            .setPositiveBtnBackground(R.drawable.bg_dialog_right_selector)
            .setPositiveBtnTextColor(R.color.C3_color)
            .setPositiveButton(R.string.SmartHome_Global_Cancel) { dialog, which -> dialog?.dismiss() }
            .setNegativeButton(R.string.SH_Global_OK) { dialog, which ->
                dialog?.dismiss()
                viewModel.setDelAccount(userid)
            }
            .setNegativeBtnBackground(R.drawable.bg_dialog_left_selector)
            .setNegativeBtnTextColor(R.drawable.dialog_onclick_selector_c6)
            .create().show()
    }
    override fun onBackPressed() {
        finish()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Without this removal the forever observer would keep a reference to this finished
        // activity.
        delAccountObserver?.let { viewModel.delAccountLiveData.removeObserver(it) }
    }
    /**
     * 权限选择弹框
     */
    private fun showChooseDialog() {
        // Marks which menu row starts checked from auth_3C; values other than 0 to 2 fall back to
        // the first row.
        var general = false
        var makeUser= false
        var professionalUser = false
        when (auth_3C) {
            0 -> {
                general = true
            }
            1 -> {
                makeUser = true
            }
            2 -> {
                professionalUser = true
            }
            else -> {
                general = true
            }
        }
        val  bottomMenuFragment = BottomMenuFragment(this, getString(R.string.SH_General_Cancel))
        bottomMenuFragment.addMenuItems(MenuItem(
            "普通操作员", MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, general))
            .addMenuItems(MenuItem("设备制造商", MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, makeUser))
            .addMenuItems(MenuItem("专业安装维修人员", MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, professionalUser))
            .setOnItemClickListener { view, position ->
                when (position) {
                    0 -> {
                        findViewById<TextView>(R.id.ccc_auth_tv).text = "普通操作员"
                        mAuth = "general"
                    }
                    1 -> {
                        findViewById<TextView>(R.id.ccc_auth_tv).text = "设备制造商"
                        mAuth = "manufacturer"
                    }
                    2 -> {
                        findViewById<TextView>(R.id.ccc_auth_tv).text = "专业安装维修人员"
                        mAuth = "repairman"
                    }
                }
                // Menu positions 0, 1 and 2 match the auth_3C codes used in initView, so storing
                // the position keeps the two in step.
                this.auth_3C = position
            }
            .show()
    }
}
