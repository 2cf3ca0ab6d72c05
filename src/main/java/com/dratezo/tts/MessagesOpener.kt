/*
 * Callback that receives a notification but ignores it, navigating to the messages route for every
 * item.
 */
package com.dratezo.tts

import androidx.navigation.NavHostController

import com.dratezo.tts.data.model.NotificationItem

internal class MessagesOpener(
    private val navController: NavHostController,
) : (NotificationItem) -> Unit {
    override fun invoke(notification: NotificationItem) {
        navController.navigate("messages")
    }
}
