/*
 * Enter slide offset of one fortieth of the full height, with the division rounding down.
 */
package com.dratezo.tts.ui.navigation

internal object SlideOffsetDivider : (Int) -> Int {
    override fun invoke(fullHeight: Int): Int = fullHeight / 40
}
