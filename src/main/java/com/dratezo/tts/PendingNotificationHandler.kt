/*
 * Turns a pending notification-bar click into navigation. The stored target is read, consumed and
 * rebuilt as a NotificationItem. NotificationRouter then receives that item with six openers, each
 * bound to the same NavHostController.
 */
package com.dratezo.tts

import androidx.navigation.NavHostController
import com.dratezo.tts.data.cache.NotificationClickStore
import com.dratezo.tts.data.model.NotificationItem
import com.dratezo.tts.ui.social.NotificationRouter

/**
 * 处理通知栏点击跳转
 */
internal fun MainActivity.handlePendingNotification(navController: NavHostController) {
    // With no pending target, the function returns without navigating.
    val pretarget = NotificationClickStore.target.value ?: return
    // The target is already held in a local, so routing uses the captured value after consume.
    NotificationClickStore.consume()
    // The stored target has only one type field, so it fills both type and targetType.
    val n = NotificationItem(
        type = pretarget.type,
        targetType = pretarget.type,
        targetId = pretarget.targetId,
        content = pretarget.content,
        momentId = pretarget.momentId,
    )
    NotificationRouter.route(
        n,
        CommentDetailOpener(navController),
        MomentDetailOpener(navController),
        UserProfileOpener(navController),
        DirectMessageOpener(navController),
        MessagesOpener(navController),
        AdminOpener(navController),
    )
}
