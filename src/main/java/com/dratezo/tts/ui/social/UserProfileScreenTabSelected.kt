/*
 * Writes the chosen tab into the shared tab state for its readers.
 */
package com.dratezo.tts.ui.social

import androidx.compose.runtime.MutableState

internal fun UserProfileScreenTabSelected(
    tab: MutableState<String>,
    selected: String,
) {
    tab.value = selected
}
