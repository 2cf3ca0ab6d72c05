/*
 * Draws a tab's text label whose color shows whether this tab is the selected section.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import com.dratezo.tts.ui.theme.purplePrimary

internal class AdminCommunityTabLabel(
    private val label: String,
    private val tab: Int,
    private val section: MutableIntState
) {
    @Composable
    operator fun invoke() {
        // Reading intValue here ties the label to the shared section state, so it recolors when
        // another tab is chosen; only an exact index match gets purplePrimary.
        val color = if (section.intValue == tab) purplePrimary
        else MaterialTheme.colorScheme.outline
        Text(text = label, color = color)
    }
}
