/*
 * Draws the top card of a user profile from values passed in by the caller; it keeps no state of
 * its own and reports every tap through the callbacks. A 126dp box stacks a gradient band, a back
 * button and an 88dp round avatar pushed 30dp below the band's bottom edge, so the lower column
 * starts with 38dp of top padding to clear that overlap. The isSelf flag switches three things
 * together: whether avatar taps reach onAvatarClick, whether the camera badge shows, and whether
 * the action area is one edit pill or a follow pill plus a message pill.
 */
package com.dratezo.tts.ui.social

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage

/**
 * 用户主页的顶部卡片。
 * - 顶部渐变背景
 * - 居中大头像（仅自己可点击更换）
 * - 用户名 + VIP 标识
 * - 关注 / 粉丝 / 获赞
 * - 别人：关注 + 私信；自己：编辑主页
 */
@Composable
fun ProfileCoverHeader(
    username: String,
    avatarUrl: String = "",
    isVip: Boolean = false,
    following: Int = 0,
    followers: Int = 0,
    likes: Int = 0,
    isSelf: Boolean = false,
    followed: Boolean = false,
    onBack: () -> Unit,
    onFollow: () -> Unit,
    onMessage: () -> Unit,
    onOpenFollowList: () -> Unit,
    onEdit: () -> Unit = {},
    onAvatarClick: () -> Unit = {}
) {
    // The header box and the info column sit one after the other, so the avatar's downward offset
    // overlaps into the info column's space instead of pushing it down.
    Column(Modifier.fillMaxWidth()) {
        // ── 顶部渐变背景 + 返回 + 大头像 ──
        Box(
            Modifier
                .fillMaxWidth()
                .height(126.dp)
        ) {
            // Box children draw in declaration order, so this band is the bottom layer and the
            // back button and avatar declared after it paint on top.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(126.dp)
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(Color(0xFFEDEAE0), Color(0xFFE0DCCB))
                        )
                    )
            )
            // Aligned to the top-start corner of the band; it calls onBack for every user, whether
            // or not isSelf is set.
            IconButton(
                onClick = onBack,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 8.dp, top = 12.dp)
            ) {
                Icon(
                    Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                    contentDescription = "返回",
                    tint = Color.White
                )
            }

            // 大头像（居中，向下偏移压住渐变区域底部）
            Surface(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = 30.dp)
                    .size(88.dp),
                shape = CircleShape,
                color = Color(0xFF8A7A5A),
                shadowElevation = 4.dp,
                onClick = { if (isSelf) onAvatarClick() }
            ) {
                // The surrounding Surface is clickable for every user, but its handler only
                // forwards the tap when isSelf is true, so a tap on someone else's avatar does
                // nothing.
                Box(contentAlignment = Alignment.Center) {
                    // isNotBlank sends an empty or whitespace-only URL to the letter fallback
                    // below instead of trying to load it.
                    if (avatarUrl.isNotBlank()) {
                        // A value starting with "/" is treated as a server path and joined to the
                        // fixed API origin, so "/a.png" becomes that origin followed by "/a.png";
                        // any other value is used as is.
                        val resolved = if (avatarUrl.startsWith("/")) "https://api.sample.example$avatarUrl" else avatarUrl
                        // Loads the image asynchronously; Crop fills the whole 88dp circle, and
                        // the clip trims the corners that the crop leaves.
                        SubcomposeAsyncImage(
                            model = resolved,
                            contentDescription = "头像",
                            modifier = Modifier.fillMaxSize().clip(CircleShape),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        // Shows the first character of the username, or "?" when the username is
                        // empty.
                        Text(
                            text = username.take(1).ifEmpty { "?" },
                            color = Color.White,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // Declared after the image or letter, so the badge draws on top of it; the
                    // negative offset pulls it slightly in from the bottom-end corner.
                    if (isSelf) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .offset(x = (-8).dp, y = (-2).dp)
                                .size(24.dp)
                                .background(Color(0xCC000000), CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                Icons.Rounded.CameraAlt,
                                contentDescription = "修改头像",
                                tint = Color.White,
                                modifier = Modifier.size(14.dp)
                            )
                        }
                    }
                }
            }
        }

        // ── 下半部分：信息 + 数据 + 操作 ──
        Column(
            Modifier
                .fillMaxWidth()
                .padding(top = 38.dp, bottom = 2.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 用户名 + VIP 标识
            Row(verticalAlignment = Alignment.CenterVertically) {
                // ifEmpty replaces only an empty name with the placeholder; a name made of spaces
                // is shown as it is.
                Text(
                    text = username.ifEmpty { "匿名用户" },
                    color = Color(0xFF3D3A33),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                // padding comes before background in this chain, so the 6dp by 2dp space lies
                // outside the yellow area rather than inside it.
                if (isVip) {
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = "VIP",
                        modifier = Modifier
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                            .background(Color(0xFFFFC53D), RoundedCornerShape(6.dp)),
                        color = Color(0xFF7A4E00),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            Spacer(Modifier.height(10.dp))

            // 数据 3 列（关注 / 粉丝 / 获赞）
            Row(
                horizontalArrangement = Arrangement.spacedBy(28.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Following and followers both open the same follow list through one callback; the
                // counts are shown with toString, without any shortening.
                StatText(following.toString(), "关注", onOpenFollowList)
                StatText(followers.toString(), "粉丝", onOpenFollowList)
                // Passing null keeps the likes column tappable but makes the tap do nothing.
                StatText(likes.toString(), "获赞", null)
            }

            Spacer(Modifier.height(8.dp))

            // 操作按钮
            if (isSelf) {
                // small = true gives the compact style: 8dp by 3dp padding and 12sp text.
                PillButton("编辑主页", Color(0xFF8A7A5A), true, onEdit)
            } else {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The label and colour come straight from followed; this pill never changes
                    // them itself, so onFollow must cause the caller to pass a new followed value.
                    PillButton(
                        text = if (followed) "已关注" else "关注",
                        bg = if (followed) Color(0xFFDDDDDD) else Color(0xFF8A7A5A),
                        small = false,
                        onClick = onFollow
                    )
                    // A white background makes PillButton draw at 0.9 alpha with dark text.
                    PillButton("私信", Color.White, false, onMessage)
                }
            }
        }
    }
}

/**
 * Shows a bold number above a smaller label; clickable is always attached, so every column reacts
 * to taps even when onClick is null.
 */
@Composable
private fun StatText(num: String, label: String, onClick: (() -> Unit)?) {
    Column(
        modifier = Modifier.clickable { onClick?.invoke() },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = num,
            color = Color(0xFF3D3A33),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = label,
            color = Color(0xFF6B6558),
            fontSize = 12.sp
        )
    }
}

/**
 * White is handled as a special case by exact equality with Color.White; any other colour is drawn
 * fully opaque with white text.
 */
@Composable
private fun PillButton(text: String, bg: Color, small: Boolean = false, onClick: () -> Unit) {
    Surface(
        shape = RoundedCornerShape(20.dp),
        color = bg.copy(alpha = if (bg == Color.White) 0.9f else 1f),
        onClick = onClick
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(
                horizontal = if (small) 8.dp else 20.dp,
                vertical = if (small) 3.dp else 8.dp
            ),
            color = if (bg == Color.White) Color(0xFF333333) else Color.White,
            fontSize = if (small) 12.sp else 14.sp,
            textAlign = TextAlign.Center
        )
    }
}
