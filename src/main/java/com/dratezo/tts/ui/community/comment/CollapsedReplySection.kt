/*
 * Renders the replies under one top-level comment as a collapsible, paged block. The replies are
 * flattened into one list, one of them is picked and shortened as a preview, and the rest sit in
 * an expandable section. Two pieces of local remembered state drive that section: the expanded
 * flag and a page count that adds ten rows per page. Both are reset when the section opens and
 * when it closes.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.MomentComment

/**
 * 回复（二/三级评论）的可折叠区域。
 *
 * - 0 条回复：不显示
 * - 1 条回复：直接平铺一条 [CommentRow]
 * - ≥2 条回复：先显示一条内容截断的预览回复和「查看N条评论」link；展开后显示其余回复，
 *   每页 10 条，每次「点击查看更多评论」再多显示一页。收起时回到第一页。
 */
@Composable
fun CollapsedReplySection(
    top: MomentComment,
    onReply: (MomentComment) -> Unit,
    onLike: (MomentComment, CommentLikeDir) -> Unit,
    onOpenUser: (Int) -> Unit = {},
    isDark: Boolean = false,
) {
    // Keyed on top, so flattening reruns only when the top comment changes; expanded and pageCount
    // are unkeyed and carry over to a new top.
    val flat = remember(top) { flattenReplies(top) }
    var expanded by remember { mutableStateOf(false) }
    var pageCount by remember { mutableStateOf(1) }
    if (flat.isEmpty()) return
    if (flat.size == 1) {
        val r = flat.first()
        CommentRow(
            c = r,
            isSelf = r.isAuthor,
            isReply = true,
            onReply = onReply,
            onLike = onLike,
            onOpenUser = onOpenUser,
            isDark = isDark,
        )
        return
    }
    // If no preview can be picked, nothing renders, not even the other replies.
    val previewRaw = remember(flat) { pickPreviewReply(flat) } ?: return
    val preview = remember(previewRaw) {
        // Truncation works on a copy, so only the displayed text is shortened and the id used for
        // filtering below is unchanged.
        previewRaw.copy(content = truncateText10(previewRaw.content))
    }
    val rest = remember(flat, previewRaw) {
        // Filtering by id drops every entry sharing the preview's id; with 5 flattened replies,
        // rest normally holds 4.
        flat.filter { it.id != previewRaw.id }
    }
    // take clamps to the list size: with 25 in rest, page 2 shows 20 and page 3 shows all 25.
    val visibleRest = rest.take(10 * pageCount)
    val linkColor = if (isDark) Color(0xFFA78BFA) else Color(0xFF7C5CF6)
    Column {
        CommentRow(
            c = preview,
            isSelf = preview.isAuthor,
            isReply = true,
            onReply = onReply,
            onLike = onLike,
            onOpenUser = onOpenUser,
            isDark = isDark,
        )
        com.dratezo.tts.ui.common.ExpandableSection(visible = expanded) {
            visibleRest.forEach { r ->
                CommentRow(
                    c = r,
                    isSelf = r.isAuthor,
                    isReply = true,
                    onReply = onReply,
                    onLike = onLike,
                    onOpenUser = onOpenUser,
                    isDark = isDark,
                )
            }
            // The load-more link disappears once every reply is visible; with 25 replies it shows
            // on pages 1 and 2 only.
            if (visibleRest.size < rest.size) {
                androidx.compose.material3.Text(
                    text = "点击查看更多评论",
                    color = linkColor, fontSize = 12.sp,
                    modifier = Modifier
                        .padding(start = 24.dp, top = 4.dp)
                        .clickable { pageCount += 1 },
                )
            }
            androidx.compose.foundation.layout.Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, end = 16.dp, top = 2.dp, bottom = 2.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                androidx.compose.material3.Text(
                    text = "收起",
                    color = linkColor, fontSize = 12.sp,
                    modifier = Modifier.clickable {
                        expanded = false
                        // Resetting here means a later expand starts again at ten replies.
                        pageCount = 1
                    },
                )
            }
        }
        // The count excludes the preview, so 5 flattened replies read as 4.
        if (!expanded) {
            androidx.compose.material3.Text(
                text = "查看${rest.size}条评论",
                color = linkColor, fontSize = 12.sp, fontWeight = FontWeight.Medium,
                modifier = Modifier
                    .padding(start = 24.dp, top = 4.dp, bottom = 4.dp)
                    .clickable {
                        expanded = true
                        // Also reset on expand, so opening always begins at the first page.
                        pageCount = 1
                    },
            )
        }
    }
}
