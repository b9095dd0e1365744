package com.alralix

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

open class MyHorizontalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    HorizontalScrollView(context, attrs, defStyle)
