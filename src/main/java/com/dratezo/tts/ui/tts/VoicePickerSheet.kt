/*
 * Renders a voice picker that narrows the given voices by a chosen language and by free-text
 * search, then lets the user pick, preview or favourite a voice. The language list and the
 * filtered list are derived in `remember` blocks from the incoming `voices` and `favIds` plus two
 * local states (selected language and search text), so any change to those inputs re-filters and
 * re-sorts. Selection, preview and favourite toggling are all handed back to the caller through
 * callbacks, and the caller owns `favIds`. `langShort` turns full language labels into the short
 * labels used by both the selector and each row's chip.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.PlayCircleOutline
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.Voice
import com.dratezo.tts.data.model.VoiceNameMapper
import com.dratezo.tts.ui.theme.brandBlue

@Composable
fun VoicePickerSheet(
    voices: List<Voice>,
    currentVoice: Voice?,
    onDismiss: () -> Unit,
    onSelect: (Voice) -> Unit,
    onPreview: ((Voice) -> Unit)? = null,
    onToggleFav: ((Voice) -> Unit)? = null,
    favIds: Set<String> = emptySet(),
) {
    // 语言列表：全部 + 各语言
    val langs = remember(voices) {
        // The sentinel "全部" always comes first, and the real languages follow, de-duplicated and
        // in String natural order. For example, langs [日语, 英语, 日语] become 全部 followed by 日语 and 英语
        // in that ordering. It is keyed on `voices`, so a new voice list rebuilds it.
        listOf("全部") + voices.map { it.lang }.distinct().sorted()
    }
    // This state is not keyed to `voices`. If a new list no longer contains the chosen language,
    // the language filter yields nothing and the empty-state text shows until another language is
    // picked.
    var selectedLang by remember { mutableStateOf("全部") }
    // An empty or whitespace-only search string disables the text filter entirely.
    var searchText by remember { mutableStateOf("") }

    // `favIds` is a key so that toggling a favourite re-sorts at once. `sortedByDescending` on a
    // Boolean puts true first and is stable. So [a, b(fav), c, d(fav)] becomes [b, d, a, c]:
    // favourites lead and each group keeps its original order.
    val filtered = remember(voices, selectedLang, searchText, favIds) {
        voices
            .let { list -> if (selectedLang != "全部") list.filter { it.lang == selectedLang } else list }
            .let { list ->
                if (searchText.isBlank()) list
                else list.filter {
                    // The match is a case-insensitive substring test against either the mapper's
                    // short name or the raw id. A voice passes if either one contains the query.
                    VoiceNameMapper.shortName(it).contains(searchText, true) ||
                    it.id.contains(searchText, true)
                }
            }
            .sortedByDescending { it.id in favIds }
    }

    // The column is bounded between 300 and 480 dp. Children below that use `weight(1f)` share
    // whatever height is left after the search field and the language selector.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 300.dp, max = 480.dp)
    ) {
        // 搜索框
        OutlinedTextField(
            value = searchText,
            onValueChange = { searchText = it },
            modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp),
            placeholder = { Text("搜索音色") },
            leadingIcon = { Icon(Icons.Default.Search, null) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                unfocusedBorderColor = MaterialTheme.colorScheme.surfaceVariant,
            ),
        )

        // Being remembered at this call position, the expanded flag survives recomposition. It
        // starts collapsed each time the picker enters composition.
        var langExpanded by remember { mutableStateOf(false) }

        // 语言选择器（点击展开全部语言）
        Surface(
            onClick = { langExpanded = !langExpanded },
            shape = RoundedCornerShape(10.dp),
            color = brandBlue.copy(alpha = 0.06f),
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Default.Language, null, tint = brandBlue, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(8.dp))
                // `weight(1f)` makes the language label take the free width, pushing the count and
                // arrow to the trailing edge.
                Text(langShort(selectedLang), color = brandBlue, fontWeight = FontWeight.Medium,
                     style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
                // The count reflects both the language filter and the search text, not the total
                // number of voices.
                Text("${filtered.size} 个音色",
                     color = MaterialTheme.colorScheme.outline,
                     style = MaterialTheme.typography.labelSmall)
                Spacer(Modifier.width(6.dp))
                Icon(
                    if (langExpanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                    null, tint = brandBlue, modifier = Modifier.size(18.dp)
                )
            }
        }

        // 语言列表展开（全部语言）
        if (langExpanded) {
            // Capped at 280 dp, so a long language list scrolls inside this panel instead of
            // pushing the voice list out of the 480 dp column.
            Surface(
                shape = RoundedCornerShape(10.dp),
                color = MaterialTheme.colorScheme.surfaceVariant.copy(0.5f),
                modifier = Modifier.fillMaxWidth().heightIn(max = 280.dp).padding(bottom = 8.dp),
            ) {
                LazyColumn(Modifier.fillMaxWidth()) {
                    items(langs) { lang ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Picking a language collapses the panel but leaves the search
                                    // text in place, so both filters still apply together.
                                    selectedLang = lang
                                    langExpanded = false
                                }
                                .padding(horizontal = 14.dp, vertical = 9.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                langShort(lang),
                                color      = if (lang == selectedLang) brandBlue else MaterialTheme.colorScheme.onSurface,
                                fontWeight = if (lang == selectedLang) FontWeight.Medium else FontWeight.Normal,
                                modifier   = Modifier.weight(1f),
                                style      = MaterialTheme.typography.bodyMedium,
                            )
                            // Only the currently selected language gets the check mark. With no
                            // match it would be none, but the sentinel and `selectedLang` always
                            // start aligned.
                            if (lang == selectedLang) {
                                Spacer(Modifier.width(6.dp))
                                Icon(Icons.Default.Check, null, tint = brandBlue,
                                     modifier = Modifier.size(14.dp))
                            }
                        }
                    }
                }
            }
        }

        // 音色列表
        if (filtered.isEmpty()) {
            // Taking the remaining weight centres the message in the space the list would
            // otherwise use.
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text("无匹配音色", color = MaterialTheme.colorScheme.outline,
                     style = MaterialTheme.typography.bodySmall)
            }
        } else {
            // `weight(1f)` gives the voice list the leftover height so it scrolls within the
            // bounded column.
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // A row counts as active when its id equals the current voice's id. Equal ids
                // match even if the `Voice` objects differ, and a null current voice marks nothing
                // active.
                items(filtered) { voice ->
                    val isActive = currentVoice?.id == voice.id
                    val isFav    = voice.id in favIds
                    Surface(
                        onClick = { onSelect(voice) },
                        shape = RoundedCornerShape(10.dp),
                        color = when {
                            // The order in this `when` makes the active highlight win over the
                            // favourite tint when a voice is both.
                            isActive -> brandBlue.copy(alpha = 0.12f)
                            isFav    -> Color(0xFFFFF8E1)
                            else     -> MaterialTheme.colorScheme.surface
                        },
                        tonalElevation = if (isFav) 1.dp else 0.dp,
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            // 音色名称
                            Row(
                                modifier = Modifier.weight(1f),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                            ) {
                                if (isActive) Icon(Icons.Default.Check, null,
                                    tint = brandBlue, modifier = Modifier.size(14.dp))
                                // Every voice gets a chip; the symbol inside it comes from
                                // gender.
                                GenderChip(voice.gender)
                                // Voices the mapper puts in the nat group show their full `name`,
                                // and all others show the mapper's short name. Search, however,
                                // always matches against the short name.
                                Text(
                                    if (VoiceNameMapper.isNatGroup(voice)) voice.name
                                    else VoiceNameMapper.shortName(voice),
                                    maxLines = 1,
                                    style = MaterialTheme.typography.bodySmall,
                                    fontWeight = if (isActive || isFav) FontWeight.Bold else FontWeight.Normal,
                                    color = when {
                                        isActive -> brandBlue
                                        // The same active-over-favourite precedence is used for
                                        // text colour as for the row background.
                                        isFav    -> Color(0xFFD84315)
                                        else     -> MaterialTheme.colorScheme.onSurface
                                    },
                                )
                            }
                            // 语言标签
                            LangChip(voice.lang)
                            // 爱心（点击收藏）
                            onToggleFav?.let { toggle ->
                                Icon(
                                    if (isFav) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                                    null,
                                    tint     = if (isFav) Color(0xFFE53935) else MaterialTheme.colorScheme.outline,
                                    modifier = Modifier.size(17.dp).clickable { toggle(voice) },
                                )
                            }
                            // 试听按钮
                            onPreview?.let { preview ->
                                Icon(
                                    Icons.Default.PlayCircleOutline, null,
                                    tint     = brandBlue.copy(alpha = 0.75f),
                                    modifier = Modifier.size(17.dp).clickable { preview(voice) },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Passing the label through `langShort` keeps each row's chip wording consistent with the language
 * selector.
 */
@Composable
private fun LangChip(lang: String) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(Color(0xFFE8F0FE))
            .padding(horizontal = 5.dp, vertical = 1.dp),
    ) {
        Text(langShort(lang), color = Color(0xFF1A73E8), fontSize = 10.sp, maxLines = 1)
    }
}

@Composable
private fun GenderChip(gender: String) {
    // Only "女" or "female" in any letter case count as female. Any other value, including an empty
    // string, gets the ♂ symbol and the other colour set.
    val isFemale = gender == "女" || gender.equals("Female", ignoreCase = true)
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(if (isFemale) Color(0xFFFCE4EC) else Color(0xFFE3F2FD))
            .padding(horizontal = 5.dp, vertical = 1.dp),
    ) {
        Text(
            text = if (isFemale) "♀" else "♂",
            color = if (isFemale) Color(0xFFC62828) else Color(0xFF1565C0),
            fontSize = 10.sp,
            maxLines = 1,
        )
    }
}

/**
 * Branches are tried top to bottom and the first match wins. For example, "中文（粤语）" fails the 普通话
 * prefix and the exact "中文" test, then matches the 粤语 prefix and becomes "粤语". A label with no
 * rule, such as "法语", falls through to `take(6)`, which keeps at most six UTF-16 chars and returns
 * shorter strings unchanged. "全部" maps to itself so the sentinel displays as-is.
 */
internal fun langShort(lang: String) = when {
    lang.startsWith("中文（普通话）") -> "中文"
    lang == "中文"                    -> "中文"
    lang.startsWith("中文（粤语")    -> "粤语"
    lang.startsWith("中文（台湾")    -> "台语"
    lang == "全部"                   -> "全部"
    lang.startsWith("英语")          -> "ENG"
    lang.startsWith("日语")          -> "日本語"
    lang.startsWith("韩语")          -> "한국어"
    else                              -> lang.take(6)
}
