/*
 * Shows the profile content for a tab by passing the tab name unchanged to WorksTabContent.
 */
package com.dratezo.tts.ui.social

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dratezo.tts.ui.profile.WorksTabContent

@Composable
internal fun TabContent(tab: String) {
        WorksTabContent(tab)
}
