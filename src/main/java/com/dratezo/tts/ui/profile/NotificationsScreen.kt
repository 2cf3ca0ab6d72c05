package com.dratezo.tts.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.dratezo.tts.ui.components.PageHeader
import com.dratezo.tts.ui.social.NotificationList
import com.dratezo.tts.ui.theme.Spacing

/**
 * Takes no parameters; shows the same notification list as the message center below the header.
 */
@Composable
fun NotificationsScreen() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(Spacing.lg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PageHeader("消息通知", "系统通知与活动提醒")
        // The message center's notification list, given all height left under the header.
        NotificationList(Modifier.weight(1f))
    }
}
