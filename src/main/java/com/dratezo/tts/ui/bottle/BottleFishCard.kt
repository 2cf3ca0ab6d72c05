/*
 * Renders one fished sound bottle as a card with a header (avatar or initial, name, fished count,
 * anonymous tag), up to three lines of content, a row of like, comment, favorite and share
 * actions, and an inline comment section when showComments is true. Like and favorite change local
 * state at once, then call AppServices.communityRepo in a coroutine from rememberCoroutineScope.
 * Only a failed like is rolled back. The caller owns comment visibility through showComments and
 * onToggleComments, while the card keeps the share sheet's visibility in its own state.
 */
package com.dratezo.tts.ui.bottle

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarOutline
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.community.fullAudioUrl
import kotlinx.coroutines.launch

@Composable
fun BottleFishCard(
    bottle: SoundBottle,
    showComments: Boolean,
    onToggleComments: () -> Unit,
    modifier: Modifier = Modifier,
    onOpenConversation: (MomentComment) -> Unit = {},
) {
    // Captured so the like coroutine can show its failure Toast.
    val ctx = LocalContext.current
    // The scope is bound to this composable, so like or favorite requests still running are
    // cancelled when the card leaves composition.
    val scope = rememberCoroutineScope()
    // Keyed by the bottle, so a newly fished bottle starts afresh: liked and favorited false,
    // likeCount from bottle.likeCount.
    var liked by remember(bottle.id) { mutableStateOf(false) }
    var favorited by remember(bottle.id) { mutableStateOf(false) }
    var likeCount by remember(bottle.id) { mutableIntStateOf(bottle.likeCount) }
    // Unlike the states above, this is not keyed by bottle.id. The share button sets it, and only
    // the sheet's onDismiss clears it.
    var showShare by remember { mutableStateOf(false) }

    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        color = Color(0x55101A2A),
        shadowElevation = 0.dp,
        border = BorderStroke(1.dp, Color(0x2EFFFFFF)),
    ) {
        // With comments shown, the column fills the surface so the comment section's weight(1f)
        // can take the remaining height. Otherwise the card wraps its content.
        Column(modifier = if (showComments) Modifier.fillMaxSize().padding(16.dp) else Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier.size(40.dp).clip(CircleShape).background(Color(0xFF2A3350)),
                    contentAlignment = Alignment.Center,
                ) {
                    // A blank avatar path falls back to the first character of the author name, so
                    // "Ab" shows "A". An empty name shows "?".
                    if (bottle.authorAvatar.isNotBlank()) {
                        AsyncImage(
                            model = fullAudioUrl(bottle.authorAvatar),
                            contentDescription = "头像",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        Text(
                            bottle.authorName.take(1).ifEmpty { "?" },
                            color = Color(0xFF9FB2CC),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                Spacer(Modifier.width(10.dp))
                // weight(1f) makes the name column take the width between the avatar and the
                // anonymous tag, which pushes the tag to the row's end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(bottle.authorName.ifEmpty { "神秘声音" }, color = Color(0xFF9FB2CC), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    // The fished-count line appears only when the count is positive, so zero hides
                    // it.
                    if (bottle.fishedCount > 0) {
                        Text("已被捞起 ${bottle.fishedCount} 次", color = Color(0xFF999999), fontSize = 11.sp)
                    }
                }
                if (bottle.anonymous) {
                    Text(
                        "匿名",
                        modifier = Modifier.background(Color(0xFFF1F1F1), RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 2.dp),
                        color = Color(0xFF7A8799),
                        fontSize = 10.sp,
                    )
                }
            }

            Spacer(Modifier.height(12.dp))

            // Blank content drops both the text and its trailing spacer, leaving the action row
            // 12dp below the header instead of 24dp.
            if (bottle.content.isNotBlank()) {
                Text(
                    bottle.content,
                    color = Color(0xFFC9D2E0),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(12.dp))
            }

            Row(verticalAlignment = Alignment.CenterVertically) {
                // Optimistic like. The first tap sets liked and raises the count before the
                // request, so 7 becomes 8. If likeMoment returns ApiResult.Error, both go back to
                // false and 7 and a short Toast appears. While liked is true, taps do nothing, so
                // this card never sends an unlike.
                ActionBtn(Icons.Default.ThumbUp, likeCount.toString(), "点赞", if (liked) Color(0xFF7C5CF6) else Color(0xFF7A8799)) {
                    if (!liked) {
                        liked = true; likeCount++
                        scope.launch { if (AppServices.communityRepo.likeMoment(bottle.id) is ApiResult.Error) { liked = false; likeCount-- ; Toast.makeText(ctx, "操作失败", Toast.LENGTH_SHORT).show() } }
                    }
                }
                Spacer(Modifier.width(14.dp))
                // Shows bottle.commentCount as received. Comments posted in the section below do
                // not change this number.
                ActionBtn(Icons.Outlined.ChatBubbleOutline, bottle.commentCount.toString(), "评论", Color(0xFF888888)) {
                    onToggleComments()
                }
                Spacer(Modifier.width(14.dp))
                // Every tap flips the star locally and calls favoriteMoment. The call's result is
                // not read, so the star reflects only the local toggle.
                ActionBtn(if (favorited) Icons.Default.Star else Icons.Default.StarOutline, "", "收藏", if (favorited) Color(0xFFC9A227) else Color(0xFF888888)) {
                    favorited = !favorited; scope.launch { AppServices.communityRepo.favoriteMoment(bottle.id) }
                }
                Spacer(Modifier.width(14.dp))
                // An empty count makes ActionBtn show only the icon and label.
                ActionBtn(Icons.Rounded.Share, "", "分享", Color(0xFF888888)) { showShare = true }
            }

            // The comment section fills the height left below the action row. Its onClose uses the
            // same callback as the comment button, so either one collapses it.
            if (showComments) {
                Spacer(Modifier.height(8.dp))
                InlineCommentSection(
                    momentId = bottle.id,
                    onClose = onToggleComments,
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    onOpenConversation = onOpenConversation,
                )
            }
        }
    }

    // The sheet is emitted after the Surface rather than inside it, and only while showShare is
    // true.
    if (showShare) {
        BottleShareSheet(bottle = bottle, onDismiss = { showShare = false })
    }
}

/**
 * The whole icon, count and label row is the click target. A blank count also skips its 3dp
 * spacer, so favorite and share render icon then label. The icon has no content description, which
 * leaves the label text to carry the meaning.
 */
@Composable
private fun RowScope.ActionBtn(icon: ImageVector, count: String, label: String, tint: Color, onClick: () -> Unit) {
    Row(modifier = Modifier.clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, modifier = Modifier.size(18.dp), tint = tint)
        if (count.isNotBlank()) { Spacer(Modifier.width(3.dp)); Text(count, color = tint, fontSize = 12.sp) }
        Spacer(Modifier.width(3.dp))
        Text(label, color = Color(0xFF888888), fontSize = 11.sp)
    }
}
