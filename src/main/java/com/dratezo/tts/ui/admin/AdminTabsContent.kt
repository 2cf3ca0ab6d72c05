/*
 * Draws one Tab per title; clicking writes that index into the shared tab state, which recomposes
 * all tabs so the matching one is selected and bold.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun AdminTabsContent(tabs: List<String>, tab: MutableIntState) {
    tabs.forEachIndexed { index, title ->
        val selected = tab.intValue.let { sel -> sel == index }
        // Keyed on tab and index, so each tab keeps the same click lambda across recompositions.
        val onClick = remember(tab, index) {
            {
                tab.intValue = index
                Unit
            }
        }
        val text: @Composable () -> Unit = {
            Text(
                text = title,
                fontWeight = if (tab.intValue == index) FontWeight.Bold else FontWeight.Normal
            )
        }
        Tab(selected = selected, onClick = onClick, text = text)
    }
}
