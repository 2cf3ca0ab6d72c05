/*
 * Holds the feed's display pieces: an empty-state hint, a hot-topics strip, the
 * search/points/category header, the share entry, the welcome-task card and the post cards. Apart
 * from scroll positions and the header's bounce scale, they keep no state. Values arrive as
 * arguments and user actions leave through callbacks. Topic taps also write the chosen name into
 * TopicTarget.topic before calling back.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.model.CommunityPost
import com.dratezo.tts.data.model.CommunityTopic

/** 列表为空时的居中提示。 */
@Composable
fun EmptyHint(text: String) {
    // The vertical padding gives the hint some height even when the surrounding list has no items.
    Box(Modifier.fillMaxWidth().padding(vertical = 48.dp), contentAlignment = Alignment.Center) {
        Text(text, color = MaterialTheme.colorScheme.outline, fontSize = 14.sp)
    }
}

/** 推荐页顶部的热门话题，横向滚动。 */
@Composable
fun HotTopicsCarousel(topics: List<CommunityTopic>, onTopicClick: (String) -> Unit) {
    // With no topics the strip is left out entirely instead of drawing an empty padded row.
    if (topics.isEmpty()) return
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each chip sets TopicTarget.topic first and then calls onTopicClick with the same name,
        // so the shared value is already set when the callback runs.
        topics.forEach { tp ->
            Surface(onClick = { TopicTarget.topic = tp.name; onTopicClick(tp.name) }, shape = RoundedCornerShape(999.dp), color = Color.White.copy(alpha = .18f)) {
                Text("#${tp.name}#", color = Color.White, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp))
            }
        }
    }
}

/** 搜索入口、积分与分类 chips；分类 chip 交出 (key, label)。 */
@Composable
fun FilterRow(onSearch: () -> Unit, onPickCat: () -> Unit, welcomePoints: Int, welcomeBounceKey: Int, onCategoryClick: (String, String) -> Unit) {
    // The returned scale multiplies the 11 sp size of the points text. Its only input is
    // welcomeBounceKey.
    val scale = rememberClaimBounceScale(welcomeBounceKey)
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The search prompt is plain text, not a text field. The whole weighted area is
            // clickable and only calls onSearch.
            Text("搜索讨论用户…", color = Color.White, fontSize = 12.sp, modifier = Modifier.weight(1f).clickable { onSearch() }.padding(vertical = 8.dp))
            Text("$welcomePoints 积分", color = Color(0xFFEDEBE2), fontSize = 11.sp * scale)
        }
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Only the first four categories appear inline, and the trailing ellipsis chip calls
            // onPickCat for the rest. selected is fixed to false, so these chips never show a
            // selected state.
            MOMENT_CATEGORIES.take(4).forEach { (k, lbl) ->
                FilterChip(selected = false, onClick = { onCategoryClick(k, lbl) }, label = { Text(lbl, fontSize = 12.sp) })
            }
            FilterChip(selected = false, onClick = onPickCat, label = { Text("…", fontSize = 12.sp) })
        }
    }
}

/** 「分享声音」入口：去 TTS 页合成后发布。 */
@Composable
fun ShareBox(onOpenTts: () -> Unit, isVip: Boolean) {
    Surface(onClick = onOpenTts, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(14.dp), color = Color(0x33243347)) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("用声音分享此刻", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            // The limit shown is text only and depends solely on isVip: 120 seconds for VIP users,
            // 60 seconds otherwise.
            Text(if (isVip) "语音上限 120 秒" else "语音上限 60 秒", color = Color(0xFFC8D2C8), fontSize = 11.sp)
        }
    }
}

/** 新人欢迎任务：未领取时可点「领取」。 */
@Composable
fun WelcomeTaskCard(claimed: Boolean, fxCount: Int, onClaim: () -> Unit) {
    Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
        // The burst is drawn first, so it sits behind the row. matchParentSize sizes it to the
        // card without affecting how the Box measures itself.
        WelcomeGoldBurst(trigger = fxCount, modifier = Modifier.matchParentSize())
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("🎉 新人欢迎礼", color = Color(0xFFE9C46A), fontSize = 13.sp, modifier = Modifier.weight(1f))
            // Once claimed, the button is disabled and shows the claimed label. The +100 in the
            // label is fixed text and is not read from any value.
            TextButton(onClick = onClaim, enabled = !claimed) { Text(if (claimed) "已领取" else "领取 +100 积分") }
        }
    }
}

/** 贴吧帖子卡片：标题、摘要、作者与热度。 */
@Composable
fun PostCard(post: CommunityPost, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp)) {
        Text(post.title.orEmpty(), color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
            maxLines = 1, overflow = TextOverflow.Ellipsis)
        // plainText converts the content according to contentFormat before display. A blank result
        // hides the two-line summary.
        val body = plainText(post.content.orEmpty(), post.contentFormat)
        if (body.isNotBlank()) Text(body, color = MaterialTheme.colorScheme.outline, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(post.authorName.orEmpty(), color = MaterialTheme.colorScheme.outline, fontSize = 11.sp)
            Spacer(Modifier.width(8.dp))
            Text(timeText(post.createdAt), color = MaterialTheme.colorScheme.outline, fontSize = 11.sp)
            // The weighted spacer pushes the view and like counts to the right edge.
            Spacer(Modifier.weight(1f))
            Text("${post.viewCount} 浏览 · ${post.likeCount} 赞", color = MaterialTheme.colorScheme.outline, fontSize = 11.sp)
        }
    }
}

/** 列表里的帖子：卡片 + 点赞 / 评论 / 作者入口。 */
@Composable
fun CommunitySnsPostCard(
    post: CommunityPost,
    onLike: () -> Unit,
    onCommentLike: (Int) -> Unit,
    onComment: (Int) -> Unit,
    onOpenUser: (Int) -> Unit,
    onOpenDetail: (Int) -> Unit,
    onOpenDm: (Int) -> Unit,
) {
    Column {
        // Tapping the card opens the detail view by post id; the row below handles like, comment
        // and author.
        PostCard(post) { onOpenDetail(post.id) }
        Row(Modifier.padding(horizontal = 8.dp)) {
            // The label reflects post.liked and likeCount as passed in. Nothing here changes them,
            // so the caller must supply an updated post after onLike.
            TextButton(onClick = onLike) { Text(if (post.liked) "已赞 ${post.likeCount}" else "赞 ${post.likeCount}", fontSize = 12.sp) }
            TextButton(onClick = { onComment(post.id) }) { Text("评论", fontSize = 12.sp) }
            // The author button falls back to a generic label when the name is null or blank.
            TextButton(onClick = { onOpenUser(post.userId) }) { Text(post.authorName.orEmpty().ifBlank { "作者" }, fontSize = 12.sp) }
        }
    }
}
