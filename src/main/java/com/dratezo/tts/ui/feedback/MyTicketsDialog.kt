/*
 * Shows the user's own feedback tickets in a dialog that switches between a list and a
 * single-ticket conversation. All state is held in remembered values inside MyTicketsDialog, and
 * whether detail is null decides which view is drawn. The list is fetched once when the dialog
 * first appears, and tapping a row fetches that ticket's detail, which opens the thread view. A
 * reply is posted through the same repository and, on success, the detail is fetched again.
 * TicketRow draws one list entry and reports taps through its callback.
 */
package com.dratezo.tts.ui.feedback

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.FeedbackTicket
import com.dratezo.tts.data.model.TicketDetail
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.components.TicketReplyInput
import com.dratezo.tts.ui.components.TicketStatusBadge
import com.dratezo.tts.ui.components.TicketThread
import com.dratezo.tts.ui.components.ticketTime
import com.dratezo.tts.ui.theme.purplePrimary

import kotlinx.coroutines.launch

/**
 * 用户端 — 我的反馈列表 + 详情/追问对话流
 */
@Composable
fun MyTicketsDialog(onDismiss: () -> Unit) {
    // Coroutines launched here belong to the dialog's composition and are cancelled when the
    // dialog leaves it.
    val scope = rememberCoroutineScope()
    var tickets by remember { mutableStateOf<List<FeedbackTicket>>(emptyList()) }
    // Starts true so the spinner shows until the first fetch finishes, rather than the empty-list
    // message.
    var listLoading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf("") }
    // Acts as the page switch: null draws the list, non-null draws the thread for that ticket.
    var detail by remember { mutableStateOf<TicketDetail?>(null) }
    var replyError by remember { mutableStateOf("") }
    // Shown above the list, whereas replyError is shown inside the thread view.
    var openError by remember { mutableStateOf("") }

    fun loadList() {
        scope.launch {
            // Both are reset before the request, so the when in the dialog body falls through to
            // the spinner.
            listLoading = true; error = ""
            when (val r = AppServices.ticketRepo.myTickets()) {
                is ApiResult.Success -> tickets = r.data
                is ApiResult.Error -> error = r.message
            }
            // Runs after either branch, so a failure ends on the error text and a success ends on
            // the list or the empty message.
            listLoading = false
        }
    }

    fun loadDetail(id: Int) {
        scope.launch {
            // A failure is routed by the current view. With no detail open, the tap came from the
            // list and the message goes to openError. With a detail already shown, this is the
            // refresh after a reply and the message goes to replyError. Success clears both.
            when (val r = AppServices.ticketRepo.ticketDetail(id)) {
                is ApiResult.Success -> { detail = r.data; openError = ""; replyError = "" }
                is ApiResult.Error -> if (detail == null) openError = r.message else replyError = r.message
            }
        }
    }

    fun sendReply(id: Int, msg: String) {
        scope.launch {
            // Clears the previous failure so only the outcome of this send is shown.
            replyError = ""
            val r = AppServices.ticketRepo.userReply(id, msg)
            // The detail is fetched again after a successful reply, so the thread shows the
            // server's copy, including the new reply.
            if (r is ApiResult.Error) replyError = r.message else loadDetail(id)
        }
    }

    // The Unit key means the list is fetched once per appearance of the dialog, not on every
    // recomposition.
    LaunchedEffect(Unit) { loadList() }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Row {
                // Back is offered only in the thread view. Clearing detail returns to the list
                // already in memory without fetching it again.
                if (detail != null) TextButton(onClick = { detail = null }) { Text("返回") }
                TextButton(onClick = onDismiss) { Text("关闭") }
            }
        },
        title = {
            Text(
                if (detail == null) "我的反馈" else "反馈详情",
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onBackground
            )
        },
        text = {
            Box(Modifier.fillMaxWidth().height(440.dp), contentAlignment = Alignment.TopStart) {
                // Branch order sets priority: loading, then error, then empty, then the list. A
                // failed fetch shows its error even though tickets is still empty.
                if (detail == null) {
                    when {
                        listLoading -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                            CircularProgressIndicator(color = purplePrimary)
                        }
                        error.isNotEmpty() -> Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(8.dp))
                        tickets.isEmpty() -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                            Text("暂无反馈", color = MaterialTheme.colorScheme.outline)
                        }
                        else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // A ticket that failed to open shows why above the list.
                            if (openError.isNotEmpty()) item { Text(openError, color = MaterialTheme.colorScheme.error, fontSize = 12.sp) }
                            items(tickets) { t ->
                                TicketRow(t) { loadDetail(t.id) }
                            }
                        }
                    }
                } else {
                    // The non-null assertion holds because this branch is reached only after the
                    // detail == null check above.
                    val d = detail!!
                    Column(Modifier.fillMaxSize()) {
                        // 状态 + 更新时间
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            TicketStatusBadge(d.ticket.status)
                            Spacer(Modifier.width(8.dp))
                            Text("更新于 ${ticketTime(d.ticket.updatedAt)}",
                                color = MaterialTheme.colorScheme.outline, fontSize = 11.sp)
                        }
                        Spacer(Modifier.height(8.dp))
                        // Weight 1 gives the thread whatever height the 440 dp box has left after
                        // the header, the error line and the input.
                        TicketThread(d.ticket, d.replies, modifier = Modifier.weight(1f))
                        Spacer(Modifier.height(8.dp))
                        if (replyError.isNotEmpty()) {
                            Text(replyError, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                        }
                        // 封闭后停止追问
                        if (d.ticket.isClosed) {
                            Text("该反馈已解决，感谢你的反馈～",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 12.sp,
                                modifier = Modifier.padding(vertical = 8.dp))
                        } else {
                            // The ticket id comes from the detail currently shown, so the reply
                            // and the refresh that follows target this ticket.
                            TicketReplyInput { msg -> sendReply(d.ticket.id, msg) }
                        }
                    }
                }
            }
        },
        shape = RoundedCornerShape(16.dp),
        containerColor = MaterialTheme.colorScheme.surface
    )
}

@Composable
internal fun TicketRow(t: FeedbackTicket, onClick: () -> Unit) {
    // The whole card is the click target, not only the title.
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(t.title, color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                Spacer(Modifier.height(4.dp))
                // The preview keeps the first 40 characters and adds an ellipsis only when more
                // exist. For example, 45 characters show 40 plus "…", and exactly 40 show
                // unchanged.
                Text(t.content.take(40) + if (t.content.length > 40) "…" else "",
                    color = MaterialTheme.colorScheme.outline, fontSize = 12.sp, maxLines = 1)
            }
            Spacer(Modifier.width(8.dp))
            TicketStatusBadge(t.status)
        }
    }
}
