/*
 * Renders a vertical column of feed controls: a circular avatar with a follow badge on it, then
 * like, comment, coin, favorite and more buttons. The caller owns all state. Counts and the liked,
 * favorited and following flags come in as parameters, and each tap goes straight to the matching
 * callback without changing anything here. Each action button is drawn by the private ActionItem,
 * which tints its icon by an active flag and shows a shortened count below it.
 */
package com.dratezo.tts.ui.community.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.MonetizationOn
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.Icon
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
import com.dratezo.tts.ui.community.fullAudioUrl

/**
 * Holds no state of its own, so a tap only shows its effect after the caller passes updated counts
 * or flags and the column recomposes.
 */
@Composable
fun FeedActionColumn(
    avatarText: String,
    avatarUrl: String,
    likeCount: Int,
    commentCount: Int,
    coinCount: Int,
    favoriteCount: Int,
    liked: Boolean,
    favorited: Boolean,
    following: Boolean,
    onAvatar: () -> Unit,
    onFollow: () -> Unit,
    onLike: () -> Unit,
    onComment: () -> Unit,
    onCoin: () -> Unit,
    onFavorite: () -> Unit,
    onMore: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // spacedBy puts 8dp between every child, including on both sides of the spacer below, so the
    // avatar and the like button end up 30dp apart.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // 头像 + 关注按钮
        Box(
            modifier = Modifier.clickable { onAvatar() },
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .border(2.dp, Color.White, CircleShape)
                    .clip(CircleShape)
                    .background(Color(0xFFD9D2C0)),
                contentAlignment = Alignment.Center,
            ) {
                // A blank or whitespace-only URL falls back to the initial letter, so the circle
                // shows text instead of an image.
                if (avatarUrl.isNotBlank()) {
                    AsyncImage(
                        model = fullAudioUrl(avatarUrl),
                        contentDescription = "头像",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    // take(1) keeps only the first character, so "abc" shows "a", and an empty
                    // avatarText leaves the circle showing only its background colour.
                    Text(avatarText.take(1), color = Color(0xFF4A4638), fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            // 关注小按钮
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .align(Alignment.BottomCenter)
                    .offset(y = 8.dp)
                    .clip(CircleShape)
                    .background(if (following) Color(0xFF5B5660) else Color(0xFF9A8B6E))
                    .clickable { onFollow() },
                contentAlignment = Alignment.Center,
            ) {
                // The badge shows a check mark when following and a plus otherwise, and its
                // background colour above switches on the same flag.
                Text(if (following) "✓" else "＋", color = Color(0xFF4A4638), fontSize = 12.sp)
            }
        }
        
        // The follow badge is pushed 8dp down with offset, which does not enlarge the avatar box's
        // measured size. This gap keeps the badge from overlapping the like button.
        Spacer(Modifier.height(14.dp))
        
        // 动作按钮
        ActionItem(
            vector = Icons.Outlined.Favorite,
            count = likeCount,
            active = liked,
            onClick = onLike,
        )
        // The comment and coin buttons always pass active = false, so their icons keep the
        // inactive tint.
        ActionItem(
            vector = Icons.Outlined.ChatBubbleOutline,
            count = commentCount,
            active = false,
            onClick = onComment,
        )
        ActionItem(
            vector = Icons.Outlined.MonetizationOn,
            count = coinCount,
            active = false,
            onClick = onCoin,
        )
        ActionItem(
            vector = Icons.Outlined.StarBorder,
            count = favoriteCount,
            active = favorited,
            onClick = onFavorite,
        )
        // With count fixed at 0, the more button never shows a label, since ActionItem only draws
        // counts above zero.
        ActionItem(
            vector = Icons.Outlined.MoreHoriz,
            count = 0,
            active = false,
            onClick = onMore,
        )
    }
}

/**
 * Draws one icon button with its count below it. The same onClick is attached to both the outer
 * column and the circle, so tapping either the circle or the label runs the callback.
 */
@Composable
private fun ActionItem(
    vector: androidx.compose.ui.graphics.vector.ImageVector,
    count: Int,
    active: Boolean,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier.clickable { onClick() },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(CircleShape)
                .background(Color(0x0FFFFFFF))
                .clickable { onClick() },
            contentAlignment = Alignment.Center,
        ) {
            // The tint is the only visual sign of the active state, switching between two colours
            // on the active flag.
            Icon(
                imageVector = vector,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (active) Color(0xFF8A7A55) else Color(0xFFA79E8C),
            )
        }
        // Zero or negative counts draw no text, so the item shrinks to just the circle.
        if (count > 0) {
            // Counts of 10000 and above are shown in units of 10000 with a "w" suffix, using
            // integer division. For example, 12345 becomes "1w", 29999 becomes "2w", and 9999
            // stays "9999".
            val label = if (count >= 10000) "${count / 10000}w" else "$count"
            Text(label, color = Color(0xFFB0A795), fontSize = 12.sp)
        }
    }
}
