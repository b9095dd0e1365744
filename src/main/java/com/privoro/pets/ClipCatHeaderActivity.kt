/*
 * Lets the user place a picture under a crop frame with a one-finger drag and a two-finger pinch,
 * then saves the framed area as a square JPEG and returns its file Uri. The source comes from the
 * launching Intent's data Uri, or from a path given by FCI when no real file path resolves. It is
 * decoded with EXIF rotation and centered once the layout has first been measured. onTouch edits a
 * Matrix and applies it to the ImageView. The crop reads that view's drawing cache, so the saved
 * pixels are exactly what is shown inside the clip rectangle.
 */
package com.privoro.pets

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
import com.module.petinfo.R
import com.privoro.PetInfoCtrl
import com.alralix.StatusBarUtils
import java.io.File
import java.io.IOException
import java.io.OutputStream

class ClipCatHeaderActivity : Activity(), View.OnTouchListener {
    private var bitmap: Bitmap? = null

    private var clipview: ClipView? = null

    /**
     * Edge length in pixels of the square output, read from the "side_length" extra with a default
     * of 200.
     */
    private var side_length: Int = 0

    /**
     * matrix is the live transform on src_pic. savedMatrix is a snapshot taken at the start of a
     * gesture, so each move is recomputed from it rather than adding up per-event deltas.
     */
    private val matrix = Matrix()
    private val savedMatrix = Matrix()

    /**
     * Draws src_pic into its drawing cache, cuts out the ClipView rectangle in view coordinates
     * and scales it to side_length by side_length. Returns null if the cut or the scaling throws,
     * which happens for example when the rectangle reaches outside the cache bounds.
     */
    private fun getZoomedCropBitmap(): Bitmap? {
        var bitmap: Bitmap? = null
        findViewById<View>(R.id.src_pic).isDrawingCacheEnabled = true
        findViewById<View>(R.id.src_pic)
            .buildDrawingCache()
        val rect = clipview!!.getClipRect()
        try {
            val cropped = Bitmap
                .createBitmap(
                    findViewById<View>(R.id.src_pic).drawingCache,
                    rect.left, rect.top, rect
                        .width(), rect.height()
                )
            try {
                bitmap = BitmapUtil.zoomBitmap(cropped, side_length, side_length)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            cropped?.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The cache is dropped after every attempt, so the next crop rebuilds it from the current
        // matrix.
        findViewById<View>(R.id.src_pic)
            .destroyDrawingCache()
        return bitmap
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.C10_color)
        StatusBarUtils.setStatusBar(this, 444451)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.activity_clipheader)
        init()

        // 获取屏幕分辨率
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // These sizes are only read later by initSrcPic, which runs from the layout callback
        // registered in init(). That is why assigning them after init() still works.
        wmHeight = wm.defaultDisplay.height

        wmWidth = wm.defaultDisplay.width

        // Shrinks the height used for centering by 250 px on displays taller than 1900 px, and by
        // 100 px otherwise. For example, 2340 becomes 2090.
        if (wmHeight > 1900) {
            wmHeight = wmHeight - 250
        } else {
            wmHeight = wmHeight - 100
        }
    }

    private fun init() {
        val intent = intent
        side_length = intent.getIntExtra("side_length", 200)
        // 裁切后所得的图形的宽和高
        clipview = findViewById<View>(R.id.clipView) as ClipView
        findViewById<View>(R.id.src_pic).setOnTouchListener(this)
        // Waits for the first global layout so that the views have sizes. The listener removes
        // itself at once, so initSrcPic runs only once.
        clipview!!.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    clipview!!.viewTreeObserver.removeGlobalOnLayoutListener(this)
                    // A null or cast failure while loading is swallowed and leaves the picture
                    // empty.
                    try {
                        initSrcPic()
                    } catch (e: TypeCastException) {
                        return
                    } catch (e: NullPointerException) {
                        return
                    }

                }
            })
        val ok = findViewById<View>(R.id.bt_ok) as ImageButton?
        ok?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                generateUriAndReturn()
            }
        })
        val cancel = findViewById<View>(R.id.cancel) as ImageButton
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    /**
     * 初始化原图，缩放平移至合适位置
     *
     * @throws NullPointerException
     */
    @Throws(NullPointerException::class)
    private fun initSrcPic() {
        val intent = intent
        val uri = intent.data

        // Tries the Uri's real file path first, then the "cattemp" head file path. Files that fail
        // the checks below leave the view blank.
        var filepath: String? = CommonUtil.getRealFilePathFromUri(applicationContext, uri)
        if (TextUtils.isEmpty(filepath)) {
            filepath = FCI.getHeadFileUrl("cattemp")
        }

        if (filepath == null) {
            return
        }
        // The check matches "jpg", "jpeg" or "png" in any case anywhere in the path, not only as
        // the extension.
        if (!filepath.contains("jpg", true) && !filepath.contains("jpeg", true) && !filepath
                .contains("png", true)
        ) {
            return
        }
        val file = File(filepath)
        if (!file.exists()) {
            return
        }
        // Decodes with EXIF rotation. If that yields null, it falls back to MediaStore decoding
        // the original Uri without rotation.
        bitmap = ClipCatHeaderActivity.loadBitmap(filepath, true)
        if (bitmap == null) {
            try {
                val b = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                this.bitmap = b
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        if (bitmap == null) {
            return
        }
        matrix.postTranslate(0f, 0f)
        runOnUiThread(object : Runnable {
            override fun run() {
                // Centers the bitmap using integer division. A 1080-wide screen with a 720-wide
                // bitmap gives (1080-720)/2 = 180. A bitmap larger than the screen gets a negative
                // offset.
                matrix.postTranslate(
                    ((wmWidth - bitmap!!.width) / 2).toFloat(), ((wmHeight - bitmap!!.height) / 2).toFloat()
                )
                savedMatrix.set(matrix)

                findViewById<ImageView>(R.id.src_pic).setImageBitmap(
                    bitmap
                )
                findViewById<ImageView>(R.id.src_pic).scaleType = ImageView.ScaleType.MATRIX // 在不改变图片本身大小的情况下裁切图片
                findViewById<ImageView>(R.id.src_pic).imageMatrix = matrix
            }
        })
    }

    private var mode = NONE

    private val start = PointF()
    private val mid = PointF()
    private var oldDist = 1f

    private var wmHeight: Int = 0
    private var wmWidth: Int = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val view = v as ImageView

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // Each new touch snapshots the current transform and records the anchor point for
                // dragging.
                savedMatrix.set(matrix)
                start.set(event.x, event.y)
                mode = DRAG
            }
            MotionEvent.ACTION_MOVE ->
                // 若为DRAG模式，则点击移动图片
                if (mode == DRAG) {
                    // Restarting from the snapshot makes the offset the total distance from the
                    // down point.
                    matrix.set(savedMatrix)
                    // 设置位移
                    matrix.postTranslate(event.x - start.x, event.y - start.y)
                } else if (mode == ZOOM) {
                    // 若为ZOOM模式，则多点缩放图片
                    val newDist = spacing(event)
                    // Distances of 10 px or less are ignored, which keeps very close fingers from
                    // producing extreme scale factors.
                    if (newDist > 10f) {
                        matrix.set(savedMatrix)
                        // With oldDist 200 and newDist 300, the scale is 1.5 about the midpoint
                        // fixed when the second finger landed.
                        val scale = newDist / oldDist
                        // 设置缩放
                        matrix.postScale(scale, scale, mid.x, mid.y)
                    }
                }
            MotionEvent.ACTION_UP -> mode = NONE
            // 有非主要点按下
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Zoom starts only if the two fingers are more than 10 px apart. Otherwise the
                // mode stays as it was.
                oldDist = spacing(event)
                if (oldDist > 10f) {
                    savedMatrix.set(matrix)
                    // 设置开始点位置
                    midPoint(mid, event)
                    mode = ZOOM
                }
            }
            // 有非主要点松开
            MotionEvent.ACTION_POINTER_UP -> mode = NONE
        }

        view.imageMatrix = matrix
        // Returning true consumes the down event, so the later move and up events keep coming to
        // this listener.
        return true
    }

    /**
     * Uses pointers 0 and 1. It is called only on ACTION_POINTER_DOWN or in ZOOM mode, when at
     * least two pointers are down. For (0,0) and (3,4) it returns 5.
     */
    private fun spacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return Math.sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * Writes the midpoint into the given PointF instead of allocating one.
     */
    private fun midPoint(point: PointF, event: MotionEvent) {
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        point.set(x / 2, y / 2)
    }

    companion object {

        // 这三个常量用于标记动作属于哪种模式
        private const val NONE = 0

        private var DRAG = 1

        private var ZOOM = 2

        fun loadBitmap(imgpath: String): Bitmap {
            val bitmap = BitmapFactory.decodeFile(imgpath)
            return bitmap
        }

        /**
         * The returned bitmap is the one downsampled by BitmapUtil for 720x1280. EXIF orientations
         * 90, 180 and 270 are rotated. Mirrored or undefined orientations, or an unreadable EXIF,
         * leave it as decoded.
         */
        fun loadBitmap(imgpath: String, adjustOritation: Boolean): Bitmap? {
            var bitmap = ClipCatHeaderActivity.loadBitmap(imgpath)
            bitmap = BitmapUtil.decodeSampledBitmap(imgpath, 720, 1280)
            if (!adjustOritation) {
                return bitmap
            }
            var degree = 0
            var exif: ExifInterface? = null
            try {
                exif = ExifInterface(imgpath)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            if (exif != null) {
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED
                )
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
                }
            }
            if (degree != 0) {
                // 旋转图片
                val m = Matrix()
                m.postRotate(degree.toFloat())
                // Filtering is on for the rotation, and the new bitmap has its width and height
                // swapped for 90 and 270 degrees.
                bitmap = Bitmap.createBitmap(
                    bitmap!!, 0, 0, bitmap.width,
                    bitmap.height, m, true
                )
            }
            return bitmap
        }
    }

    /**
     * 裁剪图片的生成
     */
    private fun generateUriAndReturn() {
        // The output name is the cached username plus "_cat.jpg" in the app directory, so each
        // save overwrites that user's earlier crop.
        val uin = PetInfoCtrl.mCache.username

        // If cropping fails, no result is set and the activity stays open.
        val resizeBmp = getZoomedCropBitmap() ?: return

        val imgpath = FCI.getAppPathDir() + File.separator + uin + "_cat.jpg"

        val myCaptureFile = File(imgpath)
        val uri = Uri.fromFile(myCaptureFile)
        if (uri != null) {
            var os: OutputStream? = null
            try {
                os = contentResolver.openOutputStream(uri)
                // Writes JPEG at quality 90 through the content resolver.
                os?.run { resizeBmp.compress(Bitmap.CompressFormat.JPEG, 90, os) }
            } catch (e: IOException) {
            } finally {
                if (os != null) {
                    try {
                        os.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }

            // intent里附上裁剪后的图片地址
            val result = Intent()
            // The caller receives the file Uri as the result data. setResult must come before
            // finish for it to be delivered.
            result.data = uri
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }
}
