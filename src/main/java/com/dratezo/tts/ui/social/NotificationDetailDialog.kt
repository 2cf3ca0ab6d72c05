/*
 * Shows one notification's title, content and, when it has one, its type in a modal Material 3
 * dialog. The confirm button and an outside dismissal both call the same onDismiss, so the caller
 * decides when the dialog goes away; the dialog offers no navigation.
 */
package com.dratezo.tts.ui.social

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.data.model.NotificationItem

/** 通知详情对话框：标题 + 正文 + 类型（不跳转）。 */
@Composable
fun NotificationDetailDialog(item: NotificationItem, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("知道了") } },
        title = { Text(item.title, style = MaterialTheme.typography.titleMedium) },
        text = {
            Column() {
                Text(item.content, style = MaterialTheme.typography.bodyMedium)
                // A blank or whitespace-only type hides both the spacer and the type line, so no
                // empty gap is left under the content.
                if (item.type.isNotBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text("类型：" + item.type,
                        color = MaterialTheme.colorScheme.outline, fontSize = 11.sp)
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.surface)
}
