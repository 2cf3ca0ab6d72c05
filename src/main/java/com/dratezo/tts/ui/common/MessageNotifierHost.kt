package com.dratezo.tts.ui.common

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.SocialRepository
import com.dratezo.tts.util.NotificationHelper
import kotlinx.coroutines.delay

@Composable
fun MessageNotifierHost() {
    val context = LocalContext.current
    val socialRepo: SocialRepository = AppServices.socialRepo
    val lastNotifId = remember { mutableIntStateOf(0) }
    val lastConvId = remember { mutableIntStateOf(0) }
    val lastConvUnread = remember { mutableMapOf<Int, Int>() }
    val initialized = remember { mutableStateOf(false) }

    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
    ) { }

    // Runs once per composition. The permission prompt exists only on Android 13+, and its result
    // is ignored, so polling starts whether or not it is granted.
    LaunchedEffect(Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !NotificationHelper.hasPermission(context)
        ) {
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    LaunchedEffect(Unit) {
        while (true) {
            try {
                // ── 公告轮询 ──
                val notifResult = socialRepo.notifications() as? ApiResult.Success
                val notifs = notifResult
                    ?.data?.first ?: emptyList()

                val convResult = socialRepo.conversations() as? ApiResult.Success
                val convs = convResult
                    ?.data ?: emptyList()

                // The first pass only records the highest unread ids and posts nothing, so items
                // already unread at startup never raise a notification.
                if (!initialized.value) {
                    // 初始化：记录当前最大ID，之后只通知新的
                    lastNotifId.intValue = notifs.filter { !it.isRead }.maxOfOrNull { it.id } ?: 0
                    // Conversations are tracked by conversation id and by their unread count, so a
                    // rising unread count in a known conversation also posts.
                    lastConvId.intValue = convs.filter { it.unread > 0 }.maxOfOrNull { it.id } ?: 0
                    convs.forEach { lastConvUnread[it.id] = it.unread }
                    initialized.value = notifResult != null && convResult != null
                } else {
                    // 公告推送
                    for (n in notifs
                        .filter { !it.isRead && it.id > lastNotifId.intValue }
                        .sortedBy { it.id }) {
                        NotificationHelper.post(
                            context,
                            id = n.id,
                            title = n.title.ifBlank { "新消息" },
                            body = n.content.ifBlank { n.title },
                            targetType = n.targetType.ifBlank { n.type },
                            targetId = n.targetId,
                            momentId = n.momentId,
                            fullContent = n.content,
                        )
                    }
                    // The mark moves up only to the highest new unread id. Example: mark 4, unread
                    // 5 and 7, so both post and the mark becomes 7.
                    val newNotifs = notifs.filter { !it.isRead && it.id > lastNotifId.intValue }
                    if (newNotifs.isNotEmpty()) lastNotifId.intValue = newNotifs.maxOf { it.id }

                    // 新私信推送
                    for (c in convs
                        .filter { it.unread > 0 && (it.id > lastConvId.intValue || it.unread > (lastConvUnread[it.id] ?: 0)) }
                        .sortedBy { it.id }) {
                        // The 100000 offset keeps message ids apart from notice ids below 100000.
                        NotificationHelper.post(
                            context,
                            id = c.id + 100000,
                            title = "${c.otherName} 发来新私信",
                            body = c.lastMessage.ifBlank { "点击查看" },
                            targetType = "dm",
                            targetId = c.id,
                            fullContent = c.lastMessage,
                        )
                    }
                    val newConvs = convs.filter { it.unread > 0 && it.id > lastConvId.intValue }
                    if (newConvs.isNotEmpty()) lastConvId.intValue = newConvs.maxOf { it.id }
                    convs.forEach { lastConvUnread[it.id] = it.unread }
                }
            } catch (e: Exception) {
                // 轮询失败不影响 app
            }
            // This sits outside the try, so a failed poll still waits 30 s before retrying.
            delay(30_000)
        }
    }
}
