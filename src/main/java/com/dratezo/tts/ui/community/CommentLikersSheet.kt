/*
 * Shows a modal bottom sheet listing the users who liked one comment of a moment. A keyed effect
 * loads the likers from the community repository into a local state list, and recomposition
 * redraws the sheet whenever that list changes. Each row shows an avatar or an initial beside the
 * user's name, and a tap passes that user's id to onOpenUser, while closing the sheet is left to
 * onDismiss.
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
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


/** 展示某条评论的点赞用户列表 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommentLikersSheet(
    momentId: Int,
    commentId: Int,
    onDismiss: () -> Unit,
    onOpenUser: (Int) -> Unit,
) {
    // The list starts empty, so the sheet first shows the no-likes message until the request
    // returns.
    var users by remember { mutableStateOf<List<FollowUser>>(emptyList()) }
    // 请求以 commentId 为 key；切换评论时重拉
    LaunchedEffect(commentId) {
        // This work runs in the effect's own scope, so a change of commentId cancels a request
        // already in flight.
        val r = AppServices.communityRepo.commentLikers(momentId, commentId)
        // Any result other than Success, such as an error, becomes an empty list, so a failed load
        // looks the same as a comment with no likes.
        users = (r as? ApiResult.Success)?.data ?: emptyList()
    }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().padding(bottom = 20.dp)) {
            Text(
                "点赞的人", modifier = Modifier.padding(horizontal = 20.dp),
                color = MaterialTheme.colorScheme.onBackground, fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(8.dp))
            if (users.isEmpty()) {
                Box(Modifier.fillMaxWidth().padding(top = 30.dp), contentAlignment = Alignment.Center) {
                    Text("还没有人点赞", color = MaterialTheme.colorScheme.outline, fontSize = 13.sp)
                }
            } else {
                // Caps the list at 400dp, so a longer list scrolls inside the sheet instead of
                // making the sheet taller.
                LazyColumn(Modifier.heightIn(max = 400.dp)) {
                    // User ids serve as item keys, so they must be unique within the list, because
                    // Compose rejects duplicate keys in a lazy list.
                    items(users, key = { it.id }) { u ->
                        Row(
                            Modifier.fillMaxWidth().clickable { onOpenUser(u.id) }
                                .padding(horizontal = 16.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The filled 38dp circle sits behind the image, so it shows while the
                            // avatar loads or when there is none.
                            Box(
                                Modifier.size(38.dp).clip(CircleShape).background(Color(0xFF3D4A3F)),
                                contentAlignment = Alignment.Center,
                            ) {
                                // isNotBlank sends whitespace-only URLs to the initial fallback as
                                // well, and a non-blank path goes through fullAudioUrl before it
                                // is loaded.
                                if (u.avatarUrl.isNotBlank()) {
                                    AsyncImage(
                                        model = fullAudioUrl(u.avatarUrl), contentDescription = "头像",
                                        modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop,
                                    )
                                } else {
                                    // Shows the first character of the name, so "alice" gives "a",
                                    // and an empty name gives "?".
                                    Text((u.username.ifEmpty { "?" }).take(1),
                                        color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                                }
                            }
                            Spacer(Modifier.width(10.dp))
                            // An empty name reads as 匿名 here, matching the "?" initial in the
                            // avatar.
                            Text(u.username.ifEmpty { "匿名" }, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
                        }
                    }
                }
            }
        }
    }
}
