/*
 * Draws, inside a lazy list item, a header row with the count of visible display rows on the left
 * and the sort tab pushed to the right. The tab shows the current sort value. Changes from the tab
 * go to a SortChangeHandler built from the same sort state, scope, top-comment state, actions and
 * moment id, so this header never writes the sort itself.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.data.model.MomentComment

import kotlinx.coroutines.CoroutineScope

/**
 * Comment-count header with the sort tab.
 *
 *   - "相关回复共 N 条" (count = visible rows)
 *   - `CommentSortTab` right-aligned
 */
@Composable
internal fun LazyItemScope.CommentSortHeader(
    display: List<DisplayRow>,
    sort: MutableState<String>,
    scope: CoroutineScope,
    topComment: MutableState<MomentComment?>,
    actions: CommentActions,
    momentId: Int
) {
            // Rows whose visible flag is false are left out, so with 5 rows of which 2 are not
            // visible the text reads 3.
            val visibleCount = display.count { it.visible }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "相关回复共${visibleCount}条",
                    color = Color(0xFF888888),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
                // The weight takes all leftover width, which keeps the sort tab at the row's right
                // edge.
                Spacer(Modifier.weight(1f))
                CommentSortTab(
                    sort = sort.value,
                    onSortChange = SortChangeHandler(sort, scope, topComment, actions, momentId),
                )
            }

    }
