/*
 * Keeps one ViewState per view in a view tag, created on first use, and resets it for each view
 * that the helper calls yield.
 */
package app.view

import android.view.View
import android.view.ViewGroup

import androidx.core.view.r0_2
import androidx.core.view.s0_2

private val stateTagKey: Int = ViewIds.stateHolderTag

private val flagTagKey: Int = ViewIds.flagTag

fun View.resetTree() {
    for (child in s0_2.a(this)) {
        child.stateOf().reset()
    }
}

fun ViewGroup.resetGroupTree() {
    for (child in r0_2.a(this)) {
        child.stateOf().reset()
    }
}

private fun View.stateOf(): ViewState {
    // The first call stores a new state, so later calls reuse that same instance.
    val existing = getTag(stateTagKey) as ViewState?
    if (existing != null) return existing

    val state = ViewState()
    setTag(stateTagKey, state)
    return state
}

fun View.setFlag(flag: Boolean) {
    setTag(flagTagKey, flag)
}
