/*
 * Handles a new sort choice by storing it and launching a reload from page 1 in the given scope,
 * with all list state passed through to loadVoices.
 */
package com.dratezo.tts.ui.square

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.data.repository.SquareRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SortChangeHandler(
    private val scope: CoroutineScope,
    private val sortBy: MutableState<String>,
    private val repo: SquareRepository,
    private val pageSize: Int,
    private val isLoading: MutableState<Boolean>,
    private val isLoadingMore: MutableState<Boolean>,
    private val errorMsg: MutableState<String>,
    private val showFav: MutableState<Boolean>,
    private val keyword: MutableState<String>,
    private val selectedCategory: MutableState<String>,
    private val totalCount: MutableIntState,
    private val voices: MutableState<List<SquareVoice>>,
    private val currentPage: MutableIntState,
): (String) -> Unit {
    override fun invoke(sort: String) {
        // Written before the launch, so the sortBy state handed to loadVoices already holds the
        // new value.
        sortBy.value = sort
        // Page 1, not currentPage plus one, so results restart under the new order.
        scope.launch { loadVoices(repo, pageSize, isLoading, isLoadingMore, errorMsg, showFav, sortBy, keyword, selectedCategory, totalCount, voices, currentPage, 1) }
    }
}
