/*
 * Shows a modal card for one user, with avatar, name, follow counts and actions. A LaunchedEffect
 * keyed on userId makes up to three socialRepo calls in turn and writes each successful result
 * into remembered state, so the dialog recomposes as data arrives. Until then it shows a
 * placeholder profile holding only the ID, with zero counts. The follow and message buttons appear
 * only when the shown user differs from the cached current user. Following is toggled in a
 * coroutine from the remembered scope, while navigation and closing are left to the caller's
 * callbacks.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.UserProfile
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.launch

/**
 * 社区点头像弹出的用户名片：
 * 头像 / 昵称 / 关注·粉丝 / 关注 / 私信 / 进入该用户个人页（按 UID）。
 */
@Composable
fun UserCardDialog(
    userId: Int,
    onDismiss: () -> Unit,
    onOpenUser: (Int) -> Unit,
    onOpenDm: (Int) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Read once and kept across recompositions, so a later change in the cache does not show on
    // this card.
    val myId = remember { UserInfoCache.getUserId() }
    // The placeholder has an empty username, so a failed load shows "?" as the initial and "匿名用户"
    // as the name.
    var profile by remember { mutableStateOf(UserProfile(id = userId)) }
    var followers by remember { mutableIntStateOf(0) }
    var followingCount by remember { mutableIntStateOf(0) }
    var followed by remember { mutableStateOf(false) }

    // Restarts whenever userId changes. Each call is awaited before the next one starts.
    LaunchedEffect(userId) {
        val p = AppServices.socialRepo.userProfile(userId)
        // A failure is ignored rather than ending the effect, so the stats and following lookups
        // still run when the profile fails.
        if (p is ApiResult.Success) profile = p.data
        val fs = AppServices.socialRepo.followStats(userId)
        if (fs is ApiResult.Success) {
            followers = fs.data.followers
            followingCount = fs.data.following
        }
        // The viewer's own card skips the lookup, so followed stays false there. The buttons that
        // read it are hidden in that case anyway.
        if (userId != myId) {
            val ids = AppServices.socialRepo.followingIds()
            // Followed becomes true only if userId is in the returned collection of IDs the viewer
            // follows.
            if (ids is ApiResult.Success) followed = userId in ids.data
        }
    }

    Dialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(18.dp),
            color = Color.White,
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // 头像
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(CircleShape)
                        .background(Color(0xFF3D4A3F)),
                    contentAlignment = Alignment.Center,
                ) {
                    // A null, empty or whitespace-only URL falls back to the initial letter.
                    if (!profile.avatarUrl.isNullOrBlank()) {
                        AsyncImage(
                            model = fullAudioUrl(profile.avatarUrl ?: ""),
                            contentDescription = "头像",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        // Takes the first character of the name, so "Alice" gives "A" and an empty
                        // name gives "?".
                        Text(
                            (profile.username.ifEmpty { "?" }).take(1),
                            color = Color.White,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                Spacer(Modifier.height(8.dp))
                Text(
                    profile.username.ifEmpty { "匿名用户" },
                    color = Color(0xFF1E293B),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                // Both counts stay 0 when the follow stats request fails.
                Text(
                    "关注 $followingCount · 粉丝 $followers",
                    color = Color(0xFF999999),
                    fontSize = 12.sp,
                )
                Spacer(Modifier.height(12.dp))

                // For the viewer's own card, this row holds only the profile button.
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    // Follow and message are offered only for other users.
                    if (userId != myId) {
                        // 关注
                        Surface(
                            onClick = {
                                scope.launch {
                                    // The repository decides the new state instead of the UI
                                    // flipping followed locally.
                                    val r = AppServices.socialRepo.toggleFollow(userId)
                                    // On success, the returned boolean becomes followed, which
                                    // recolours the pill and switches its label. On failure the
                                    // value is unchanged, and the follower count above is not
                                    // adjusted in either case.
                                    followed = if (r is ApiResult.Success) r.data else followed
                                }
                            },
                            shape = RoundedCornerShape(999.dp),
                            color = if (followed) Color(0xFFF0F0F0) else Color(0xFF8A7A5A),
                        ) {
                            Text(
                                text = if (followed) "已关注" else "关注",
                                color = if (followed) Color(0xFF888888) else Color.White,
                                fontSize = 13.sp,
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 7.dp),
                            )
                        }
                        // 私信
                        Surface(
                            onClick = { onOpenDm(userId) },
                            shape = RoundedCornerShape(999.dp),
                            color = Color(0xFFEDEDED),
                        ) {
                            // The pill keeps the caller's callback alone and does not dismiss this
                            // dialog itself.
                            Text(
                                text = "✉️ 私信",
                                fontSize = 13.sp,
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 7.dp),
                            )
                        }
                    }
                    // 关闭名片并进入个人页
                    TextButton(onClick = {
                        onDismiss()
                        onOpenUser(userId)
                    }) {
                        // The click closes the card before onOpenUser, so the dialog is gone when
                        // the profile page opens.
                        Text("查看主页", fontSize = 13.sp)
                    }
                }
            }
        }
    }
}
