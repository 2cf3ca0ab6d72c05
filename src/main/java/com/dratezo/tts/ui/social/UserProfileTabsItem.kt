package com.dratezo.tts.ui.social

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class UserProfileTabsItem(
    private val tabDelegate: MutableState<String>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        val tab = tabDelegate.value
        // Keyed on tabDelegate so ProfileTabs gets the same callback across recompositions; it
        // writes the chosen tab back.
        val onSelect = remember(tabDelegate) { { selected: String -> tabDelegate.value = selected } }
        ProfileTabs(tab, onSelect)
    }
}
