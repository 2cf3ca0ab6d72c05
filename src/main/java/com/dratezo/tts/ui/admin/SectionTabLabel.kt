/*
 * Composable tab label that draws its text in PurplePrimary when section holds this label's index,
 * and in the theme's outline color otherwise.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

import com.dratezo.tts.ui.theme.PurplePrimary

class SectionTabLabel(private val text: String, private val index: Int, private val section: MutableIntState) {
    @Composable
    operator fun invoke() {
        // The label recomposes when the selected tab changes because section.intValue is read
        // here.
        val color = if (section.intValue == index) {
            PurplePrimary
        } else {
            MaterialTheme.colorScheme.outline
        }
        Text(text, color = color)
    }
}
