/*
 * Builds a ring of colours on the ZenvaViaColos seekbar from two pickers. The colour picker stores
 * the chosen colour in mLightColor_mColor, and the brightness picker stores a 0–1 brightness in
 * mLightColor_Brightness. Each check event on the seekbar merges the two into one colour, appends
 * it to arrColor and repaints the ring. The back button opens LightActivity before finishing.
 */
package com.draletro.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import com.base.LogCtrl
import com.zenvavia.ColorBrightnessPickerView
import com.zenvavia.ZenvaViaColos
import com.zenvavia.ColorPickerView
import com.draletro.BaseActivity
import com.module.device.R

class AddRhythmActivity : BaseActivity() {
    private val LOG=LogCtrl.getLog()
    private val mPhythmDefColors = intArrayOf(//头尾颜色必须一致才会圆形
        -0x99999a,
        -0x99999a

    )

    private val mCircleColors = intArrayOf(
        -0x10000,
        -0xff01,
        -0xffff01,
        -0xff0001,
        -0xff0100,
        -0x100,
        -0x10000
    )


    override fun getLayoutId(): Int {
        return R.layout.activity_add_rhythm
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }
    var arrColor=ArrayList<Int>()
    var mArrColor:IntArray?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ring starts with the two grey entries, which matches the rule in the comment on
        // mPhythmDefColors.
        findViewById<ZenvaViaColos>(R.id.lightRhythmCsbSeekbar).setRingBackgroundColorList(mPhythmDefColors);
        findViewById<ZenvaViaColos>(R.id.lightRhythmCsbSeekbar).setOnCheckListener(object : ZenvaViaColos.OnCheckListener{
            override fun onCheckListener() {
                // The listener passes the latest stored picker values, so every check adds one new
                // colour to the ring.
                updateUI(mLightColor_mColor, mLightColor_Brightness)
            }
        })


        findViewById<ImageButton>(R.id.lightAddRhythmBack_ibn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                    // The activity is replaced rather than stacked: LightActivity is launched
                    // first and then this screen finishes.
                    val it = Intent(this@AddRhythmActivity, LightActivity::class.java)
                    startActivity(it)
                    finish()
            }
        })





//        初始化颜色
        mLightColor_mColor=resources.getColor(R.color.color_2BFDB3)
        findViewById<ColorPickerView>(R.id.lightColorSeekbar_picker).setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(picker: ColorPickerView?, color: Int, pot: Int) {
                // Only the hue and saturation of this value are used later, because updateUI
                // replaces its brightness.
                mLightColor_mColor = color

            }

            override fun onStartTrackingTouch(picker: ColorPickerView?) {
            }

            override fun onStopTrackingTouch(picker: ColorPickerView?) {
            }

        })

        findViewById<ColorBrightnessPickerView>(R.id.lightColorBrightnessSeekbar_picker).setOnColorPickerChangeListener(object :
            ColorBrightnessPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(picker: ColorBrightnessPickerView?, color: Int, postion: Int) {
                var g=Color.green(color)
                // Only the green channel of the brightness picker's colour is read. For example, a
                // green of 128 gives about 0.502, which becomes the HSV value in updateUI.
                mLightColor_Brightness = g.toFloat() / 255


            }

            override fun onStartTrackingTouch(picker: ColorBrightnessPickerView?) {
            }

            override fun onStopTrackingTouch(picker: ColorBrightnessPickerView?) {
            }

        })


    }
    /**
     * This holds 0.5 until the brightness picker reports a change.
     */
    var mLightColor_Brightness:Float=0.5f
    var mLightColor_mColor:Int=-256
    /**
     * The colour is converted to HSV and its value is swapped for the brightness. For example,
     * pure red with brightness 0.5 gives a half-bright red.
     */
    fun updateUI(color: Int, brightness:Float) {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        val newColor = Color.HSVToColor(
            floatArrayOf(
                hsv[0],
                hsv[1],
                brightness
            )
        )


        arrColor.add(newColor)
        if(arrColor.size>0){
            // The array is one slot longer than the list so that the last slot can repeat the
            // first colour and close the ring. For example, a list [A, B] gives [A, B, A].
            mArrColor= IntArray((arrColor.size+1))
            for (i in 0 until arrColor.size){
                mArrColor?.set(i,arrColor[i])
            }
            mArrColor?.set(arrColor.size,arrColor[0])
            findViewById<ZenvaViaColos>(R.id.lightRhythmCsbSeekbar).setRingBackgroundColorList(mArrColor)
        }


    }

    /**
     * Unlike the back button, system back only finishes the activity and does not start
     * LightActivity.
     */
    override fun onBackPressed() {
        finish()
    }

}
