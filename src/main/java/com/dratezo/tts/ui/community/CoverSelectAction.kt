/*
 * A no-argument click action that stores one fixed index and writes it as the selected cover
 * through setCoverIndex.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableIntState

internal class CoverSelectAction(
    private val index: Int,
    private val coverIndexState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        setCoverIndex(coverIndexState, index)
    }
}
