/*
 * Provides three overlays used from moment cards: a bottom sheet listing users who liked or
 * favourited a moment, a full-screen image viewer, and a repost dialog with an optional comment.
 * The liker sheet loads its own data from the community repository. The other two only show what
 * they are given and report back through callbacks.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.FollowUser
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.repository.ApiResult

/** 动态的点赞 / 收藏用户列表；[kind] 为 "like" 或 "favorite"。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LikersSheet(momentId: Int, kind: String, onDismiss: () -> Unit, onUserClick: (Int) -> Unit) {
    var users by remember { mutableStateOf<List<FollowUser>>(emptyList()) }
    // Reloads whenever momentId or kind changes. Any non-success result becomes an empty list,
    // which looks the same as having no users.
    LaunchedEffect(momentId, kind) {
        users = (AppServices.communityRepo.likers(momentId, kind) as? ApiResult.Success)?.data ?: emptyList()
    }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().padding(bottom = 20.dp)) {
            // Any kind other than "favorite" gets the likes heading.
            Text(if (kind == "favorite") "收藏的人" else "点赞的人", Modifier.padding(horizontal = 20.dp),
                color = MaterialTheme.colorScheme.onBackground, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // The empty text also shows while the request is still running, because users starts
            // as an empty list.
            if (users.isEmpty()) {
                Text("还没有人", Modifier.padding(20.dp), color = MaterialTheme.colorScheme.outline, fontSize = 13.sp)
            }
            LazyColumn(Modifier.heightIn(max = 400.dp)) {
                // Items are keyed by user id, so ids in the list must be unique.
                items(users, key = { it.id }) { u ->
                    Text(u.username.ifEmpty { "匿名" }, Modifier.fillMaxWidth().clickable { onUserClick(u.id) }
                        .padding(horizontal = 20.dp, vertical = 10.dp), color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
                }
            }
        }
    }
}

/** 全屏看图，点任意处关闭。 */
@Composable
fun ImageViewer(url: String, onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        // The whole black area is clickable, so a tap on the image itself also closes the viewer.
        Box(Modifier.fillMaxSize().background(Color.Black).clickable { onDismiss() }, contentAlignment = Alignment.Center) {
            // The url goes through fullAudioUrl before loading. ContentScale.Fit scales the whole
            // image into the width without cropping.
            AsyncImage(model = fullAudioUrl(url), contentDescription = "图片", modifier = Modifier.fillMaxWidth(), contentScale = ContentScale.Fit)
        }
    }
}

/** 转发动态：可附一句话，确定后交给 [onSubmit]。 */
@Composable
fun MomentRepostDialog(moment: Moment, onDismiss: () -> Unit, onSubmit: (String) -> Unit) {
    var text by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("转发动态") },
        text = {
            Column {
                // Quotes the author and the first 60 characters of the moment. A null author or
                // content shows as empty text.
                Text("@${moment.authorName.orEmpty()}：${moment.content.orEmpty().take(60)}", fontSize = 13.sp, color = MaterialTheme.colorScheme.outline)
                OutlinedTextField(value = text, onValueChange = { text = it }, placeholder = { Text("说点什么…") }, modifier = Modifier.fillMaxWidth())
            }
        },
        confirmButton = { TextButton(onClick = { onSubmit(text.trim()) }) { Text("转发") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}
