package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

internal class CategorySelected(
    private val vm: CommunityViewModel,
    private val category: MutableState<String>,
) : Function1<String, Unit> {
    /**
     * The sort-versus-topic split must match the one in FilterRow. For example, "rank" gives
     * setFilter("rank", "").
     */
    override fun invoke(k: String) {
        category.value = k
        // Sort keys pick the feed order; any other key filters by topic
        vm.setFilter(if (setOf("hot", "new", "rank").contains(k)) k else "new", if (setOf("hot", "new", "rank").contains(k)) "" else k)
    }
}
