/*
 * Reports the last visible item's index, null when nothing is visible, alongside the list's total
 * item count.
 */
package com.dratezo.tts.ui.square

import androidx.compose.foundation.lazy.LazyListState

private class LastVisibleAndTotal(
    private val listState: LazyListState,
) : () -> Pair<Int?, Int> {
    override fun invoke(): Pair<Int?, Int> = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index to listState.layoutInfo.totalItemsCount
}
