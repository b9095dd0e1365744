package com.main.smart.recommend

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/** Turns AppBarLayout offsets into states, reported once per change. */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State { EXPANDED, COLLAPSED, TODOWNCOLLAPSED, TOUPCOLLAPSED }

    private var currentState: State? = null
    private var lastOffset = 0

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            verticalOffset < lastOffset -> State.TODOWNCOLLAPSED
            verticalOffset > lastOffset -> State.TOUPCOLLAPSED
            else -> currentState ?: State.TODOWNCOLLAPSED
        }
        lastOffset = verticalOffset
        if (state != currentState) {
            currentState = state
            onStateChanged(appBarLayout, state)
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)
}
