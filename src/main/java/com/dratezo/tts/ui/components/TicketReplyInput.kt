/*
 * Reply field with a send button. The draft lives in local remembered state and is cleared after
 * each send.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** 工单回复输入框：发送后清空 */
@Composable
fun TicketReplyInput(onSend: (String) -> Unit) {
    // remember keeps the draft only while this composable stays in composition; leaving the screen
    // discards it.
    var text by remember { mutableStateOf("") }
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            value = text,
            onValueChange = { text = it },
            placeholder = { Text("输入回复内容") },
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(12.dp),
            maxLines = 4,
        )
        Spacer(Modifier.width(8.dp))
        // onSend receives trimmed text, for example "  ok " becomes "ok". The button is enabled
        // only for non-blank text, so whitespace-only input can never be sent.
        Button(
            onClick = { onSend(text.trim()); text = "" },
            enabled = text.isNotBlank(),
        ) { Text("发送") }
    }
}
