/*
 * Draws one comment of a moment as an avatar beside a text column, and passes every tap back to
 * the caller through callbacks rather than changing any state itself. Null fields of MomentComment
 * are turned into empty strings once at the top, and each optional piece (badge, reply target,
 * text, audio, like counts, conversation link) shows only when its value is non-blank or positive.
 * The like and dislike taps both go through onLike and differ only in the CommentLikeDir passed.
 * Delete or report is chosen from isSelf and whether onReport was given.
 */
package com.dratezo.tts.ui.community.comment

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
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
import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.ui.community.audio.MomentAudioPlayer
import com.dratezo.tts.ui.community.fullAudioUrl

/**
 * isSelf defaults to the comment's own isAuthor flag, so a caller can override who may delete
 * without changing the model. onReport and onOpenConversation are nullable because passing null
 * hides the matching link entirely, while the other callbacks default to no-ops and keep their
 * links visible.
 */
@Composable
fun CommentRow(
    c: MomentComment,
    isSelf: Boolean = c.isAuthor,
    isReply: Boolean = false,
    onReply: (MomentComment) -> Unit,
    onLike: (MomentComment, CommentLikeDir) -> Unit,
    onDelete: (MomentComment) -> Unit = {},
    onReport: ((MomentComment) -> Unit)? = null,
    onShowLikers: (MomentComment) -> Unit = {},
    onOpenUser: (Int) -> Unit,
    onOpenConversation: ((MomentComment) -> Unit)? = null,
    isDark: Boolean = false,
) {
    // Null fields become plain strings here so the isNotBlank checks below can decide what to draw
    // without null checks; replies falls back to an empty list for the same reason.
    val authorName = c.authorName ?: "匿名"
    val content = c.content ?: ""
    val audioPath = c.audioPath ?: ""
    val timeText = commentTimeText(c.createdAt)
    val badge = badgeText(c.authorBadge)
    val replyToName = c.replyToName ?: ""
    val replies = c.replies.orEmpty()
    // A reply is indented 24dp from the start, so nested replies sit visibly under their parent
    // while top-level comments start flush.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = if (isReply) 24.dp else 0.dp, top = 8.dp, end = 16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The avatar circle opens the author's profile by userId, whether it shows an image or the
        // fallback letter.
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(Color(0xFFE7E0F7))
                .clickable { onOpenUser(c.userId) },
            contentAlignment = Alignment.Center,
        ) {
            // A null avatar is treated like a blank one, so only a non-blank path loads a remote
            // image; the path is resolved through fullAudioUrl before loading.
            if (!(c.authorAvatar ?: "").isBlank()) {
                AsyncImage(
                    model = fullAudioUrl(c.authorAvatar ?: ""),
                    contentDescription = "头像",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // The fallback shows the first character of the name; an empty but non-null
                // authorName gives take(1) == "", so ifEmpty turns it into "?", while "Alice"
                // would give "A".
                Text(
                    text = authorName.take(1).ifEmpty { "?" },
                    color = if (isDark) Color(0xFFB9A8F5) else Color(0xFF6B4FBB),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Spacer(Modifier.width(8.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = authorName,
                    color = if (isDark) Color(0xFF9FB2CC) else Color(0xFF2353A8),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // badgeText's result is shown only when non-blank, so a comment without a badge
                // draws neither the chip nor its spacer.
                if (badge.isNotBlank()) {
                    Spacer(Modifier.width(4.dp))
                    Surface(
                        shape = RoundedCornerShape(4.dp),
                        color = Color(0xFFFFE9EC),
                    ) {
                        Text(
                            text = badge,
                            modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
                            color = if (isDark) Color(0xFFFF8FA3) else Color(0xFFE6446E),
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                // The reply target label appears only for comments that answer someone, placed
                // after the name and badge on the same line.
                if (replyToName.isNotBlank()) {
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = "回复 @$replyToName",
                        color = if (isDark) Color(0xFF8A94A6) else Color(0xFF6B6B6B),
                        fontSize = 12.sp,
                    )
                }
            }
            // A voice-only comment may have blank text, so the text block and its spacer are
            // skipped rather than leaving an empty gap.
            if (content.isNotBlank()) {
                Spacer(Modifier.height(2.dp))
                Text(
                    text = content,
                    color = if (isDark) Color(0xFFC9D2E0) else Color(0xFF333333),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )
            }
            // The audio player is added only when there is a path, and gets the stored duration
            // from the comment alongside it.
            if (audioPath.isNotBlank()) {
                Spacer(Modifier.height(4.dp))
                MomentAudioPlayer(
                    audioPath,
                    c.audioDuration,
                )
            }
            Spacer(Modifier.height(3.dp))
            // The action row reads left to right as time, reply link, a flexible gap, like,
            // dislike, then delete or report.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = timeText,
                    color = if (isDark) Color(0xFF7A8799) else Color(0xFF999999),
                    fontSize = 11.sp,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = "回复",
                    modifier = Modifier
                        .clickable { onReply(c) }
                        .padding(horizontal = 2.dp),
                    color = if (isDark) Color(0xFFA78BFA) else Color(0xFF7C5CF6),
                    fontSize = 11.sp,
                )
                // This weighted spacer takes all free width, pushing the like, dislike and delete
                // controls to the end of the row.
                Spacer(Modifier.weight(1f))
                // The whole heart group is one tap target that sends LIKE, so the icon and the
                // space around it both count.
                Row(
                    modifier = Modifier.clickable { onLike(c, CommentLikeDir.LIKE) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = if (c.liked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
                        contentDescription = null,
                        modifier = Modifier.size(13.dp),
                        tint = if (c.liked) Color(0xFFE53935) else Color(0xFFAAAAAA),
                    )
                    // The count is hidden at zero so an unliked comment shows only the heart.
                    // Because the count Text has its own clickable inside the Row's clickable, a
                    // tap on the number goes to onShowLikers instead of onLike.
                    if (c.likeCount > 0) {
                        Spacer(Modifier.width(2.dp))
                        Text(
                            text = c.likeCount.toString(),
                            modifier = Modifier.clickable { onShowLikers(c) },
                            color = if (c.liked) Color(0xFFE53935) else Color(0xFFAAAAAA),
                            fontSize = 11.sp,
                        )
                    }
                }
                Spacer(Modifier.width(10.dp))
                // The dislike group mirrors the like group but sends DISLIKE, and its count has no
                // clickable of its own, so a tap on it still counts as a dislike.
                Row(
                    modifier = Modifier.clickable { onLike(c, CommentLikeDir.DISLIKE) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = Icons.Filled.ThumbDown,
                        contentDescription = null,
                        modifier = Modifier.size(13.dp),
                        tint = if (c.disliked) Color(0xFFE53935) else Color(0xFFAAAAAA),
                    )
                    if (c.dislikeCount > 0) {
                        Spacer(Modifier.width(2.dp))
                        Text(
                            text = c.dislikeCount.toString(),
                            color = if (isDark) Color(0xFF7A8799) else Color(0xFFAAAAAA),
                            fontSize = 11.sp,
                        )
                    }
                }
                Spacer(Modifier.width(6.dp))
                // Delete takes priority: when isSelf is true the report link is never shown, even
                // if onReport is given.
                if (isSelf) {
                    Text(
                        text = "删除",
                        modifier = Modifier
                            .clickable { onDelete(c) }
                            .padding(horizontal = 2.dp),
                        color = if (isDark) Color(0xFF7A8799) else Color(0xFF999999),
                        fontSize = 11.sp,
                    )
                } else if (onReport != null) {
                    // 他人的评论可举报（同帖子评论行）
                    Text("举报", modifier = Modifier.clickable { onReport(c) }.padding(horizontal = 2.dp),
                        color = if (isDark) Color(0xFF7A8799) else Color(0xFF999999), fontSize = 11.sp)
                }
            }
            // The conversation link needs both non-empty replies and a callback; a caller that
            // passes no onOpenConversation hides it even for comments with replies.
            if (replies.isNotEmpty() && onOpenConversation != null) {
                Text(
                    text = "查看对话",
                    modifier = Modifier
                        .clickable { onOpenConversation(c) }
                        .padding(top = 4.dp),
                    color = if (isDark) Color(0xFFA78BFA) else Color(0xFF7C5CF6),
                    fontSize = 12.sp,
                )
            }
        }
    }
}
