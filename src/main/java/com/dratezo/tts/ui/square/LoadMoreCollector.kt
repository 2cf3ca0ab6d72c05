/*
 * Collects pairs of last visible index and total item count, and asks loadVoices for the next page
 * when scrolling nears the list's end, sharing the loading flags, page counter and filter states
 * with the other loaders.
 */
package com.dratezo.tts.ui.square

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.data.repository.SquareRepository
import kotlinx.coroutines.flow.FlowCollector

private class LoadMoreCollector<T>(
    private val pageSize: Int,
    private val isLoadingMore: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val currentPage: MutableIntState,
    private val totalCount: MutableIntState,
    private val repo: SquareRepository,
    private val errorMsg: MutableState<String>,
    private val showFav: MutableState<Boolean>,
    private val sortBy: MutableState<String>,
    private val keyword: MutableState<String>,
    private val selectedCategory: MutableState<String>,
    private val voices: MutableState<List<SquareVoice>>,
) : FlowCollector<Pair<Int?, Int>> {
    override suspend fun emit(value: Pair<Int?, Int>) {
        val (lastVisible, total) = value
        // Fetch the next page once the last visible item is within four items of the end.
        if (lastVisible != null && total > 0 && lastVisible >= total - 4) {
            // Skips while any fetch runs, so repeated emissions near the end don't start
            // overlapping loads.
            if (isLoadingMore.value || isLoading.value) return
            // Stops once loaded pages cover totalCount: page 2 of size 20 gives 40, which is at
            // least 35.
            if (currentPage.intValue * pageSize >= totalCount.intValue) return
            loadVoices(repo, pageSize, isLoading, isLoadingMore, errorMsg, showFav, sortBy, keyword, selectedCategory, totalCount, voices, currentPage, currentPage.intValue + 1)
        }
    }
}
