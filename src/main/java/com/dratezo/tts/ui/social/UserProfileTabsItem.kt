/*
 * Binds ProfileTabs to a mutable tab state. The current value is read for display, and selecting a
 * tab writes the chosen name back into the same state.
 */
package com.dratezo.tts.ui.social

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyItemScope.UserProfileTabsItem(
    tabDelegate: MutableState<String>,
) {
        // Reading the value during composition makes this item recompose whenever the tab state
        // changes.
        val tab = tabDelegate.value
        // The lambda is remembered per state object, so recompositions reuse one selection
        // callback.
        val onSelect = remember(tabDelegate) { { selected: String -> tabDelegate.value = selected } }
        ProfileTabs(tab, onSelect)
    }
