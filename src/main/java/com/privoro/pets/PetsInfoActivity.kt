/*
 * Runs a pet profile screen. It reads deviceId and productId from the launching intent and wires
 * each row to a name editor, a gender menu, a birthday dialog, a variety list, a weight wheel, or
 * the head-image flow. The head-image flow asks for consent once per account email, stored in
 * PetInfoCtrl.mCache. Then it opens the camera or the gallery, forwards the image to
 * ClipCatHeaderActivity for cropping, and shows the cropped URI. The activity registers for native
 * device-info callbacks in onResume and unregisters in onDestroy.
 */
package com.privoro.pets

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.ConfigApk as ConfigAPK
import com.base.LogCtrl
import com.base.callBack.DeviceInfoCallBack
import com.base.jninative.NativeCallBackMsg
import com.base.utils.FCI
import com.base.utils.PermissionUtils
import com.base.utils.ToastUtil
import com.bottompopmenu.BottomMenuFragment
import com.bottompopmenu.MenuItem
import com.module.petinfo.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.lorvinix.BaseViewModel
import com.privoro.BaseActivity
import com.privoro.PetInfoCtrl
import com.privoro.pets.adapter.CatListAdapter
import com.privoro.view.tunewheel.TuneWheel
import com.rounded.RoundedImageView
import com.alralix.DialogBuilder
import com.alralix.StatusBarUtils

import java.io.File

/**
 * Implementing DeviceInfoCallBack lets the activity register with NativeCallBackMsg. Implementing
 * YmdDialog.onSetCallBack lets it pass itself to the birthday dialog as the listener.
 */
class PetsInfoActivity : BaseActivity(), DeviceInfoCallBack, YmdDialog.onSetCallBack {

    /**
     * Because this is a val fixed at "0", the gender menu in initView always opens with its first
     * entry checked.
     */
    private val gender: String = "0" //0 , 男   1,女  2,绝育男  3绝育女
    /**
     * This stays null when the intent carries no extras. It is forwarded to CatNameActivity and
     * compared against incoming device-info callbacks.
     */
    private var deviceId: String? = null
    private var productId: String? = null
    private val LOG: LogCtrl = LogCtrl.getLog()
    /**
     * RESULT_CAPTURE (100), RESULT_PICK (101) and CROP_PHOTO (102) must stay distinct, because
     * onActivityResult tells the three flows apart only by these codes.
     */
    private val RESULT_PICK = 101
    /**
     * This is set true just before setPicToView runs and cleared inside it, so it is true only
     * while a cropped image is being applied.
     */
    private var isSetHeadIcon: Boolean = false
    /**
     * takePicture and the capture result share this file. Whichever runs with it null builds it at
     * the same "cattemp" path, so the camera output and the crop input point to one file.
     */
    private var tempFile: File? = null
    private val CROP_PHOTO = 102
    private val RESULT_CAPTURE = 100
    /**
     * This is assigned in initViewModel and must not be read before that call.
     */
    private lateinit var viewModel: PetsViewModel
    override fun getLayoutId(): Int {
        return R.layout.activity_pets_info
    }

    override fun initView() {
        super.initView()
        PetInfoCtrl.setBarColor(this, R.color.C8_color)
        StatusBarUtils.setStatusBarBlack(this)
        // With no extras, both ids stay null and are passed on as null to CatNameActivity.
        val bundle = this.intent.extras
        if (bundle != null) {
            deviceId = bundle.getString("deviceId")
            productId = bundle.getString("productId")

        }

        findViewById<RelativeLayout>(R.id.setName_rlt).setOnClickListener {
            val intent = Intent(this@PetsInfoActivity, CatNameActivity::class.java)
            val bundle = Bundle()
            bundle.putString("productId", productId)
            bundle.putString("deviceId", deviceId)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        // A null or empty consent value for the current email routes through onBuilder, which
        // saves consent and then opens the chooser. Any other stored value goes straight to the
        // chooser.
        findViewById<RelativeLayout>(R.id.petsHeaIcon_rt).setOnClickListener {
            val mCache = PetInfoCtrl.mCache

            val username = mCache.username
            val email = mCache.getEmail(username)
            val isHeadService = mCache.getIsHeadService(email)
            if (isHeadService == null || isHeadService == "") {
                onBuilder()
            }
            else
                showChooseDialog()
        }
        // The list is always three fixed entries, which gets past the early return in
        // showBottomDialog that needs more than one item.
        findViewById<RelativeLayout>(R.id.varieties_rlt).setOnClickListener {
            val data = ArrayList<String>()
            data.add("1")
            data.add("2")
            data.add("3")
            showBottomDialog(this@PetsInfoActivity, data)
        }

        findViewById<ImageButton>(R.id.back_ibtn).setOnClickListener {
            finish()
        }

        // At most one of the four flags becomes true. A gender outside "0" to "3" would leave
        // every menu entry unchecked.
        findViewById<RelativeLayout>(R.id.gender_rlt).setOnClickListener {

            var male = false
            var Remale = false
            var CastMale = false
            var CastRemale = false

            if (gender == "0") {
                male = true
            } else if (gender == "1") {
                Remale = true
            } else if (gender == "2") {
                CastMale = true
            } else if (gender == "3") {
                CastRemale = true
            }

                // Each entry uses the LEFT_TEXT_RIGHT_CHECK style, and its boolean decides which
                // row shows the check mark.
                BottomMenuFragment(this@PetsInfoActivity, this@PetsInfoActivity.getString(R.string.SH_General_Cancel))
                        .addMenuItems(MenuItem("男生", MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, male))
                        .addMenuItems(MenuItem("女生", MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, Remale))
                        .addMenuItems(MenuItem("绝育男生", MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, CastMale))
                        .addMenuItems(MenuItem("绝育女生", MenuItem.MenuItemStyle.LEFT_TEXT_RIGHT_CHECK, CastRemale))
                        .setOnItemClickListener(BottomMenuFragment.OnItemClickListener { _, _ -> })
                        .show()
        }
        // The activity is passed both as context and as the onSetCallBack listener, so a chosen
        // date comes back through onTimeBirthCallBack.
        findViewById<RelativeLayout>(R.id.birthday_rlt).setOnClickListener {
            val dialog = YmdDialog()
            val mDialog = dialog.InitDialog(this@PetsInfoActivity, this@PetsInfoActivity, "10")
            mDialog?.show()
        }
        findViewById<RelativeLayout>(R.id.weight_rlt).setOnClickListener {
            showWeightBottomDialog(this)
        }
    }

    /**
     * Registration happens on every resume but unregistration only in onDestroy, so a pause–resume
     * cycle registers again without unregistering in between.
     */
    override fun onResume() {
        super.onResume()
        NativeCallBackMsg.getInstance().registerDeviceInfo(this)
    }


    /**
     * For a capture, the camera wrote to the EXTRA_OUTPUT file, so the result intent is ignored.
     * tempFile is rebuilt from the same path if the field is null, for example after the activity
     * was recreated.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RESULT_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                if (tempFile == null) {
                    tempFile = File(FCI.getHeadFileUrl("cattemp"))
                }
                starCropPhoto(Uri.fromFile(tempFile))
            }
        } else if (requestCode == RESULT_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                // This throws if the picker reports RESULT_OK without a result intent.
                starCropPhoto(data!!.data)
            }
        } else if (requestCode == CROP_PHOTO) {
            // The crop screen must return an intent carrying the cropped image URI. A null intent
            // leaves the current image unchanged.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    isSetHeadIcon = true
                    setPicToView(data)
                }
            }
        }
        // super is called after handling, so the base class still sees every result code.
        super.onActivityResult(requestCode, resultCode, data)
    }


    private fun setPicToView(picdata: Intent) {
        // A result without a data URI returns silently, leaving the image and the flag untouched.
        val uri = picdata.data?:return
        val mHeadImg = findViewById<RoundedImageView>(R.id.heaIcon_iv)
        mHeadImg.setImageURI(uri)
        if (isSetHeadIcon) {
            isSetHeadIcon = false
        }
    }

    /**
     * Both camera and gallery images end here. A null URI is dropped, and the cropper is told to
     * use a side length of 400, with its result coming back under CROP_PHOTO.
     */
    private fun starCropPhoto(uri: Uri?) {
        if (uri == null) {
            return
        }
        val intent = Intent()
        intent.setClass(this@PetsInfoActivity, ClipCatHeaderActivity::class.java)
        intent.data = uri
        intent.putExtra("side_length", 400)
        startActivityForResult(intent, CROP_PHOTO)

    }

    /**
     * Assigning the lateinit field here makes viewModel usable once this returns.
     */
    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(PetsViewModel::class.java)
        return viewModel
    }

    override fun onTimeBirthCallBack(minute: String?) {

    }

    private fun takePicture() {
            //启动照相程序
        if (hasSdcard()) {
            val intent1 = Intent("android.media.action.IMAGE_CAPTURE")
            if (tempFile == null) {
                tempFile = File(FCI.getHeadFileUrl("cattemp"))
            }
            val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(this, ConfigAPK.fileprovider, tempFile!!)
            } else {
                Uri.fromFile(tempFile)
            }
            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri) //拍照后返回的图片URI的信息
            startActivityForResult(intent1, RESULT_CAPTURE)
        }
    }


    //判断sdcard卡 否存在
    fun hasSdcard(): Boolean {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only also returns false.
        val state = Environment.getExternalStorageState()
        return state == Environment.MEDIA_MOUNTED
    }

    private fun showChooseDialog() {
        BottomMenuFragment(this, getString(R.string.SmartHome_Global_Cancel))
                .addMenuItems(MenuItem(getString(R.string.SmartHome_Me_AccountIcon_TakePhoto), MenuItem.MenuItemStyle.COMMON, false))
                .addMenuItems(MenuItem(getString(R.string.SmartHome_Account_Icon_PhotoAlbum), MenuItem.MenuItemStyle.COMMON, false))
                .setOnItemClickListener { _, position ->
                    when (position) {
                        // Position 0 is the camera and position 1 is the album, matching the order
                        // of the two addMenuItems calls.
                        0 -> {
                            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                                // Permission requests are asynchronous, and the check results are
                                // read before they finish. So takePicture runs only if both
                                // permissions were already granted when the item was tapped; after
                                // granting, the user must tap again.
                                val permissionOpen = PermissionUtils.isPermissionOpen(this, Manifest.permission.CAMERA)
                                if (!permissionOpen) {
                                    ToastUtil.showToast(this, R.string.NSCameraUsageDescription)
                                    PermissionUtils.onRequestPermissions(this, Manifest.permission.CAMERA)
                                }

                                val sdOpen = PermissionUtils.isPermissionSDOpen(this)

                                if (!sdOpen) {
                                    ToastUtil.showToast(this, R.string.NSPhotoLibraryAddUsageDescription)
                                    PermissionUtils.onRequestPermissions(this)
                                }
                                if (permissionOpen && sdOpen) {
                                    takePicture()
                                }
                            }
                        }
                        // The album needs only storage permission, checked the same way: the
                        // gallery opens only if it was already granted.
                        1 -> {
                            val sdOpen = PermissionUtils.isPermissionSDOpen(this)

                            if (!sdOpen) {
                                ToastUtil.showToast(this, R.string.NSPhotoLibraryAddUsageDescription)
                                PermissionUtils.onRequestPermissions(this)
                            }
                            if (sdOpen) {
                                // ACTION_PICK over the external images collection returns the
                                // chosen image URI in the result intent, which the RESULT_PICK
                                // branch hands to the cropper.
                                val intent = Intent(Intent.ACTION_PICK, null)
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                                startActivityForResult(intent, RESULT_PICK)
                            }
                        }
                    }
                }
                .show()

    }

    private fun showBottomDialog(context: Context, homeBeanList: ArrayList<String>) {
        // Lists of zero or one entry never show the dialog. The fixed three-entry list from
        // initView always passes.
        if (homeBeanList.size <= 1) {
            return
        }
        val dialog = Dialog(context, R.style.dialog)
        val contentView = View.inflate(this, R.layout.dialog_cat_head, null)
        dialog.setContentView(contentView)
        //获取Dialog的窗体
        val dialogWindow = dialog.window
        //设置Dialog从窗体底部弹出
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle)
        //宽度充满屏幕，高度自适应
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val mHeadListRc = contentView.findViewById<RecyclerView>(R.id.homeItem_listRev)
        val mHomeItemCancleBtn = contentView.findViewById<Button>(R.id.homeItemCancle_btn)
        val dialog_home_rt = contentView.findViewById<RelativeLayout>(R.id.dialog_home_rt)
        // Tapping the outer layout dismisses the dialog, as do the cancel button and any list
        // item.
        dialog_home_rt.setOnClickListener { dialog.dismiss() }
        val headListAdapter = CatListAdapter(context)
        headListAdapter.setData(homeBeanList)
        mHeadListRc.layoutManager = LinearLayoutManager(context)
        mHeadListRc.adapter = headListAdapter
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = getDrawable(R.drawable.itemline)!!
        decoration.setDrawable(drawable)
        mHeadListRc.addItemDecoration(decoration)
        // Choosing an item only dismisses the dialog; the chosen string and position are not
        // stored.
        headListAdapter.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<String> {
            override fun onItemClick(data: String, position: Int) {
                dialog.dismiss()
            }
        })
        mHomeItemCancleBtn.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun onDeviceStatus(deviceId: String?, devicestatus: Int) {

    }

    /**
     * The wheel value is truncated to an Int and split into h = v/60 and m = v%60, each padded to
     * two digits. For example, 75 gives h = 1 and m = 15, which become "01" and "15".
     */
    var onValueChangeListener = TuneWheel.OnValueChangeListener { v ->
        val vInt = v.toInt()
        val h = vInt / 60
        val m = vInt % 60
        val sb = StringBuilder()
        if (m < 10) {
            sb.append("0")
        } else {
            sb.append("")
        }
        sb.append(m).toString()
        val sb1 = StringBuilder()
        if (h < 10) {
            sb1.append("0")
        } else {
            sb1.append("")
        }
        sb1.append(h).toString()
    }

    /**
     * This applies the same split as the change listener when the wheel stops, so 130 gives h = 2
     * and m = 10.
     */
    var onValueFinishChangeListener = TuneWheel.OnValueFinishChangeListener { v ->
        val vInt = v.toInt()
        val h = vInt/60
        val m = vInt%60
    }

    /**
     * This builds a bottom sheet like showBottomDialog but holding a TuneWheel, and attaches both
     * wheel listeners to it before showing.
     */
    private fun showWeightBottomDialog(context: Context) {
        val dialog = Dialog(context, R.style.dialog)
        val contentView = View.inflate(this, R.layout.dialog_cat_weight, null)
        dialog.setContentView(contentView)
        //获取Dialog的窗体
        val dialogWindow = dialog.window
        //设置Dialog从窗体底部弹出
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialogWindow.setWindowAnimations(R.style.can_main_menu_animStyle)
        //宽度充满屏幕，高度自适应
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val mHomeItemCancleBtn = contentView.findViewById<Button>(R.id.homeItemCancle_btn)
        val dialog_home_rt = contentView.findViewById<RelativeLayout>(R.id.dialog_home_rt)
        val cTuneWheelTime = contentView.findViewById<TuneWheel>(R.id.cTuneWheelTime)
        cTuneWheelTime.setValueChangeListener(onValueChangeListener)
        cTuneWheelTime.setValueFinishChangeListener(onValueFinishChangeListener)
        dialog_home_rt.setOnClickListener { dialog.dismiss() }
        mHomeItemCancleBtn.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }



    /**
     * This calls finish directly instead of super.onBackPressed, so leaving the screen goes
     * through the same path as the back button.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onDeviceInfo(proId: String?, mDeviceId: String?, mMsg: String?) {
        // Callbacks are filtered to the device id taken from the launching intent.
        if (mDeviceId == deviceId) {
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // Unregistering before super means the native callback registry no longer holds this
        // activity once it is destroyed.
        NativeCallBackMsg.getInstance().unregisterDeviceInfo(this)
        super.onDestroy()
    }

    /**
     * 设置警告和提示框
     */
    private fun onBuilder() {
        // The button labelled OK is registered through setNegativeButton. Tapping it saves "1" as
        // this email's consent, so later taps on the head row skip this dialog, and then opens the
        // chooser. Cancel only dismisses.
        DialogBuilder(this@PetsInfoActivity).setTitle(getString(R.string.SH_Global_Reminder))
                .setMessage(this@PetsInfoActivity.getString(R.string.SmartHome_Me_AccountIcon_AllowPhotonShootService))
                .setPositiveButton(R.string.SmartHome_Global_Cancel) { dialog, _ -> dialog?.dismiss() }
                .setNegativeButton(R.string.SH_Global_OK) { dialog, _ ->
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                    val mCache = PetInfoCtrl.mCache

                    val username = mCache.username
                    val email = mCache.getEmail(username)
                    mCache.setHeadService(email, "1")
                    showChooseDialog()
                }.create().show()
    }
}
