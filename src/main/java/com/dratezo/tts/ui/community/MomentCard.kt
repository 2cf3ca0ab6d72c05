/*
 * Renders one community moment as a card with the author header, optional follow button,
 * topic-tagged text, voice or image media, an action bar, and a comment list that can expand.
 * Incoming Moment fields are turned into non-null locals, and every user choice goes out through
 * the callbacks or onAction. Card-local flags decide which sheet or dialog is open, and each is
 * drawn after the Surface only while its flag is set. Each dialog clears its own flag when closed.
 */
package com.dratezo.tts.ui.community

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.ui.community.audio.VoiceBubblePlayer

@Composable
fun MomentCard(
    m: Moment,
    isSelf: Boolean,
    onAction: (MomentAction) -> Unit,
    onAvatarClick: (Int) -> Unit = {},
    onSearchTag: (String) -> Unit = {},
    onDetail: (Moment) -> Unit = {},
    onOpenDm: (Int) -> Unit = {},
    onUseVoice: (Moment) -> Unit = {},
    isVip: Boolean = false,
    defaultShowComments: Boolean = false,
    onCommentCountChanged: (Int) -> Unit = {},
    onOpenCommentDetail: (Moment, MomentComment) -> Unit = { _, _ -> }
) {
    // The only use of this scope here is handing it to FollowToggle, so the follow request can run
    // off the click handler.
    val scope = rememberCoroutineScope()
    // Read once for the life of this card. A change to UserInfoCache.getUserId() while the card is
    // shown is not picked up.
    val myId = remember { UserInfoCache.getUserId() }
    // Null fields become empty strings or an empty list, so the branches below only need
    // isNotBlank and isEmpty checks and never a null check.
    val author = m.authorName ?: ""
    val content = m.content ?: ""
    val audioPath = m.audioPath ?: ""
    val authorAvatar = m.authorAvatar ?: ""
    val images = m.images ?: emptyList()
    // Only the first image is ever shown. With two images, only the first reaches MomentMediaCover
    // and the preview.
    val imageUrl = images.firstOrNull() ?: ""
    // Seeded from m.isFollowing only on first composition. The follow button stores what the
    // server's toggle returns here, and a later change to m does not reset it.
    val isFollowing = remember { mutableStateOf(m.isFollowing == true) }

    // Holds a kind string from the action bar. Any non-null value opens LikersSheet for that kind,
    // and setting it back to null closes the sheet.
    var likers by remember { mutableStateOf<String?>(null) }
    // The URL of the image being previewed. Non-null shows ImageViewer, and dismissing the viewer
    // clears it.
    var previewImage by remember { mutableStateOf<String?>(null) }
    var showRepost by remember { mutableStateOf(false) }
    var showDelete by remember { mutableStateOf(false) }
    var showReport by remember { mutableStateOf(false) }
    var showUserCard by remember { mutableStateOf(false) }
    // Keyed on m.id, so a card reused for a different moment goes back to defaultShowComments. A
    // change to defaultShowComments alone does not reset a card that is already shown.
    var showComments by remember(m.id) { mutableStateOf(defaultShowComments) }

    // The theme counts as dark when the background luminance is below 0.5. A black background
    // (0.0) uses the surface color, and a white one (1.0) uses the fixed card color.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val cardBg = if (isDark) MaterialTheme.colorScheme.surface else Color(0xFFF5F4EE)

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(0.dp),
        color = cardBg,
        shadowElevation = 0.dp
    ) {
        Column(Modifier.fillMaxWidth().padding(start = 14.dp, top = 6.dp, end = 14.dp, bottom = 4.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier.size(36.dp).clip(CircleShape).background(Color(0xFF8A7A5A))
                        .pointerInput(m.userId) {
                            detectTapGestures(
                                onTap = { onAvatarClick(m.userId) },
                                onLongPress = { showUserCard = true }
                            )
                        },
                    Alignment.Center
                ) {
                    if (authorAvatar.isNotBlank()) {
                        AsyncImage(model = fullAudioUrl(authorAvatar), contentDescription = "头像",
                            modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                    } else {
                        // With no avatar, the first UTF-16 character of the name is shown. An
                        // empty name shows "?".
                        Text(author.take(1).ifEmpty { "?" },
                            color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    }
                }
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(author.ifEmpty { "匿名" }, fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onSurface)
                        if (m.isAiGenerated) {
                            Spacer(Modifier.width(4.dp))
                            Surface(shape = RoundedCornerShape(4.dp), color = Color(0xFFF0EBE0)) {
                                Text("AI", color = Color(0xFF8A7A5A), fontSize = 9.sp,
                                    modifier = Modifier.padding(horizontal = 3.dp, vertical = 1.dp))
                            }
                        }
                        // Both the isSelf flag and the cached user id must fail to match the
                        // author, so your own moments never show the follow button even if only
                        // one of the two checks matches.
                        if (!isSelf && m.userId != myId) {
                            Spacer(Modifier.width(6.dp))
                            Surface(
                                onClick = FollowToggle(scope, m, isFollowing),
                                shape = RoundedCornerShape(999.dp),
                                color = if (isFollowing.value) Color(0xFFF0F0F0) else Color(0xFF8A7A5A)
                            ) {
                                Text(
                                    text = if (isFollowing.value) "已关注" else "关注",
                                    color = if (isFollowing.value) MaterialTheme.colorScheme.onSurfaceVariant else Color.White,
                                    fontSize = 9.sp, fontWeight = FontWeight.Bold,
                                    modifier = Modifier.padding(horizontal = 3.dp, vertical = 1.dp)
                                )
                            }
                        }
                    }
                    Text(timeText(m.createdAt), fontSize = 11.sp, color = MaterialTheme.colorScheme.outline)
                }
            }

            if (content.isNotBlank()) {
                Spacer(Modifier.height(10.dp))
                // Tapping the text looks up any annotation tagged "TAG" at the tapped offset. For
                // an annotation item "#music", onSearchTag receives "music". Taps outside a tag do
                // nothing.
                val annotated = highlightTopic(content)
                ClickableText(
                    text = annotated,
                    style = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, lineHeight = 22.sp),
                    onClick = { offset ->
                        val tag = annotated.getStringAnnotations("TAG", offset, offset).firstOrNull()?.item
                        if (tag != null) onSearchTag(tag.removePrefix("#"))
                    }
                )
            }

            when {
                // Branch order matters. A voice moment with no images gets the inline bubble
                // player. A moment with neither images nor audio shows no media. Any moment with
                // images lands in the else branch, whether or not it has audio.
                audioPath.isNotBlank() && images.isEmpty() -> {
                    Spacer(Modifier.height(10.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        VoiceBubblePlayer(url = audioPath, durationSec = m.audioDuration)
                        Spacer(Modifier.width(10.dp))
                        MomentVoiceSynthEntry(onUseVoice = { onUseVoice(m) })
                    }
                }
                images.isEmpty() && audioPath.isBlank() -> Unit
                else -> {
                    Spacer(Modifier.height(10.dp))
                    // A blank path becomes null here. For example, images [a, b] with no audio
                    // give audioUrl null and hasAudio false, and only image a is shown.
                    val voiceUrl = audioPath.takeIf { it.isNotBlank() }
                    MomentMediaCover(
                        imageUrl = imageUrl,
                        audioUrl = voiceUrl,
                        hasAudio = audioPath.isNotBlank(),
                        durationSec = m.audioDuration,
                        onImageClick = { previewImage = imageUrl }
                    )
                    Spacer(Modifier.height(8.dp))
                    // The voice synth entry appears under the cover in the media branch, even when
                    // there is no audio.
                    MomentVoiceSynthEntry(onUseVoice = { onUseVoice(m) })
                }
            }

            Spacer(Modifier.height(8.dp))
            // The arguments are positional. In order they are like, toggle comments, coin,
            // favorite, repost, delete, detail, report, and likers kind. Reordering the parameters
            // of MomentCardActionBar would silently connect the wrong handlers.
            MomentCardActionBar(
                m,
                isSelf,
                { onAction(MomentAction.Like(m)) },
                { showComments = !showComments },
                { onAction(MomentAction.Coin(m)) },
                { onAction(MomentAction.Favorite(m)) },
                { showRepost = true },
                { showDelete = true },
                { onDetail(m) },
                { showReport = true },
                { likers = it }
            )

            // The enter animation runs 320 ms expand with 220 ms fade. The exit runs 260 ms shrink
            // with 180 ms fade, so the content fades out before it finishes collapsing.
            AnimatedVisibility(
                visible = showComments,
                enter = expandVertically(animationSpec = tween(320)) +
                    fadeIn(animationSpec = tween(220)),
                exit = shrinkVertically(animationSpec = tween(260)) +
                    fadeOut(animationSpec = tween(180))
            ) {
                // AnimatedVisibility removes this content from composition once the exit animation
                // ends, so any state remembered inside it is lost each time the comments are
                // collapsed.
                MomentCardCommentsContent(
                    moment = m,
                    isVip = isVip,
                    onAvatarClick = onAvatarClick,
                    onCommentCountChanged = onCommentCountChanged,
                    onOpenCommentDetail = { mm, comment -> onOpenCommentDetail(mm, comment) }
                )
            }
        }
    }

    // These overlays sit after the Surface, not inside it, so they are drawn on top of the card
    // and not laid out in its column.
    likers?.let { kind ->
        LikersSheet(
            momentId = m.id,
            kind = kind,
            onDismiss = { likers = null },
            onUserClick = { userId -> onAvatarClick(userId) }
        )
    }

    previewImage?.let { url ->
        ImageViewer(url = url, onDismiss = { previewImage = null })
    }

    if (showDelete) {
        // Here the flag is cleared before the delete is sent, so the dialog is gone even if the
        // handler removes this card.
        AppConfirmDialog(
            title = "删除动态",
            message = "确定删除该动态？删除后不可恢复。",
            onConfirm = { showDelete = false; onAction(MomentAction.Delete(m)) },
            onDismiss = { showDelete = false }
        )
    }
    if (showReport) {
        // Here the report is sent first and then the dialog closes. The reason may be empty, and
        // it is passed on unchanged.
        AppPromptDialog(
            title = "举报动态",
            message = "请填写举报原因（可留空）",
            onConfirm = { reason -> onAction(MomentAction.Report(m, reason)); showReport = false },
            onDismiss = { showReport = false }
        )
    }
    if (showUserCard) {
        // A long press on the avatar opens this dialog. Its open-user and message actions reuse
        // the card's onAvatarClick and onOpenDm callbacks.
        UserCardDialog(
            userId = m.userId,
            onDismiss = { showUserCard = false },
            onOpenUser = { userId -> onAvatarClick(userId) },
            onOpenDm = { userId -> onOpenDm(userId) }
        )
    }
    // === 转发对话框 ===
    if (showRepost) {
        // The text the dialog returns goes to MomentAction.Repost with the original moment, and
        // then the dialog closes.
        MomentRepostDialog(
            moment = m,
            onDismiss = { showRepost = false },
            onSubmit = { ment -> onAction(MomentAction.Repost(m, ment)); showRepost = false }
        )
    }
}
