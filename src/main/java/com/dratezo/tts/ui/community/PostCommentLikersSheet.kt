/*
 * Shows, in a modal bottom sheet, the users who liked one comment. A fetch keyed on the comment id
 * fills a local list, and the sheet then shows either an empty-state message or a scrollable,
 * height-capped list of rows. Tapping a row passes that user's id to the caller.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.FollowUser
import com.dratezo.tts.data.repository.ApiResult


/** 展示点赞过该评论的用户列表，点一行进入资料页 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun PostCommentLikersSheet(
    commentId: Int,
    onDismiss: () -> Unit,
    onOpenUser: (userId: Int) -> Unit,
) {
    // Not keyed on commentId, so after the id changes the old list stays visible until the new
    // fetch finishes.
    var users by remember { mutableStateOf<List<FollowUser>>(emptyList()) }
    LaunchedEffect(commentId) {
        // Any non-Success result becomes an empty list, so a failed request looks the same as a
        // comment with no likes. The effect restarts whenever commentId changes.
        users = (AppServices.communityRepo.postCommentLikers(commentId) as? ApiResult.Success)?.data ?: emptyList()
    }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp)) {
            Text(
                "点赞的人",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onBackground,
                modifier = androidx.compose.ui.Modifier.padding(horizontal = 20.dp),
            )
            Spacer(Modifier.height(8.dp))
            // Also true before the fetch returns, so the empty message shows while loading.
            if (users.isEmpty()) {
                Box(modifier = Modifier.fillMaxWidth().padding(top = 30.dp), contentAlignment = Alignment.Center) {
                    Text("还没有人点赞", fontSize = 13.sp, color = MaterialTheme.colorScheme.outline)
                }
            } else {
                // Capped at 400dp so a long list scrolls inside the sheet instead of growing it.
                LazyColumn(
                    modifier = Modifier.heightIn(max = 400.dp),
                ) {
                    // Keys must be unique, so a duplicate user id would make the lazy list fail.
                    // Each row shows only the numeric id, and a tap calls onOpenUser without
                    // dismissing the sheet.
                    items(users, key = { it.id }) { user ->
                        Text(
                            user.id.toString(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onOpenUser(user.id) }
                                .padding(horizontal = 20.dp, vertical = 12.dp),
                        )
                    }
                }
            }
        }
    }
}
