/*
 * Draws a voice picker panel: an optional category dropdown, a capped list of saved favorites,
 * then the browsable shared-voice list. The caller owns all data, loading flags and the current
 * selection. This composable keeps only whether the dropdown is open, and reports every pick,
 * preview, unfavorite and category change through callbacks. Favorites are converted to
 * SquareVoice so both lists feed the same select and preview callbacks, and row highlighting
 * compares each row's id with currentId, previewingId and loadingId.
 */
package com.dratezo.tts.ui.tts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.SquareFavorite
import com.dratezo.tts.data.model.SquareVoice

/**
 * Default option list for the category dropdown; VoiceSquareTab strips blank entries and any
 * duplicate of its 全部 label before showing it.
 */
val SQUARE_CATEGORIES = listOf(
    "广播主持", "动漫二次元", "磁性大叔", "青春少年", "青春少女",
    "萝莉音", "御姐音", "正太音", "霸总音", "古风侠客",
    "新闻播报", "有声小说", "客服语音", "教育培训", "广告配音",
    "方言乡音", "英语口语", "日语声优", "温柔治愈", "活泼欢快"
)

/**
 * A null previewingId, loadingId or currentId highlights no row, because each comparison checks
 * for null first; a null onPreviewSquare gives every row a null onPreview.
 */
@Composable
fun VoiceSquareTab(
    favorites: List<SquareFavorite>,
    voices: List<SquareVoice>,
    currentId: Int?,
    loading: Boolean,
    onSelectSquare: (SquareVoice) -> Unit,
    onRemoveFavorite: (SquareFavorite) -> Unit,
    title: String,
    showCategory: Boolean = false,
    categories: List<String> = SQUARE_CATEGORIES,
    selectedCategory: String = "",
    onSelectCategory: (String) -> Unit = {},
    onPreviewSquare: ((SquareVoice) -> Unit)? = null,
    previewingId: Int? = null,
    loadingId: Int? = null
) {
    // Held across recompositions but reset if this composable leaves the composition, so the
    // dropdown reopens closed.
    var catExpanded by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 200.dp, max = 480.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The empty string stands for no filter: it is shown as 全部, and picking 全部 sends "" back,
        // so selecting 全部 from a filtered state calls onSelectCategory("").
        if (showCategory) {
            Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 2.dp), contentAlignment = Alignment.TopStart) {
                val selDisplay = selectedCategory.ifBlank { "全部" }
                // 全部 is always first and appears once, e.g. categories ["", "全部", "萝莉音"] become
                // [全部, 萝莉音].
                val opts = listOf("全部") + categories.filter { it.isNotBlank() && it != "全部" }
                // The dropdown closes itself after each pick; the parent must feed the new
                // selectedCategory back in for the label to change.
                InlineExpandSingleSelect(
                    title = selDisplay, expanded = catExpanded, onExpandedChange = { catExpanded = it }, options = opts, selected = selDisplay, onSelect = {
                        onSelectCategory(if (it == "全部") "" else it); catExpanded = false
                    }, palette = snowNightSelectPalette
                )
            }
            Spacer(Modifier.height(6.dp))
        }
        // With no favorites, both the title and its list are skipped entirely, leaving no empty
        // header.
        if (favorites.isNotEmpty()) {
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
            // fill = false with a 200dp cap lets a short favorites list take only its own height,
            // leaving the rest of the column's 480dp limit to the weighted shared-voice list
            // below.
            LazyColumn(modifier = Modifier.weight(1f, fill = false).heightIn(max = 200.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Ids are used as lazy keys, so they must be unique within favorites; each
                // favorite is rebuilt as a SquareVoice so selecting or previewing it passes the
                // same type as the shared list.
                items(favorites, key = { it.id }) { f ->
                    val dummy = SquareVoice(id = f.id, name = f.name, model = f.model, ownerName = f.ownerName, useCount = f.useCount, previewUrl = f.previewUrl, cloneVoiceId = f.cloneVoiceId)
                    val pv = onPreviewSquare?.let { cb -> { cb(dummy) } }
                    VoiceCenterRow(
                        voiceName = f.name,
                        badge = "${f.ownerName} · 使用${f.useCount}次",
                        isSelected = currentId != null && f.id == currentId,
                        isCommon = true,
                        onPreview = pv,
                        isPreviewing = previewingId != null && previewingId == f.id,
                        isPreviewLoading = loadingId != null && loadingId == f.id,
                        onUnfavorite = { onRemoveFavorite(f) },
                        onClick = { onSelectSquare(dummy) }
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
        }
        Text(
            text = "音色广场",
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
        // Loading wins over the empty state, and the favorites above stay visible either way.
        if (loading) {
            Box(modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else if (voices.isEmpty()) {
            Box(modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp), contentAlignment = Alignment.Center) {
                Text("暂无广场音色", color = MaterialTheme.colorScheme.outline)
            }
        } else {
            // Rows here pass isCommon = false and no unfavorite action, unlike favorite rows, so
            // only favorites can be removed from this panel.
            LazyColumn(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                items(voices, key = { it.id }) { v ->
                    val pv = onPreviewSquare?.let { cb -> { cb(v) } }
                    VoiceCenterRow(
                        voiceName = v.name,
                        badge = "${v.ownerName} · 使用${v.useCount}次",
                        isSelected = currentId != null && v.id == currentId,
                        isCommon = false,
                        onPreview = pv,
                        isPreviewing = previewingId != null && previewingId == v.id,
                        isPreviewLoading = loadingId != null && loadingId == v.id,
                        onUnfavorite = null,
                        onClick = { onSelectSquare(v) }
                    )
                }
            }
        }
    }
}
