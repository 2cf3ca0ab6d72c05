/*
 * Renders the category picker item of the square voice list and restarts loading whenever a
 * category is chosen. It shares the same state holders as the other square callbacks. A selection
 * stores the category, closes the picker, then launches loadVoices for page 1 on the supplied
 * scope, so the new category is already in state when the load starts. An empty selectedCategory
 * means no category filter.
 */
package com.dratezo.tts.ui.square

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratezo.tts.data.model.SquareVoice
import com.dratezo.tts.data.repository.SquareRepository
import com.dratezo.tts.ui.tts.InlineExpandSingleSelect
import com.dratezo.tts.ui.tts.SQUARE_CATEGORIES
import com.dratezo.tts.ui.tts.snowNightSelectPalette

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** LazyColumn item：分类选择器 */
internal class SquareScreenItemContent(
    private val selectedCategory: MutableState<String>,
    private val scope: CoroutineScope,
    private val repo: SquareRepository,
    private val pageSize: Int,
    private val isLoading: MutableState<Boolean>,
    private val isLoadingMore: MutableState<Boolean>,
    private val errorMsg: MutableState<String>,
    private val showFav: MutableState<Boolean>,
    private val sortBy: MutableState<String>,
    private val keyword: MutableState<String>,
    private val totalCount: MutableIntState,
    private val voices: MutableState<List<SquareVoice>>,
    private val currentPage: MutableIntState,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Expansion is local to this item, survives recomposition through remember, and starts
        // closed.
        val expanded = remember { mutableStateOf(false) }
        Box(modifier = Modifier.padding(horizontal = 16.dp)) {
            InlineExpandSingleSelect(
                title = selectedCategory.value.ifBlank { "全部音色分类" },
                expanded = expanded.value,
                onExpandedChange = remember(expanded) { { open: Boolean -> expanded.value = open } },
                options = listOf("全部") + SQUARE_CATEGORIES,
                selected = selectedCategory.value.ifBlank { "全部" },
                onSelect = { cat ->
                    selectedCategory.value = if (cat == "全部") "" else cat
                    expanded.value = false
                    scope.launch {
                        loadVoices(
                            repo = repo, pageSize = pageSize,
                            isLoading = isLoading, isLoadingMore = isLoadingMore,
                            errorMsg = errorMsg, showFav = showFav, sortBy = sortBy,
                            keyword = keyword, selectedCategory = selectedCategory,
                            totalCount = totalCount, voices = voices,
                            currentPage = currentPage, page = 1,
                        )
                    }
                },
                optionEnabledColor = true,
                palette = snowNightSelectPalette,
            )
        }
    }
}
