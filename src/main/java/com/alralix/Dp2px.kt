package com.alralix

import android.view.View

/** dp to pixels for this view's display, rounded: 10 dp at density 2.75 gives 28. */
fun View.dp2px(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

@JvmName("dp2pxOf")
fun dp2px(view: View, dp: Int): Int = view.dp2px(dp)
