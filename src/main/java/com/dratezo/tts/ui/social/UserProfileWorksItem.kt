package com.dratezo.tts.ui.social

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dratezo.tts.ui.profile.WorksTabContent

internal class UserProfileWorksItem(
    private val tabDelegate: MutableState<String>,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Reading the state here recomposes this item whenever the selected tab changes.
        WorksTabContent(tabDelegate.value)
    }
}
