/*
 * Exit slide offset of one fortieth of the full height, with the division truncating toward zero.
 */
package com.dratezo.tts.ui.navigation

internal object SlideOutOffsetDivider : (Int) -> Int {
    override fun invoke(fullHeight: Int): Int = fullHeight / 40
}
