/*
 * Shows a bottom sheet listing either the users a given user follows or that user's followers,
 * with two pill tabs to switch between them. The selected kind is local state, and each change of
 * it relaunches a fetch from the social repository whose result replaces the shown list. Tapping a
 * row and dismissing the sheet are both left to the caller's callbacks.
 */
package com.dratezo.tts.ui.community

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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.FollowUser
import com.dratezo.tts.data.repository.ApiResult

/**
 * 关注列表 / 粉丝列表弹层：切换 following / followers，点条目跳用户主页。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FollowListSheet(
    userId: Int,
    initialKind: String = "following",
    onDismiss: () -> Unit,
    onOpenUser: (Int) -> Unit,
) {
    // initialKind is read only on first composition, because remember has no key, so later changes
    // to the argument do not reset the tab. Any string other than "following" or "followers" shows
    // the 粉丝 title with neither tab highlighted.
    var kind by remember { mutableStateOf(initialKind) }   // following | followers
    // Starts empty, so 暂无 shows until the first fetch returns. On a tab switch the old list stays
    // visible until the new one arrives.
    var users by remember { mutableStateOf<List<FollowUser>>(emptyList()) }

    // kind 变化（或首次进入）即拉取列表
    LaunchedEffect(kind) {
        // Any non-Success result becomes an empty list, so a failed request looks the same as a
        // user with no follows.
        users = (AppServices.socialRepo.followList(userId, kind) as? ApiResult.Success)
            ?.data ?: emptyList()
    }

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().padding(bottom = 20.dp)) {
            Text(if (kind == "following") "关注的人" else "粉丝", Modifier.padding(horizontal = 20.dp),
                color = MaterialTheme.colorScheme.onBackground, fontSize = 16.sp,
                fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Row(Modifier.padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Tapping the already selected tab assigns the same value, so LaunchedEffect does
                // not refetch.
                FollowTab("关注", kind == "following") { kind = "following" }
                FollowTab("粉丝", kind == "followers") { kind = "followers" }
            }
            Spacer(Modifier.height(8.dp))
            if (users.isEmpty()) {
                Box(Modifier.fillMaxWidth().padding(top = 30.dp),
                    contentAlignment = Alignment.Center) {
                    Text("暂无", color = MaterialTheme.colorScheme.outline, fontSize = 13.sp)
                }
            } else {
                // Height is capped at 400dp so a long list scrolls inside the sheet instead of
                // growing it.
                LazyColumn(Modifier.heightIn(max = 400.dp)) {
                    // Rows are keyed by user id, and LazyColumn requires unique keys, so the same
                    // id appearing twice in the list would fail.
                    items(users, key = { it.id }) { u ->
                        Row(
                            Modifier.fillMaxWidth().clickable { onOpenUser(u.id) }
                                .padding(horizontal = 16.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // 头像：有 avatar_url 用 Coil 加载，否则显示首字母占位
                            Box(
                                Modifier.size(38.dp).clip(CircleShape)
                                    .background(Color(0xFF3D4A3F)),
                                contentAlignment = Alignment.Center
                            ) {
                                // A whitespace-only URL is blank, so it falls back to the initial
                                // placeholder. Otherwise the path goes through fullAudioUrl before
                                // Coil loads it.
                                if (u.avatarUrl.isNotBlank()) {
                                    AsyncImage(
                                        model = fullAudioUrl(u.avatarUrl),
                                        contentDescription = "头像",
                                        modifier = Modifier.fillMaxSize(),
                                        contentScale = ContentScale.Crop,
                                    )
                                } else {
                                    // Shows the first character of the name: "alice" gives "a",
                                    // and an empty name gives "?".
                                    Text(
                                        u.username.ifEmpty { "?" }.take(1),
                                        color = Color.White,
                                        fontSize = 15.sp, fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                            Spacer(Modifier.width(10.dp))
                            // An empty name shows 匿名 here, while the avatar placeholder shows "?"
                            // for the same user.
                            Text(u.username.ifEmpty { "匿名" },
                                color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Pill-shaped toggle chip: on gives a purple fill with white text, off gives grey. The 999dp
 * radius exceeds half the chip's height, so the ends round into full semicircles.
 */
@Composable
private fun FollowTab(label: String, on: Boolean, click: () -> Unit) {
    Surface(onClick = click, shape = RoundedCornerShape(999.dp),
        color = if (on) Color(0xFF7C5CF6)
        else Color(0xFFF0F0F0)) {
        Text(label, modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
            color = if (on) Color.White else Color(0xFF666666), fontSize = 12.sp)
    }
}
