/*
 * Shows a feedback-ticket dialog that collects a title and a description, checks their trimmed
 * lengths, and sends them through AppServices.ticketRepo.createTicket in a coroutine. Five
 * remembered state values drive the whole UI: the two text fields, a submitting flag, a result
 * message and a success flag. While submitting is true, dismissal, Cancel and Submit are all
 * blocked and a progress bar is shown. After the repository answers, the message and its colour
 * reflect the outcome, and a successful result also offers a link to the user's tickets.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.theme.purplePrimary
import kotlinx.coroutines.launch

@Composable
fun FeedbackDialog(
    onDismiss: () -> Unit,
    onViewTickets: () -> Unit = {},
) {
    val scope = rememberCoroutineScope()
    // The title starts out holding the bracketed prefix, which trims to 7 characters, so an
    // untouched title already passes the 2-character minimum.
    var title by remember { mutableStateOf("[安卓app] ") }
    var content by remember { mutableStateOf("") }
    // This flag blocks outside dismissal, disables both buttons and shows the progress bar while
    // the request runs.
    var submitting by remember { mutableStateOf(false) }
    var resultMsg by remember { mutableStateOf("") }
    // Besides colouring the message green, a true value adds the button that opens the user's
    // tickets.
    var isSuccess by remember { mutableStateOf(false) }

    // Validation failures only set an error message and return, without launching anything, so
    // submitting never turns on for bad input.
    fun doSubmit() {
        // 验证
        if (title.trim().length < 2) {
            resultMsg = "请填写标题（至少2个字符）"
            isSuccess = false
            return
        }
        if (content.trim().length < 5) {
            resultMsg = "请填写详细描述（至少5个字符）"
            isSuccess = false
            return
        }

        // The scope comes from rememberCoroutineScope, so the request is tied to this dialog's
        // time in composition.
        scope.launch {
            submitting = true
            // Clearing the message hides the previous error while the progress bar runs.
            resultMsg = ""
            // Re-adds the prefix if the user removed it, so "app crashes" is sent with the prefix
            // and one space in front, while an already prefixed title is sent trimmed as is.
            val finalTitle = if (title.trim().startsWith("[安卓app]")) title.trim() else "[安卓app] ${title.trim()}"

            // A Success shows a fixed confirmation, and an Error shows the message carried by the
            // repository's result.
            when (val ticketResult = AppServices.ticketRepo.createTicket(
                finalTitle,
                content.trim(),
            )) {
                is ApiResult.Success -> {
                    resultMsg = "工单已提交，我们会尽快处理，可在「我的反馈」中查看回复"
                    isSuccess = true
                }
                is ApiResult.Error -> {
                    resultMsg = ticketResult.message
                    isSuccess = false
                }
            }
            submitting = false
        }
    }

    // The dialog's own confirm slot is empty because the Cancel and Submit buttons are drawn
    // inside the text slot.
    AlertDialog(
        onDismissRequest = { if (!submitting) onDismiss() },
        confirmButton = {},
        title = {
            Text("提交反馈工单", fontWeight = FontWeight.Bold)
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // An edit that would go over 100 characters is dropped entirely, so pasting text
                // that reaches 101 characters leaves the old title in place.
                OutlinedTextField(
                    value = title,
                    onValueChange = { if (it.length <= 100) title = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("工单标题") },
                    singleLine = true,
                )

                OutlinedTextField(
                    value = content,
                    onValueChange = { if (it.length <= 2000) content = it },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 100.dp),
                    label = { Text("详细描述") },
                    supportingText = { Text("${content.length}/2000", style = MaterialTheme.typography.bodySmall) },
                    maxLines = 6,
                )

                if (resultMsg.isNotEmpty()) {
                    Text(
                        resultMsg,
                        color = if (isSuccess) Color(0xFF10B981) else MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                        fontWeight = FontWeight.Medium,
                    )
                }

                if (submitting) {
                    LinearProgressIndicator(
                        modifier = Modifier.fillMaxWidth(),
                        color = purplePrimary,
                    )
                }

                if (isSuccess) {
                    TextButton(
                        onClick = { onDismiss(); onViewTickets() },
                        modifier = Modifier.align(Alignment.End),
                    ) { Text("查看我的反馈 →") }
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                ) {
                    TextButton(
                        onClick = onDismiss,
                        enabled = !submitting,
                    ) { Text("取消") }

                    Spacer(Modifier.width(8.dp))

                    Button(
                        onClick = {
                            doSubmit()
                        },
                        enabled = !submitting && title.trim().length >= 2 && content.trim().length >= 5,
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = purplePrimary,
                        ),
                    ) { Text("提交工单") }
                }
            }
        },
        shape = RoundedCornerShape(16.dp),
        containerColor = MaterialTheme.colorScheme.surface,
    )
}
