/*
 * Forwards all list state and filter holders to loadVoices unchanged, asking for the first page
 * rather than a later one.
 */
package com.dratezo.tts.ui.square

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.data.repository.SquareRepository

/**
 * The trailing 1 is the page number, the same slot that LoadMoreCollector fills with currentPage
 * plus one.
 */
private suspend fun initialLoad2(repo: SquareRepository, pageSize: Int, isLoading: MutableState<Boolean>, isLoadingMore: MutableState<Boolean>, errorMsg: MutableState<String>, showFav: MutableState<Boolean>, sortBy: MutableState<String>, keyword: MutableState<String>, selectedCategory: MutableState<String>, totalCount: MutableIntState, voices: MutableState<List<SquareVoice>>, currentPage: MutableIntState) = loadVoices(repo, pageSize, isLoading, isLoadingMore, errorMsg, showFav, sortBy, keyword, selectedCategory, totalCount, voices, currentPage, 1)
