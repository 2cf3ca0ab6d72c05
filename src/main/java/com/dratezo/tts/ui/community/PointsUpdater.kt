/*
 * Sets the points value and increments a bounce counter on every call, so the counter changes even
 * when points stay equal.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableIntState

internal class PointsUpdater(
    private val points: MutableIntState,
    private val pointsBounceKey: MutableIntState
) : (Int) -> Unit {
    override fun invoke(v: Int) {
        points.intValue = v; pointsBounceKey.intValue += 1
    }
}
