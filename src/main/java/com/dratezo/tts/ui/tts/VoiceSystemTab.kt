/*
 * Renders a voice picker panel: a search field, the model switch, a language dropdown, a row of
 * gender chips and a scrollable list of matching voices. Search text, chosen language, chosen
 * gender and the dropdown's open flag are local remembered state, while VoiceFilter derives the
 * option lists and the visible voices from them. Selection, preview, favourite and model choices
 * are not stored here; they go up through the callbacks, and currentId, previewingId, loadingId
 * and favIds come back down to style each row.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.Voice

// 系统音色 Tab：搜索 + 模型选择 + 语种/性别筛选 + 音色列表
@Composable
fun VoiceSystemTab(
    voices: List<Voice>,
    currentId: String?,
    favIds: Set<String>,
    useVolc: Boolean,
    onSelectVolc: () -> Unit,
    onSelectDratezo: () -> Unit,
    onSelect: (Voice) -> Unit,
    onPreview: ((Voice) -> Unit)? = null,
    previewingId: String? = null,
    loadingId: String? = null,
    onToggleFav: ((Voice) -> Unit)? = null
) {
    // Initial gender selection, kept in one local; it shows as the active chip only if
    // VoiceFilter.genders returns the same string.
    val gEmpty = "不限"
    var search by remember { mutableStateOf("") }
    // Language starts at "全部", which the dropdown label below turns into "全部语种"; any other value
    // is shown as it is.
    var lang by remember { mutableStateOf("全部") }
    var gender by remember { mutableStateOf(gEmpty) }
    var langExpanded by remember { mutableStateOf(false) }
    // The option lists are keyed on voices alone, so typing in the search field or changing a
    // filter does not rebuild them.
    val langs = remember(voices) { VoiceFilter.langs(voices) }
    val GENDERS = remember(voices) { VoiceFilter.genders(voices) }
    // Recomputed whenever the voice list or any of the three filter values changes; otherwise the
    // cached list is reused across recompositions.
    val filtered = remember(voices, search, lang, gender) {
        VoiceFilter.filter(voices, search, lang, gender)
    }
    // The max height gives the column a finite size, so the weighted list or empty placeholder
    // below can take whatever height the controls above leave.
    Column(Modifier.fillMaxWidth().heightIn(min = 240.dp, max = 480.dp)) {
        // 搜索
        OutlinedTextField(search,
            { search = it },
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
            placeholder = { Text("搜索音色") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = MaterialTheme.colorScheme.primary,
                unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
            )
        )
        VoiceModelSelector(useVolc, onSelectVolc, onSelectDratezo)
        Spacer(Modifier.height(8.dp))
        // 语种筛选
        Box(Modifier.padding(horizontal = 16.dp, vertical = 2.dp)) {
            val langLabel = if (lang == "全部") "全部语种" else lang
            // Picking a language sets the filter and closes the dropdown in the same step.
            InlineExpandSingleSelect(langLabel, langExpanded, { langExpanded = it },
                langs, lang, { lang = it; langExpanded = false }, palette = snowNightSelectPalette)
        }
        Spacer(Modifier.height(6.dp))
        // 性别筛选
        LazyRow(Modifier.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Each gender string is its own item key, so GENDERS must not hold duplicates; tapping
            // a chip makes it the filter and tints it primary.
            items(GENDERS, key = { it }) { g ->
                Text(
                    g,
                    Modifier.clickable { gender = g }.padding(horizontal = 8.dp, vertical = 4.dp),
                    color = if (g == gender) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        // An empty result keeps the same weighted area and centres a placeholder message in it.
        if (filtered.isEmpty()) {
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text("无匹配音色", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.bodySmall)
            }
        } else {
            LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Rows are keyed by voice id, so ids must be unique; the row whose id equals
                // currentId has its name tinted primary.
                items(filtered, key = { it.id }) { v ->
                    val selected = v.id == currentId
                    Row(
                        Modifier.fillMaxWidth().clickable { onSelect(v) }.padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            v.name,
                            Modifier.weight(1f),
                            color = if (selected) MaterialTheme.colorScheme.primary else Color.Unspecified
                        )
                        // Preview controls appear only when a preview callback is supplied; the
                        // voice whose id matches loadingId shows a spinner in place of the button,
                        // so it cannot be tapped again until loadingId changes.
                        if (onPreview != null) {
                            if (v.id == loadingId) {
                                CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                            } else {
                                // previewingId only changes the icon tint; tapping any other row's
                                // button still calls onPreview.
                                IconButton(onClick = { onPreview(v) }) {
                                    Icon(
                                        Icons.Default.PlayArrow,
                                        contentDescription = null,
                                        tint = if (v.id == previewingId) MaterialTheme.colorScheme.primary
                                        else MaterialTheme.colorScheme.outline
                                    )
                                }
                            }
                        }
                        // The heart is filled when the id is in favIds; toggling only calls back,
                        // so the icon changes once the caller passes an updated set.
                        if (onToggleFav != null) {
                            IconButton(onClick = { onToggleFav(v) }) {
                                Icon(
                                    if (v.id in favIds) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                                    contentDescription = null
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
