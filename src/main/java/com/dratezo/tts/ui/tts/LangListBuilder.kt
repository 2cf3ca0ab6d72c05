/*
 * Emits one clickable row per language string into a lazy list and highlights the row whose string
 * equals the shared selected-language state. Both MutableState fields belong to the caller: a
 * click writes the chosen language into one and false into the other, so the caller recomposes
 * with the new selection and the list closed.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Language
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * [zh] 构建语言列表项：点击某项时选中该语言并收起列表。
 * [en] Builds the language list items; clicking one selects that language and collapses the list.
 */
internal class LangListBuilder(
    private val langs: List<String>,
    private val selectedLang: androidx.compose.runtime.MutableState<String>,
    private val langExpanded: androidx.compose.runtime.MutableState<Boolean>
) : (androidx.compose.foundation.lazy.LazyListScope) -> Unit {
    override fun invoke(lazyColumn: androidx.compose.foundation.lazy.LazyListScope) {
        // Rows are addressed by index with no key, and they show the list captured at
        // construction.
        lazyColumn.items(langs.size) { index ->
            val lang = langs[index]
            // Selection is exact string equality, so a selected value missing from langs
            // highlights no row, and duplicate entries highlight together.
            val sel = lang == selectedLang.value
            // The selected row gets brand blue at 8% alpha, and the others stay transparent.
            androidx.compose.material3.Surface(
                onClick = { selectedLang.value = lang; langExpanded.value = false },
                color = if (sel) com.dratezo.tts.ui.theme.brandBlue.copy(alpha = 0.08f) else androidx.compose.ui.graphics.Color.Transparent
            ) {
                androidx.compose.foundation.layout.Row(
                    Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                ) {
                    androidx.compose.material3.Icon(
                        androidx.compose.material.icons.Icons.Filled.Language, null,
                        Modifier.size(16.dp),
                        tint = if (sel) com.dratezo.tts.ui.theme.brandBlue else androidx.compose.material3.MaterialTheme.colorScheme.outline
                    )
                    androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
                    // The weight makes the label fill the spare width, which pushes the check icon
                    // for the selected row to the row's end.
                    androidx.compose.material3.Text(
                        langShort(lang),
                        modifier = Modifier.weight(1f),
                        style = androidx.compose.material3.MaterialTheme.typography.bodyMedium,
                        fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal
                    )
                    if (sel) androidx.compose.material3.Icon(
                        androidx.compose.material.icons.Icons.Filled.Check, null,
                        Modifier.size(16.dp), tint = com.dratezo.tts.ui.theme.brandBlue
                    )
                }
            }
        }
    }
}
