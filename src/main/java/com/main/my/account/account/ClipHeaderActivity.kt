/*
 * Shows a picture the user can drag and pinch-zoom under a fixed clip frame, then saves the framed
 * area as a square JPEG and returns its Uri. onCreate calls init, which wires the buttons and
 * touch handling and waits for the first layout before initSrcPic loads and centres the picture.
 * onTouch keeps matrix, savedMatrix, mode, start, mid and oldDist in step across one gesture. The
 * OK button runs generateUriAndReturn, which crops through getZoomedCropBitmap, writes the file
 * into the app directory under the username and finishes with RESULT_OK. Cancel finishes without
 * setting a result.
 */
package com.main.my.account.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import com.base.utils.FCI
import com.clipheader.BitmapUtil
import com.clipheader.ClipView
import com.clipheader.CommonUtil
import com.main.mainCtrl
import com.module.main.R
import com.alralix.StatusBarUtils
import java.io.File
import java.io.IOException
import java.io.OutputStream

/**
 *     描述   :  编辑头像界面
 *			   实现  缩放  移动
 *
 */
class ClipHeaderActivity : Activity(), View.OnTouchListener {
	// These matrices will be used to move and zoom image
	private val matrix = Matrix()
	/**
	 * Holds a snapshot of matrix taken when a gesture starts. Each move event rebuilds matrix from
	 * this snapshot, so offsets measured from the start point do not pile up.
	 */
	private val savedMatrix = Matrix()

	/**
	 * Gives the edge length in pixels of the saved square, read from the "side_length" extra with
	 * a default of 200.
	 */
	private var side_length: Int = 0

	companion object {
		// We can be in one of these 3 states
		private const val NONE = 0
		private const val DRAG = 1
		private const val ZOOM = 2

		public fun loadBitmap(imgpath: String): Bitmap {
			return BitmapFactory.decodeFile(imgpath)
		}

		/**
		 * Decodes a size-limited bitmap through BitmapUtil. When adjustOritation is set, it also
		 * rotates the bitmap by the EXIF angle of 90, 180 or 270. Any other orientation value, or
		 * a failed EXIF read, returns the bitmap unrotated. For example, a 1280x720 bitmap tagged
		 * ROTATE_90 comes back as 720x1280.
		 */
		fun loadBitmap(imgpath: String, adjustOritation: Boolean): Bitmap {
			loadBitmap(imgpath)

			val bm = BitmapUtil.decodeSampledBitmap(imgpath, 720, 1280)
			if (!adjustOritation) {
				return bm
			} else {
				var digree = 0
				var exif: ExifInterface? = null
				try {
					exif = ExifInterface(imgpath)
				} catch (e: Exception) {
					e.printStackTrace()
				}

				if (exif != null) {
					// 读取图片中相机方向信息
					val ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_UNDEFINED)
					when (ori) {
						ExifInterface.ORIENTATION_ROTATE_90 -> digree = 90
						ExifInterface.ORIENTATION_ROTATE_180 -> digree = 180
						ExifInterface.ORIENTATION_ROTATE_270 -> digree = 270
					}
				}

				var scaledBitmap: Bitmap? = null

				if (digree != 0) {
					// 旋转图片
					val m = Matrix()
					m.postRotate(digree.toFloat())
					// Filtering is on, so the rotated copy is smoothed.
					scaledBitmap = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height,
							m, true)
					return scaledBitmap
				} else {
					return bm
				}
			}
		}
	}

	// these are the wh of the phone
	private var wmWidth: Int = 0
	private var wmHeight: Int = 0
	private var bitmap: Bitmap? = null
	private var clipview: ClipView? = null
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		StatusBarUtils.setTransparent(this)
		StatusBarUtils.setWindowStatusBarColor(this, R.color.C10_color)
		StatusBarUtils.setStatusBar(this, 444451)
		// Android requires requestWindowFeature to run before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE)
		setContentView(R.layout.activity_account_clipheader)
		init()

		// Reading the display size after init() still works, because initSrcPic runs only in the
		// later layout callback.
		val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
		wmHeight = wm.defaultDisplay.height
		wmWidth = wm.defaultDisplay.width
		// For example, a 2000-pixel-high display gives 1750 and a 1280-pixel one gives 1180; the
		// value is used only for vertical centring in initSrcPic.
		if (wmHeight > 1900) {
			wmHeight -= 250//为什么要减250呢 而且要减掉 大于1900的手机呢？
		} else {
			wmHeight -= 100
		}
	}

	/**
	 * 获取剪切区域并缩放.
	 */
	private fun getZoomedCropBitmap(): Bitmap? {
		var zoomedCropBitmap: Bitmap? = null
		// The drawing cache holds the picture as currently displayed, with drag and zoom applied,
		// so the crop matches what the user sees.
		findViewById<ImageView>(R.id.src_pic).isDrawingCacheEnabled = true
		findViewById<ImageView>(R.id.src_pic).buildDrawingCache()
		val mClipRect = clipview!!.getClipRect()

		try {
			// The clip rectangle is used as pixel offsets into that cache. Any exception, such as
			// a rectangle that falls outside it, is caught and makes the method return null.
			val mutableBitmap = Bitmap.createBitmap(findViewById<ImageView>(R.id.src_pic).drawingCache, mClipRect.left, mClipRect.top, mClipRect.width(), mClipRect.height())
			// The crop is scaled to a side_length by side_length square, whatever its own size.
			zoomedCropBitmap = BitmapUtil.zoomBitmap(mutableBitmap, side_length, side_length)
			if (mutableBitmap != null) {
				mutableBitmap.recycle()
			}

			findViewById<ImageView>(R.id.src_pic).destroyDrawingCache()
		} catch (e: Exception) {
			e.printStackTrace()
		}

		return zoomedCropBitmap
	}

	private fun init() {
		side_length = intent.getIntExtra("side_length", 200)
		clipview = findViewById(R.id.clipView) as ClipView
		findViewById<ImageView>(R.id.src_pic).setOnTouchListener(this)
		clipview!!.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

			override fun onGlobalLayout() {
				// The listener removes itself first, so initSrcPic runs once, after the clip view
				// has been measured. Cast and null errors are swallowed, which leaves the view
				// empty.
				clipview!!.getViewTreeObserver().removeGlobalOnLayoutListener(this)
				try {
					initSrcPic()
				} catch (e: TypeCastException) {
				} catch (e: NullPointerException) {
				}

			}
		})
		findViewById<ImageButton>(R.id.bt_ok)?.apply {
			this.setOnClickListener { generateUriAndReturn() }
		}

		findViewById<ImageButton>(R.id.cancel).setOnClickListener { finish() }
	}

	private fun initSrcPic() {
		val uri = this.getIntent().getData()
		// A path that cannot be resolved falls back to the "headtemp" head file from FCI.
		var path: String? = CommonUtil.getRealFilePathFromUri(getApplicationContext(), uri)  // uri -> mnt

		if (TextUtils.isEmpty(path)) {
			path = FCI.getHeadFileUrl("headtemp")
		}
		if (path == null) {
			return
		}

		// Only paths containing jpg, jpeg or png, in any case, are loaded; any other path leaves the view empty.
		if (!path.contains("jpg", true) && !path.contains("jpeg", true) && !path.contains("png", true))
			return
		val imageFile = File(path)
		if (!imageFile.exists())
			return
		bitmap = loadBitmap(path, true)
		if (bitmap == null) {
			try {
				// MediaStore decoding of the original Uri is the fallback when the file decode
				// gives nothing.
				bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri)
			} catch (e: IOException) {
				e.printStackTrace()
			}

			if (bitmap == null) {
				return
			}
		}
		// center bitmap into ImageView
		matrix.postTranslate(0f, 0f)

		runOnUiThread {
			// Centres the bitmap by shifting it half the size difference, with integer division.
			// For example, wmWidth 1080 and bitmap width 720 give an x shift of 180. A bitmap
			// larger than the screen gets a negative shift.
			matrix.postTranslate(((wmWidth - (bitmap as Bitmap).width) / 2).toFloat(), ((wmHeight - (bitmap as Bitmap).height) / 2).toFloat())
			savedMatrix.set(matrix)
			// display the image
			findViewById<ImageView>(R.id.src_pic).setImageBitmap(bitmap)
			findViewById<ImageView>(R.id.src_pic).setScaleType(ImageView.ScaleType.MATRIX)
			findViewById<ImageView>(R.id.src_pic).setImageMatrix(matrix)
		}
	}

	// current touch state
	private var mode = NONE
	// start position of drag
	private val start = PointF()
	// mid position of zoom
	private val mid = PointF()
	// distance between fingers of zoom
	private var oldDist = 1f

	override fun onTouch(v: View, event: MotionEvent): Boolean {
		var view: ImageView = v as ImageView

		// ACTION_MASK removes the pointer index, so a second finger reports ACTION_POINTER_DOWN.
		when (event.getAction() and MotionEvent.ACTION_MASK) {
			//单点触屏
			MotionEvent.ACTION_DOWN -> {
				savedMatrix.set(matrix)
				start.set(event.getX(), event.getY())
				mode = DRAG
			}
			MotionEvent.ACTION_POINTER_DOWN -> {
				//多点触屏
				oldDist = spacing(event)
				// Zoom starts only if the fingers are more than 10 pixels apart; closer fingers
				// stay in the current mode.
				if (oldDist > 10f) {
					savedMatrix.set(matrix)
					midPoint(mid, event)
					mode = ZOOM
				}
			}
			MotionEvent.ACTION_UP -> {
				mode = NONE
			}
			// Lifting either finger ends the gesture, so the remaining finger does not drag until
			// a new ACTION_DOWN.
			MotionEvent.ACTION_POINTER_UP -> {
				//多点松开
				mode = NONE
			}

			MotionEvent.ACTION_MOVE -> if (mode == DRAG) {
				// drag image to move
				matrix.set(savedMatrix)
				matrix.postTranslate(event.getX() - start.x,
						event.getY() - start.y)
			} else {
				if (mode == ZOOM) {
					// pinch zooming
					val newDist = spacing(event)
					if (newDist > 10f) {
						// set the image when newDist > 10
						matrix.set(savedMatrix)
						// get changed newDist
						val scale = newDist / oldDist
						matrix.postScale(scale, scale, mid.x,
								mid.y)
					}
				}
			}
		}

		view.setImageMatrix(matrix)//匹配镜像
		// Consuming the event keeps later MOVE and UP events coming to this listener.
		return true
	}

	// compute the distance between 2 fingers
	private fun spacing(event: MotionEvent): Float {

		// Reads pointers 0 and 1, so it is called only after a second finger is down. For example,
		// offsets of 3 and 4 give a distance of 5.
		val x = event.getX(0) - event.getX(1)
		val y = event.getY(0) - event.getY(1)
		return Math.sqrt((x * x + y * y).toDouble()).toFloat()
	}


	private fun midPoint(point: PointF, event: MotionEvent) {
		val x = event.getX(0) + event.getX(1)
		val y = event.getY(0) + event.getY(1)
		// Sets point to the average of the two finger positions, which becomes the zoom pivot.
		point.set(x / 2, y / 2)
	}

	private fun generateUriAndReturn() {
		val mRootPath = mainCtrl.mCache.username

		val resultBitmap = getZoomedCropBitmap()
		if (resultBitmap == null) {
			return
		}
		// The file is named after the username, so each save replaces the previous picture for
		// that user.
		val newPath = FCI.getAppPathDir() + File.separator + "$mRootPath.jpg"
		val uri = Uri.fromFile(File(newPath))
		if (uri != null) {
			var outputStream: OutputStream? = null
			try {
				outputStream = contentResolver.openOutputStream(uri)
				if (outputStream != null) {
					// Writes the crop as JPEG at quality 90.
					resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
				}
			} catch (e: IOException) {
			} finally {
				try {
					outputStream?.close()
				} catch (e: IOException) {
					e.printStackTrace()
				}

			}

			// The file Uri is returned as the result data to the activity that started this
			// screen.
			val intent = Intent()
			intent.data = uri
			this.setResult(RESULT_OK, intent)
			this.finish()
		}
	}
}
