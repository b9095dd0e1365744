/*
 * Shows the user's account page and drives changing the profile photo. A tap on the photo first
 * asks for consent to the photo service if none is stored, then offers camera or album. Either
 * source passes through onActivityResult to ClipHeaderActivity for cropping, and the cropped Uri
 * is shown and sent through AccountViewModel. The tempFile field links the camera capture, its
 * result handling and the view model observer that deletes the file after a status 200 reply. The
 * alias and cafe rows swap in their own fragments on the back stack, and onResume refreshes the
 * alias and may hide the cafe row.
 */
package com.main.my.account.account

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentTransaction
import com.ZViewCtrl
import com.am.AmMsgRespBean
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.utils.FCI
import com.base.utils.PermissionUtils
import com.bottompopmenu.BottomMenuFragment
import com.bottompopmenu.MenuItem
import com.main.mainCtrl
import com.main.my.viewModel.AccountViewModel
import com.module.main.R
import com.lorvinix.BaseViewModel
import com.rounded.RoundedImageView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.alralix.DialogBuilder
import java.io.File

class AccountFragment : AccountMvpBaseFragment() {
    private var userName = ""
    /**
     * These request codes (101, 100 and 102 in decimal) are distinct, so onActivityResult can tell
     * the album pick, camera capture and crop results apart.
     */
    private val RESULT_PICK = 0x65
    private val RESULT_CAPTURE = 0x64
    private val CROP_PHOTO = 0x66 // 裁剪
    private val LOG: LogCtrl = LogCtrl.getLog()
    /**
     * Camera output file. takePicture and the capture result both create it lazily from
     * FCI.getHeadFileUrl("headtemp"), and the view model observer deletes it once the upload reply
     * has status 200.
     */
    private var tempFile: File? = null
    private lateinit var viewModel: AccountViewModel

    override fun getLayoutId(): Int {
        return R.layout.frag_account
    }

    override fun initView() {
        super.initView()
        userName = mainCtrl.mCache.username
        mainCtrl.setBarColor(requireActivity(),R.color.C8_color)
        // Consent is stored per e-mail. A null or empty flag opens the consent dialog, which
        // stores "1" on OK and then opens the same chooser.
        requireView().findViewById<RelativeLayout>(R.id.account_heaIcon_rt).setOnClickListener {
            val userEmail = mainCtrl.mCache.getEmail(userName)
            val headService = mainCtrl.mCache.getIsHeadService(userEmail)
            if (headService.isNullOrEmpty()) {
                onBuilder()
            } else {
                showChooseDialog()
            }
        }
        requireView().findViewById<ImageButton>(R.id.account_back_llt).setOnClickListener {
            activity?.finish()
        }
        requireView().findViewById<RelativeLayout>(R.id.account_alias_rlt).setOnClickListener {
            val frag = AliasFragment()
            val fragTransaction = activity?.supportFragmentManager?.beginTransaction()
            // Replaces the account page inside the activity's container and adds the swap to the
            // back stack, so Back pops back to this page. The four animations are enter, exit, pop
            // enter and pop exit.
            fragTransaction!!.setCustomAnimations(
                R.anim.from_right,
                R.anim.out_left,
                R.anim.from_left,
                R.anim.out_right
            ).replace(R.id.account_main_fram, frag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null).commit()
        }
        requireView().findViewById<RelativeLayout>(R.id.account_cafe_rlt).setOnClickListener {
            val frag = SafeFragment()
            val fragTransaction = activity?.supportFragmentManager?.beginTransaction()
            fragTransaction!!.setCustomAnimations(
                R.anim.from_right,
                R.anim.out_left,
                R.anim.from_left,
                R.anim.out_right
            ).replace(R.id.account_main_fram, frag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack(null).commit()
        }
        val headUrl = mainCtrl.mCache.getHeadImgUrl(userName)
        // Without a stored URL, the default picture is shown. Otherwise Picasso loads the URL with
        // both memory and network caches bypassed, keeps the current drawable as placeholder and
        // falls back to the default picture on error.
        if (headUrl.isNullOrEmpty()) {
            requireView().findViewById<RoundedImageView>(R.id.account_heaIcon_iv)
                .setImageResource(R.drawable.setting_normal_photo)
        } else {
            try {
                val createor = Picasso.get().load(headUrl)
                createor.placeholder(requireView().findViewById<RoundedImageView>(R.id.account_heaIcon_iv).drawable)
                createor.memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.setting_normal_photo)
                    .into(requireView().findViewById<RoundedImageView>(R.id.account_heaIcon_iv))
            } catch (e: Exception) {
            }
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun onResume() {
        super.onResume()
        val aliasName = mainCtrl.mCache.getAlias(userName)
        // Only a non-empty cached alias replaces the text, so the layout's text stays when none is
        // stored. Running in onResume refreshes it every time the page resumes.
        if (!aliasName.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.account_alias_tv).text = aliasName
        }
        if (ConfigApk.APP_3C_OV300) {
            // The key joins the user id and "Auth"; for example, id 42 gives "42Auth". When
            // BaseCtrl.isAuthGeneralUser_3C accepts the stored header, the cafe row is hidden.
            val casHeader = mainCtrl.mMemoryCache[mainCtrl.mCache.userId.toString() + "Auth"]
            if (BaseCtrl.isAuthGeneralUser_3C(casHeader)) {
                requireView().findViewById<RelativeLayout>(R.id.account_cafe_rlt).visibility = View.GONE
            }
        }
    }

    /**
     * Finishes the activity and returns true. AccountActivity.onBackPressed treats true as
     * handled, so when this is its listener, finish is not called a second time.
     */
    override fun onBack(): Boolean {
        activity?.finish();
        return true
    }

    private fun showChooseDialog() {
        BottomMenuFragment(activity, getString(R.string.SmartHome_Global_Cancel))
            .addMenuItems(MenuItem(getString(R.string.SmartHome_Me_AccountIcon_TakePhoto), MenuItem.MenuItemStyle.COMMON, false))
            .addMenuItems(MenuItem(getString(R.string.SmartHome_Account_Icon_PhotoAlbum), MenuItem.MenuItemStyle.COMMON, false))
            .setOnItemClickListener { view: TextView, position: Int ->
                if (position == 0) {
                    // Camera choice: this only proceeds if external storage is mounted. Camera
                    // permission is requested first. Only once it is open is storage write
                    // permission checked and requested, and the photo is taken only when both are
                    // already open, so a user may have to tap again after granting.
                    val hasSdcard = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
                    if (hasSdcard) {
                        val isSdCard = PermissionUtils.isPermissionOpen(
                            activity,
                            Manifest.permission.CAMERA
                        )
                        if (!isSdCard) {
                            PermissionUtils.onRequestPermissions(
                                activity,
                                Manifest.permission.CAMERA, ZViewCtrl.permission_CAMERA
                            )
                        } else {
                            val isWriteStorage = PermissionUtils.isPermissionSDOpen(activity)
                            if (!isWriteStorage) {
                                PermissionUtils.onRequestSdPermissions(
                                    activity,
                                    ZViewCtrl.permission_WRITE_EXTERNAL_STORAGE
                                )
                            }
                            if (isSdCard && isWriteStorage) {
                                takePicture()
                            }
                        }
                    }
                } else if (position == 1) {
                    // Album choice needs only storage write permission. Once that is open, an
                    // ACTION_PICK intent limited to images in external media is started.
                    val isWriteStorage = PermissionUtils.isPermissionSDOpen(activity)
                    if (!isWriteStorage) {
                        PermissionUtils.onRequestSdPermissions(
                            activity,
                            ZViewCtrl.permission_WRITE_EXTERNAL_STORAGE
                        )
                    } else {
                        val intent = Intent(Intent.ACTION_PICK, null)
                        intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*"
                        )
                        startActivityForResult(intent, RESULT_PICK)
                    }
                }
            }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RESULT_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // 获取头像
                if (tempFile == null) {
                    tempFile = File(FCI.getHeadFileUrl("headtemp"))
                }
                val uris = Uri.fromFile(tempFile)
                starCropPhoto(uris)
            }
        } else if (requestCode == RESULT_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                // 直接从相册获取
                val uri = data!!.getData()
                starCropPhoto(uri)
            }
        } else if (requestCode == CROP_PHOTO) {
            // Setting isSetHeadIcon just before setPicToView ensures that only a fresh crop result
            // triggers the upload.
            if (resultCode == Activity.RESULT_OK && data != null) {
                isSetHeadIcon = true
                setPicToView(data)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 裁剪之后，设置到ImageView当中
     */
    private fun setPicToView(picdata: Intent) {
        // The crop result's data Uri is the cropped image; without one, nothing changes.
        val bundle = picdata.data?: return
        val headImg = requireView().findViewById<RoundedImageView>(R.id.account_heaIcon_iv)
        headImg.setImageURI(bundle)
        // The flag is cleared before sending, so each crop is uploaded once. The old head URL is
        // then dropped from Picasso's cache so a later load does not reuse the previous image.
        if (isSetHeadIcon) {
            isSetHeadIcon = false
            viewModel.sendSetUserPhoto(requireActivity(), bundle)
            val url = mainCtrl.mCache.getHeadImgUrl(mainCtrl.mCache.username)
            if (url != null) {
                try {
                    Picasso.get().invalidate(url)
                } catch (e: java.lang.Exception) {
                }
            }
        }
    }

    private var isSetHeadIcon = false

    private fun starCropPhoto(uri: Uri?) {
        // A null picked or captured Uri opens no crop screen.
        if (uri == null) {
            return
        }
        val intent = Intent()
        intent.setClass(requireActivity(),ClipHeaderActivity::class.java)
        intent.data = uri
        // The crop screen receives the source image as intent data and a side_length extra of 400,
        // and its result returns under CROP_PHOTO.
        intent.putExtra("side_length", 400)
        startActivityForResult(intent, CROP_PHOTO)
    }

    override fun initViewModel(): BaseViewModel {
        viewModel = getViewModel(AccountViewModel::class.java)
        // Observed with the fragment as lifecycle owner. A reply with status 200 deletes the
        // temporary camera file; other statuses keep it.
        viewModel.userInfoData.observe(this) { t: AmMsgRespBean ->
            if (t.status == 200) {
                FCI.deleteFile(tempFile)
            }
        }
        return viewModel
    }


    /**
     * 生成临时文件，调用摄像机拍照
     */
    private fun takePicture() {
        val hasSdcard = hasSdcard()
        if (hasSdcard) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (tempFile == null) {
                tempFile = File(FCI.getHeadFileUrl("headtemp"))
            }
            //拍摄后将图片保存到以上的路径
            val imageUri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(requireActivity(), ConfigApk.fileprovider, tempFile!!)
            } else {
                imageUri = Uri.fromFile(tempFile)
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // EXTRA_OUTPUT makes the camera write the full image to tempFile. That is why the
            // capture result reads the file rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(intent, RESULT_CAPTURE)
        }
    }

    /**
     * 判断SDCard是否存在
     */
    fun hasSdcard(): Boolean {
        val state = Environment.getExternalStorageState()
        // Returns true only when external storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY
        // counts as absent.
        return state == Environment.MEDIA_MOUNTED
    }

    private fun onBuilder() {
        // The positive button carries the Cancel label and only dismisses. The negative button
        // carries the OK label, stores consent and opens the chooser.
        val builder = DialogBuilder(requireActivity())
            .setTitle(getString(R.string.SH_Global_Reminder))
            .setMessage(getString(R.string.SmartHome_Me_AccountIcon_AllowPhotonShootService))
            .setPositiveButton(R.string.SmartHome_Global_Cancel) { di: DialogInterface?, _: Int ->
                di?.dismiss()
            }
            .setNegativeButton(R.string.SH_Global_OK) { di: DialogInterface?, _: Int ->
                di?.dismiss()
                val userEmail = mainCtrl.mCache.getEmail(userName)
                mainCtrl.mCache.setHeadService(userEmail,"1")
                showChooseDialog()
            }
        builder.create().show()
    }
}
