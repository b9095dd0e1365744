package com.alralix

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * The horizontal scroll view the cloud and history rows use around a clip; the rows take over its
 * touches themselves, so it adds nothing to HorizontalScrollView.
 */
open class MyHorizontalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    HorizontalScrollView(context, attrs, defStyle)
