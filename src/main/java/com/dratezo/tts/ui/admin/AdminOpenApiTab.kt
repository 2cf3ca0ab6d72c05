/*
 * Renders an admin panel with a two-entry sub-tab row, a divider, and the content of whichever
 * sub-tab is selected, chosen by a remembered index.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratezo.tts.ui.theme.purplePrimary

@Composable
fun AdminOpenApiTab() {
    // Starts at 0, so the keys view shows first; setting it recomposes both the row and the
    // content below.
    var subTab by remember { mutableIntStateOf(0) }
    // Label order must match the when branches: index 0 shows AdminOpenApiKeysTab, index 1
    // AdminOpenApiOrdersTab.
    val subs = listOf("API Key", "充值订单")
    Column {
        ScrollableTabRow(selectedTabIndex = subTab, containerColor = MaterialTheme.colorScheme.surface, edgePadding = 16.dp) {
            // Selected label gets purplePrimary and SemiBold, others outline colour and Normal.
            subs.forEachIndexed { i, t -> Tab(selected = subTab == i, onClick = { subTab = i }, text = { Text(t, color = if (subTab == i) purplePrimary else MaterialTheme.colorScheme.outline, fontWeight = if (subTab == i) FontWeight.SemiBold else FontWeight.Normal) }) }
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
        // With no else branch, any index other than 0 or 1 shows nothing.
        when (subTab) {
            0 -> AdminOpenApiKeysTab()
            1 -> AdminOpenApiOrdersTab()
        }
    }
}
