/*
 * Builds the message center: a two-tab screen with a notification list and a direct-message
 * conversation list, plus the notification list composable. The screen only renders and forwards
 * callbacks; NotificationRouter decides where a notification leads, using the screen's callbacks
 * and a detail fallback from NotificationList. NotificationList owns its own data and reloads it
 * from the social repository after each successful mark-read, mark-all or delete, so it shows the
 * server's state. Conversations load once on entry and are not refreshed here.
 */
package com.dratezo.tts.ui.social

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.Conversation
import com.dratezo.tts.data.model.NotificationItem
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.launch

/**
 * 消息中心：通知（点开按类型跳转，跳不了的看详情）与私信会话。
 * onOpenVoteOnMoment(userId, convId) 打开私信；onOpenCommentOnMoment(动态id, 评论id) 打开评论详情。
 */
@Composable
fun MessageCenterScreen(
    onBack: () -> Unit,
    onOpenUserProfile: (Int) -> Unit,
    onOpenVoteOnMoment: (Int, Int) -> Unit,
    onOpenCommentOnMoment: (Int, Int) -> Unit,
    onOpenMomentById: (Int) -> Unit,
    onOpenAdmin: (Int) -> Unit = {},
) {
    val repo = AppServices.socialRepo
    // Tab 0 is notifications and tab 1 is private messages.
    var tab by remember { mutableIntStateOf(0) }
    var conversations by remember { mutableStateOf<List<Conversation>>(emptyList()) }

    // Conversations load once per entry into composition. An error result leaves the list empty,
    // which shows the empty hint.
    LaunchedEffect(Unit) {
        (repo.conversations() as? ApiResult.Success)?.let { conversations = it.data }
    }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.Rounded.ArrowBack, "返回") }
            Text("消息中心", fontSize = 17.sp, fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onBackground)
        }
        TabRow(selectedTabIndex = tab) {
            Tab(selected = tab == 0, onClick = { tab = 0 }, text = { Text("通知") })
            Tab(selected = tab == 1, onClick = { tab = 1 }, text = { Text("私信") })
        }
        // NotificationList is composed only while tab 0 is selected, so its state is dropped on
        // leaving the tab, and switching back reloads notifications.
        if (tab == 0) {
            // detail is NotificationList's own callback that opens the detail dialog. Passing it
            // as onNoTarget lets the router fall back to it.
            NotificationList(Modifier.weight(1f)) { n, detail ->
                NotificationRouter.route(
                    n,
                    onReplyMoment = onOpenCommentOnMoment,
                    onOpenMoment = onOpenMomentById,
                    onOpenUser = onOpenUserProfile,
                    onOpenDm = onOpenVoteOnMoment,
                    onNoTarget = detail,
                    onOpenAdmin = onOpenAdmin,
                )
            }
        } else if (conversations.isEmpty()) {
            EmptyHint("暂无私信")
        } else {
            LazyColumn(Modifier.weight(1f)) {
                // Rows are keyed by conversation id so they keep their identity when the list
                // changes.
                items(conversations, key = { it.id }) { c ->
                    Row(
                        Modifier.fillMaxWidth().clickable {
                            // The other user's name is stored before the callback because the
                            // callback carries only ids.
                            SocialNavTarget.dmName = c.otherName
                            // This callback works as the DM opener here. Its arguments are the
                            // other user's id and the conversation id.
                            onOpenVoteOnMoment(c.otherUserId, c.id)
                        }.padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(c.otherName, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onSurface)
                            Text(c.lastMessage, fontSize = 12.sp, maxLines = 1, color = MaterialTheme.colorScheme.outline)
                        }
                        // The badge appears only for a positive count, and the count is shown as
                        // plain text with no cap.
                        if (c.unread > 0) UnreadBadge(c.unread.toString())
                    }
                    HorizontalDivider()
                }
            }
        }
    }
}

/**
 * 通知列表：全部已读、单条删除；点开时先标为已读再交给 onOpen，
 * onOpen 的第二个参数用于「无法跳转」时弹出详情。
 */
@Composable
fun NotificationList(
    modifier: Modifier = Modifier,
    onOpen: (NotificationItem, (NotificationItem) -> Unit) -> Unit = { n, detail -> detail(n) },
) {
    val scope = rememberCoroutineScope()
    val repo = AppServices.socialRepo
    var items by remember { mutableStateOf<List<NotificationItem>>(emptyList()) }
    var unread by remember { mutableIntStateOf(0) }
    var loading by remember { mutableStateOf(true) }
    var detail by remember { mutableStateOf<NotificationItem?>(null) }

    // items and unread are replaced together from one response. On error both keep their old
    // values, but loading still turns false.
    suspend fun reload() {
        (repo.notifications() as? ApiResult.Success)?.data?.let { (list, count) -> items = list; unread = count }
        loading = false
    }
    LaunchedEffect(Unit) { reload() }

    Column(modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("未读 $unread", fontSize = 12.sp, color = MaterialTheme.colorScheme.outline, modifier = Modifier.weight(1f))
            // The button is disabled when nothing is unread. The list reloads only if the server
            // confirms the change.
            TextButton(enabled = unread > 0, onClick = {
                scope.launch { if (repo.markAllRead() is ApiResult.Success) reload() }
            }) { Text("全部已读") }
        }
        // The hint waits until the first load finishes, so an empty list shows nothing while
        // loading instead of "no notifications".
        if (items.isEmpty() && !loading) {
            EmptyHint("暂无通知")
        } else {
            LazyColumn(Modifier.fillMaxWidth()) {
                items(items, key = { it.id }) { n ->
                    Row(
                        Modifier.fillMaxWidth().clickable {
                            // Mark-read runs in the background while onOpen is called at once, so
                            // navigation does not wait for the network. Items already read skip
                            // the call.
                            scope.launch {
                                if (!n.isRead && repo.markRead(n.id) is ApiResult.Success) reload()
                            }
                            // The second argument stores the item in detail, which shows the
                            // dialog below.
                            onOpen(n) { detail = it }
                        }.padding(start = 16.dp, top = 10.dp, bottom = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (!n.isRead) Box(Modifier.size(8.dp).background(Color(0xFFEF4444), CircleShape))
                        Spacer(Modifier.width(8.dp))
                        Column(Modifier.weight(1f)) {
                            Text(n.title, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onSurface)
                            Text(n.content, fontSize = 13.sp, maxLines = 2, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            // Keeps the first 16 characters, the date through the minutes in a
                            // yyyy-MM-ddTHH:mm layout, and replaces the T with a space. Shorter
                            // strings pass through whole.
                            Text(n.createdAt.take(16).replace("T", " "), fontSize = 11.sp, color = MaterialTheme.colorScheme.outline)
                        }
                        // On success the list is reloaded instead of the row being removed
                        // locally.
                        IconButton(onClick = {
                            scope.launch { if (repo.deleteNotification(n.id) is ApiResult.Success) reload() }
                        }) { Icon(Icons.Rounded.Delete, "删除", tint = MaterialTheme.colorScheme.outline) }
                    }
                    HorizontalDivider()
                }
            }
        }
    }
    // Dismissing the dialog clears detail, which removes the dialog.
    detail?.let { NotificationDetailDialog(it) { detail = null } }
}

@Composable
private fun EmptyHint(text: String) {
    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
        Text(text, color = MaterialTheme.colorScheme.outline)
    }
}

@Composable
private fun UnreadBadge(text: String) {
    // The background comes before the padding, so the red pill wraps the padded text.
    Box(Modifier.background(Color(0xFFEF4444), CircleShape).padding(horizontal = 6.dp, vertical = 1.dp)) {
        Text(text, color = Color.White, fontSize = 11.sp)
    }
}
