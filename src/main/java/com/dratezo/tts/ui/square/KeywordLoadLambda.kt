/*
 * Bundles the repository, page size and the square screen's shared Compose states into a suspend
 * callback that asks for the first page of voices. Nothing is copied: each state holder is handed
 * to loadVoices as the same object, so any writes made there land in the screen's state.
 */
package com.dratezo.tts.ui.square

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.data.repository.SquareRepository

import kotlinx.coroutines.CoroutineScope

/** 加载第一页 */
internal class KeywordLoadLambda(
    private val repo: SquareRepository,
    private val pageSize: Int,
    private val isLoading: MutableState<Boolean>,
    private val isLoadingMore: MutableState<Boolean>,
    private val errorMsg: MutableState<String>,
    private val showFav: MutableState<Boolean>,
    private val sortBy: MutableState<String>,
    private val keyword: MutableState<String>,
    private val selectedCategory: MutableState<String>,
    private val totalCount: MutableIntState,
    private val voices: MutableState<List<SquareVoice>>,
    private val currentPage: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Forwards every held state to loadVoices with page fixed to 1, so each invocation restarts
     * from the first page whatever currentPage holds.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        loadVoices(
            repo = repo, pageSize = pageSize,
            isLoading = isLoading, isLoadingMore = isLoadingMore,
            errorMsg = errorMsg, showFav = showFav, sortBy = sortBy,
            keyword = keyword, selectedCategory = selectedCategory,
            totalCount = totalCount, voices = voices,
            currentPage = currentPage, page = 1,
        )
    }
}
