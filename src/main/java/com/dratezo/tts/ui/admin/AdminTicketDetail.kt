/*
 * Shows an admin dialog for one ticket. It fetches the ticket's detail through the ticket
 * repository, then shows a spinner, an error, or the status row, thread and reply box. The local
 * load function is the one path that refreshes detail: it runs when ticketId changes and again
 * after a successful reply or close, so the view shows the server's state after an action. The
 * remembered state is shared by the dialog body and the confirm button row. Every coroutine runs
 * in the composition's scope, so it is cancelled when the dialog leaves composition.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.TicketDetail
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.components.TicketReplyInput
import com.dratezo.tts.ui.components.TicketStatusBadge
import com.dratezo.tts.ui.components.TicketThread
import com.dratezo.tts.ui.components.ticketTime
import com.dratezo.tts.ui.theme.Brand
import com.dratezo.tts.ui.theme.purplePrimary
import kotlinx.coroutines.launch

/** 管理员工单详情 + 回复 + 关闭 */
@Composable
fun AdminTicketDetail(
    ticketId: Int,
    title: String,
    onDismiss: () -> Unit,
    onChanged: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // detail stays null until the first successful fetch. A later failed reload keeps the old
    // value, but the body shows the error instead because error is checked before detail.
    var detail by remember { mutableStateOf<TicketDetail?>(null) }
    var loading by remember { mutableStateOf(true) }
    // An empty string means no load error; the body treats any non-empty value as a failure.
    var error by remember { mutableStateOf("") }
    // Only the close request sets submitting, which disables the close button and changes its
    // label; replies do not touch it.
    var submitting by remember { mutableStateOf(false) }
    // Holds a reply or close failure and is cleared at the start of every load, so a successful
    // action also wipes an earlier failure message.
    var actionError by remember { mutableStateOf("") }

    // load is recreated on each recomposition, but every copy captures the same remembered state
    // and scope, so callbacks can call whichever copy they hold.
    fun load() {
        scope.launch {
            // Setting loading to true switches the whole body to the spinner, which hides the
            // thread and reply input until the fetch finishes.
            loading = true; error = ""; actionError = ""
            when (val r = AppServices.ticketRepo.adminDetail(ticketId)) {
                is ApiResult.Success -> detail = r.data
                is ApiResult.Error -> error = r.message
            }
            // Runs after either outcome, so the spinner never stays up after a response.
            loading = false
        }
    }
    // Keyed on ticketId, so reusing the dialog for another ticket fetches again. The fetch runs in
    // scope rather than the effect's own scope, so a ticketId change does not cancel an earlier
    // fetch.
    LaunchedEffect(ticketId) { load() }

    AlertDialog(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(16.dp),
        containerColor = Brand.night,
        title = {
            Text(title, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onBackground,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
        },
        text = {
            Box(Modifier.fillMaxWidth().height(460.dp)) {
                // Branch order matters: loading wins, then error, then a null detail. For example,
                // after a failed reload both error and a stale detail exist, and only the error
                // text is shown.
                when {
                    loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = purplePrimary)
                    }
                    error.isNotEmpty() -> Text(error, color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.padding(8.dp))
                    // Reached when loading has finished with no error but detail is still null.
                    detail == null -> Text("加载失败", modifier = Modifier.padding(8.dp))
                    else -> {
                        // The preceding detail == null branch rules out null here.
                        val d = detail!!
                        Column(Modifier.fillMaxSize()) {
                            // 状态 + 用户 + 时间
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                TicketStatusBadge(d.ticket.status)
                                Spacer(Modifier.width(8.dp))
                                Text("用户: ${d.ticket.username} · 更新于 ${ticketTime(d.ticket.updatedAt)}",
                                    fontSize = 11.sp, color = MaterialTheme.colorScheme.outline)
                            }
                            Spacer(Modifier.height(8.dp))
                            // weight(1f) gives the thread whatever height the 460dp box has left
                            // after the status row, spacers and footer, so the footer stays
                            // visible under a long thread.
                            TicketThread(d.ticket, d.replies, modifier = Modifier.weight(1f))
                            Spacer(Modifier.height(8.dp))
                            if (actionError.isNotEmpty()) Text(actionError, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                            // When isClosed is true, a resolved notice replaces the reply input,
                            // so no reply can be sent from this dialog.
                            if (d.ticket.isClosed) {
                                Text("该工单已解决。", fontSize = 12.sp, color = Color(0xFF94A3B8),
                                    modifier = Modifier.padding(vertical = 8.dp))
                            } else {
                                // Sending does not set submitting or otherwise block input, so
                                // another reply can be sent while one is still in flight.
                                TicketReplyInput(onSend = { content ->
                                    scope.launch {
                                        // The reload and onChanged run only when the reply
                                        // succeeds; a failure shows its message.
                                        when (val r = AppServices.ticketRepo.adminReply(ticketId, content)) {
                                            is ApiResult.Success -> { load(); onChanged() }
                                            is ApiResult.Error -> actionError = r.message
                                        }
                                    }
                                })
                            }
                        }
                    }
                }
            }
        },
        confirmButton = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The close button appears only when detail is loaded and the ticket is open.
                // During a reload, the previous detail still decides whether it is shown.
                detail?.let { d ->
                    if (!d.ticket.isClosed) {
                        Button(
                            onClick = {
                                scope.launch {
                                    submitting = true
                                    val r = AppServices.ticketRepo.adminClose(ticketId)
                                    // Reset before the result is handled, so the button is enabled
                                    // again after either outcome.
                                    submitting = false
                                    // The reload and onChanged run only when adminClose succeeds;
                                    // the reloaded ticket decides whether the button stays.
                                    when (r) {
                                        is ApiResult.Success -> { load(); onChanged() }
                                        is ApiResult.Error -> actionError = r.message
                                    }
                                }
                            },
                            enabled = !submitting,
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF10B981)),
                        ) { Text(if (submitting) "关闭中..." else "关闭工单", color = Color.White) }
                    }
                }
                // The spacer stays even when no close button is shown, leaving a small gap before
                // the back button.
                Spacer(Modifier.width(8.dp))
                // Calls the same onDismiss as a tap outside the dialog, so both paths close it the
                // same way.
                TextButton(onClick = onDismiss) {
                    Icon(Icons.Default.ArrowBack, null, Modifier.size(14.dp),
                        tint = MaterialTheme.colorScheme.onBackground)
                    Spacer(Modifier.width(4.dp))
                    Text("返回", color = MaterialTheme.colorScheme.onBackground)
                }
            }
        },
    )
}
