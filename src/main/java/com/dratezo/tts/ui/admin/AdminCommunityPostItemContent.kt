/*
 * Renders one admin list entry for a community post: a title row with flag badges, a metadata
 * line, a status line and a row of moderation chips. Each chip's label and the value it sends are
 * chosen from the post's current flags, so a tap asks for the opposite of what is shown. A tap
 * launches updatePost in the caller's scope. It passes along the loading flag, message, page,
 * status filter, list and total state that the screen shares with loadPosts and the paging
 * helpers. It also passes the post id and either one changed field or delete = true. The
 * composable keeps no state of its own and never writes those holders itself.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.AdminCommunityPost
import com.dratezo.tts.data.repository.CommunityAdminRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun AdminCommunityPostContent(
    post: AdminCommunityPost,
    scope: CoroutineScope,
    repository: CommunityAdminRepository,
    postLoading: MutableState<Boolean>,
    msg: MutableState<String>,
    postPage: MutableIntState,
    postStatus: MutableState<String>,
    posts: MutableState<List<AdminCommunityPost>>,
    postTotal: MutableIntState,
) {
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the title all leftover width, which pushes the badges to the right
            // end of the row.
            Text(
                post.title.toString(),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Medium,
            )
            // Flags count as set only when equal to 1, so 0 or any other value hides the badge.
            // The pinned badge has no spacer before it, while the featured and locked badges each
            // add a 4dp gap ahead of themselves.
            if (post.isPinned == 1) Text("顶", color = Color(0xFFE11D48), style = MaterialTheme.typography.labelSmall)
            if (post.isFeatured == 1) {
                Spacer(Modifier.width(4.dp))
                Text("精", color = Color(0xFFD97706), style = MaterialTheme.typography.labelSmall)
            }
            if (post.isLocked == 1) {
                Spacer(Modifier.width(4.dp))
                Text("锁", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
            }
        }
        // take(16) keeps at most the first 16 characters of createdAt and does not fail on a
        // shorter string.
        Text("${post.authorName} · ${post.createdAt.take(16)} · 浏览${post.viewCount} 赞${post.likeCount} 评${post.commentCount}", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
        Text("状态: ${post.status}", color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            // Toggle example: with isPinned = 1 the chip sends isPinned = 0, and with any other
            // value it sends 1. Only that named argument is given, so the other fields of the
            // update are left at updatePost's defaults.
            ActionChip(if (post.isPinned == 1) "取消置顶" else "置顶", onClick = {
                scope.launch { updatePost(repository, postLoading, msg, postPage, postStatus, posts, postTotal, post.id, isPinned = if (post.isPinned == 1) 0 else 1) }
            })
            ActionChip(if (post.isFeatured == 1) "取消精品" else "精品", onClick = {
                scope.launch { updatePost(repository, postLoading, msg, postPage, postStatus, posts, postTotal, post.id, isFeatured = if (post.isFeatured == 1) 0 else 1) }
            })
            // Only the exact status "hidden" offers restore, which sends "active". Any other
            // status, including an unexpected one, offers hide and sends "hidden".
            ActionChip(if (post.status == "hidden") "恢复" else "隐藏", onClick = {
                scope.launch { updatePost(repository, postLoading, msg, postPage, postStatus, posts, postTotal, post.id, status = if (post.status == "hidden") "active" else "hidden") }
            })
            ActionChip(if (post.isLocked == 1) "解锁" else "锁定", onClick = {
                scope.launch { updatePost(repository, postLoading, msg, postPage, postStatus, posts, postTotal, post.id, isLocked = if (post.isLocked == 1) 0 else 1) }
            })
            // Delete is not a toggle: it always sends delete = true and uses the danger styling.
            ActionChip("删除", danger = true, onClick = {
                scope.launch { updatePost(repository, postLoading, msg, postPage, postStatus, posts, postTotal, post.id, delete = true) }
            })
        }
    }
}
