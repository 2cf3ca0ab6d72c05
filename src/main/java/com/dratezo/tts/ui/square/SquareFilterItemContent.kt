/*
 * Builds the lazy-list item that shows SquareFilterBar with the current sort and favourites-only
 * values and turns the bar's changes into reloads. Each change handler first writes the new value
 * into its MutableState, then launches loadVoices on the given scope with page 1. Both handlers
 * pass the same shared holders for results, counts, paging, loading and error state. The share
 * navigation callback is passed through unchanged.
 */
package com.dratezo.tts.ui.square

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.data.repository.SquareRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 构建筛选栏 itemContent */
internal fun squareFilterItemContent(
    onNavigateToShare: () -> Unit,
    sortBy: MutableState<String>,
    showFav: MutableState<Boolean>,
    scope: CoroutineScope,
    repo: SquareRepository,
    pageSize: Int,
    isLoading: MutableState<Boolean>,
    isLoadingMore: MutableState<Boolean>,
    errorMsg: MutableState<String>,
    keyword: MutableState<String>,
    selectedCategory: MutableState<String>,
    totalCount: MutableIntState,
    voices: MutableState<List<SquareVoice>>,
    currentPage: MutableIntState
): @Composable LazyItemScope.() -> Unit = {
    SquareFilterBar(
        sortBy = sortBy.value,
        favOnly = showFav.value,
        onSortChange = { newSort ->
            sortBy.value = newSort
            scope.launch {
                // sortBy is set before the launch, so this call receives the holder already
                // carrying the new order; page = 1 restarts paging from the top.
                loadVoices(
                    repo, pageSize, isLoading, isLoadingMore, errorMsg, showFav,
                    sortBy, keyword, selectedCategory, totalCount, voices, currentPage, page = 1
                )
            }
        },
        onFavOnlyChange = { newVal ->
            showFav.value = newVal
            // 切换收藏筛选后从第一页重新加载
            scope.launch {
                loadVoices(
                    repo, pageSize, isLoading, isLoadingMore, errorMsg, showFav,
                    sortBy, keyword, selectedCategory, totalCount, voices, currentPage, page = 1
                )
            }
        },
        onNavigateToShare = onNavigateToShare
    )
}
