/*
 * Renders one community comment as an avatar-and-text row, then renders each of its replies by
 * calling itself nested inside the text column. The row reads display fields from the comment
 * object. It wires the like, liker-list, reply, delete and report taps to the caller's lambdas. No
 * state is kept here, so each recomposition rebuilds the row entirely from the comment passed in.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.model.CommunityComment

/** 帖子详情底部评论项：多级 replies 递归 threading 嵌套。
 *  depth=0 主评论，展开 replies 时 depth+1 继续左缩进 + 递归。
 *  回调转发：任一层按钮触发时都传给当前 comment。
 */
@Composable
fun PostCommentRow(
    c: CommunityComment,
    isSelf: Boolean,
    depth: Int = 0,
    onLike: (CommunityComment) -> Unit,
    onReply: (CommunityComment) -> Unit,
    onDelete: (CommunityComment) -> Unit,
    onReport: (CommunityComment) -> Unit = {},
    onShowLikers: (CommunityComment) -> Unit = {},
) {
    // A null name falls back to the placeholder, and both the header and the avatar initial read
    // this value.
    val authorName = c.authorName ?: "匿名"
    val content = c.content ?: ""
    // The nested row sits inside the parent's text column, so indents add up. At depth 1, the
    // parent's 12dp padding, 26dp avatar and 8dp spacer give 46dp, and the child's own 24dp
    // padding puts it at 70dp.
    Row(
        Modifier.fillMaxWidth().padding(start = (12 + depth * 12).dp, end = 16.dp, top = 6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            Modifier.size(26.dp).clip(CircleShape)
                .background(Color(0xFF3D4A3F)),
            contentAlignment = Alignment.Center,
        ) {
            // Blank avatar strings count as missing, so the elvis below only satisfies the
            // nullable type.
            if (!c.authorAvatar.isNullOrBlank()) {
                AsyncImage(
                    model = fullAudioUrl(c.authorAvatar ?: ""), contentDescription = "头像",
                    modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop,
                )
            } else {
                // An empty but non-null author name gives an empty take(1), so the circle shows
                // "?" instead of nothing.
                Text(authorName.take(1).ifEmpty { "?" }, color = Color.White, fontSize = 12.sp)
            }
        }
        Spacer(Modifier.width(8.dp))
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(authorName, color = Color(0xFF333333), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                if (!c.authorBadge.isNullOrBlank()) {
                    Spacer(Modifier.width(4.dp))
                    Text(c.authorBadge ?: "", color = Color(0xFF7C5CF6), fontSize = 9.sp)
                }
                // The reply target is shown only when the name is non-blank, so top-level comments
                // with no target omit it.
                if (!c.replyToName.isNullOrBlank()) {
                    Spacer(Modifier.width(4.dp))
                    Text("回复 @${c.replyToName ?: ""}", color = Color(0xFF7C5CF6), fontSize = 11.sp)
                }
                Spacer(Modifier.width(4.dp))
                Text(timeText(c.createdAt), color = Color(0xFF999999), fontSize = 10.sp)
            }
            // Whitespace-only content skips the body line, leaving just the header and action row.
            if (content.isNotBlank()) {
                Text(content, color = Color(0xFF333333), fontSize = 13.sp)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Tapping the heart likes; tapping the count opens the liker list.
                Text("♡", color = if (c.liked) Color(0xFF7C5CF6) else Color(0xFF999999), fontSize = 11.sp,
                    modifier = Modifier.clickable { onLike(c) }.padding(end = 2.dp))
                // The count and the heart share one color rule, so both turn purple together when
                // c.liked is true.
                Text(
                    "${c.likeCount}",
                    color = if (c.liked) Color(0xFF7C5CF6) else Color(0xFF999999),
                    fontSize = 11.sp,
                    modifier = Modifier.clickable { onShowLikers(c) }.padding(end = 10.dp),
                )
                Text("回复", color = Color(0xFF7C5CF6), fontSize = 11.sp, modifier = Modifier.clickable { onReply(c) }.padding(end = 10.dp))
                // Delete is offered only for the current user's own comment, while report is
                // always shown.
                if (isSelf) {
                    Text("删除", color = Color(0xFF999999), fontSize = 11.sp, modifier = Modifier.clickable { onDelete(c) }.padding(end = 10.dp))
                }
                Text("举报", color = Color(0xFF999999), fontSize = 11.sp, modifier = Modifier.clickable { onReport(c) })
            }
            // 递归展开 replies，逐级缩进
            c.replies?.forEach { r ->
                Spacer(Modifier.height(2.dp))
                // Each reply's isSelf is worked out again from the cached user id instead of
                // copying the parent's flag, so ownership is checked per comment. A null replies
                // list renders no children.
                PostCommentRow(
                    c = r, isSelf = (r.userId == UserInfoCache.getUserId()), depth = depth + 1,
                    onLike = onLike, onReply = onReply, onDelete = onDelete,
                    onReport = onReport, onShowLikers = onShowLikers,
                )
            }
        }
    }
}
