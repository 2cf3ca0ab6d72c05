/*
 * Builds a feedback screen that switches between a submission form with the user's ticket list and
 * a single-ticket thread, depending on whether detail holds a TicketDetail. FeedbackScreen owns
 * all state as remembered MutableState objects and passes them to the top-level helpers. Those
 * helpers launch coroutines on the screen's scope, call AppServices.ticketRepo and write the
 * results back into the same states, which drives recomposition. Tickets load once when the screen
 * enters composition. A successful submit reloads the list, and a successful reply reloads the
 * opened ticket.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.FeedbackTicket
import com.dratezo.tts.data.model.TicketDetail
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.ui.components.PageHeader
import com.dratezo.tts.ui.components.TicketReplyInput
import com.dratezo.tts.ui.components.TicketStatusBadge
import com.dratezo.tts.ui.components.TicketThread
import com.dratezo.tts.ui.components.ticketTime
import com.dratezo.tts.ui.theme.purplePrimary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun FeedbackScreen() {
    // Every helper below launches on this scope, so its requests are tied to the screen's
    // composition lifetime.
    val scope = rememberCoroutineScope()
    // The title field starts with the prefix already filled in, and doSubmit adds the prefix if it
    // is missing. A successful submit clears the field to an empty string, not back to the prefix.
    val title = remember { mutableStateOf("[安卓app] ") }
    val content = remember { mutableStateOf("") }
    val submitting = remember { mutableStateOf(false) }
    val resultMsg = remember { mutableStateOf("") }
    val isSuccess = remember { mutableStateOf(false) }

    // The list states are shared with doSubmit so that a submit can reload the list. loading
    // starts true so the spinner shows before the first load has even launched.
    val tickets = remember { mutableStateOf<List<FeedbackTicket>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val loadError = remember { mutableStateOf("") }
    // A ticket that fails to open shows why above the list, which stays.
    val openError = remember { mutableStateOf("") }
    // A non-null value switches the whole Scaffold body to the thread view. Setting it back to
    // null returns to the form and list.
    val detail = remember { mutableStateOf<TicketDetail?>(null) }

    // Because it is keyed on Unit, the effect runs once per entry into composition and not on
    // recomposition.
    LaunchedEffect(Unit) { loadTickets(scope, loading, loadError, tickets) }

    Scaffold(containerColor = MaterialTheme.colorScheme.background) { padding ->
        if (detail.value != null) {
            // Reading the state once into a local gives the whole branch one consistent ticket, so
            // the non-null assertion is needed only here.
            val d = detail.value!!
            // This state is remembered inside the branch, so it is dropped when the thread view
            // leaves composition. Each opened ticket therefore starts with no error.
            val replyError = remember { mutableStateOf("") }
            Column(Modifier.fillMaxSize().padding(padding)) {
                Row(Modifier.padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                    TextButton(onClick = ClearDetailAction(detail)) {
                        Icon(Icons.Filled.ArrowBack, null, modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.primary)
                        Spacer(Modifier.width(6.dp))
                        Text("返回列表", color = MaterialTheme.colorScheme.primary, fontSize = 13.sp)
                    }
                }
                Row(Modifier.padding(horizontal = 18.dp), verticalAlignment = Alignment.CenterVertically) {
                    TicketStatusBadge(d.ticket.status)
                    Spacer(Modifier.width(8.dp))
                    Text("更新于 ${ticketTime(d.ticket.updatedAt)}", color = MaterialTheme.colorScheme.outline, fontSize = 11.sp)
                }
                Spacer(Modifier.height(8.dp))
                // Weight 1 lets the thread take all leftover height, which keeps the reply area at
                // the bottom.
                TicketThread(d.ticket, d.replies, Modifier.weight(1f).padding(horizontal = 18.dp))
                Spacer(Modifier.height(8.dp))
                if (replyError.value.isNotEmpty()) Text(replyError.value, color = MaterialTheme.colorScheme.error, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 18.dp))
                Box(Modifier.padding(horizontal = 18.dp, vertical = 8.dp)) {
                    // Closed tickets get a note instead of the input, so no reply can be sent to
                    // them from this view.
                    if (d.ticket.isClosed) {
                        Text("该反馈已解决，感谢你的反馈～", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                    } else {
                        TicketReplyInput(onSend = SendReplyAction(d, scope, detail, replyError))
                    }
                }
            }
        } else {
            Column(Modifier.fillMaxSize().padding(padding)) {
                PageHeader(title = "反馈", subtitle = "意见与建议 · 工单进度跟进")

                Surface(modifier = Modifier.fillMaxWidth(), shape = RectangleShape, color = Color(0xFFF8F6F1)) {
                    // The returned value is invoked at once inside the Surface. It receives the
                    // list states as well as the form states.
                    FeedbackFormContent(title, content, resultMsg, isSuccess, submitting, scope, loading, loadError, tickets)()
                }

                Spacer(Modifier.height(20.dp))

                Text("我的反馈", color = MaterialTheme.colorScheme.onBackground, fontSize = 15.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 18.dp))
                Spacer(Modifier.height(10.dp))

                // Branches are checked in order, so the spinner wins over an error. An error wins
                // over the list even when tickets still holds an earlier result, because a failed
                // load leaves tickets unchanged.
                when {
                    loading.value -> Box(Modifier.fillMaxWidth().weight(1f).padding(vertical = 16.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = purplePrimary) }
                    loadError.value.isNotEmpty() -> Text(loadError.value, modifier = Modifier.padding(18.dp), color = MaterialTheme.colorScheme.error)
                    tickets.value.isEmpty() -> Box(Modifier.fillMaxWidth().weight(1f).padding(vertical = 16.dp), contentAlignment = Alignment.Center) { Text("暂无反馈", color = MaterialTheme.colorScheme.outline) }
                    else -> LazyColumn(
                        Modifier.fillMaxWidth().weight(1f).padding(horizontal = 16.dp, vertical = 4.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The open error appears only in this list branch, as the first item above
                        // the rows.
                        if (openError.value.isNotEmpty()) item { Text(openError.value, color = MaterialTheme.colorScheme.error, fontSize = 12.sp) }
                        items(tickets.value) { t ->
                            FeedbackRow(ticket = t, onClick = LoadDetailAction(t, scope, detail, openError))
                        }
                    }
                }

                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

/**
 * Draws one ticket as a clickable card, with the title and a one-line content preview on the left
 * and the status badge on the right. A tap anywhere on the card calls onClick.
 */
@Composable
internal fun FeedbackRow(ticket: FeedbackTicket, onClick: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth().clickable { onClick() },
        shape = RectangleShape,
        color = Color(0xFFF8F6F1)
    ) {
        Row(Modifier.padding(13.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(ticket.title, color = MaterialTheme.colorScheme.onBackground, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                Spacer(Modifier.height(4.dp))
                // Content longer than 40 characters is cut to its first 40 plus an ellipsis. A
                // 50-character text shows 40 characters and "…", while one of exactly 40 shows
                // unchanged; maxLines still clips a preview that wraps.
                Text(if (ticket.content.length > 40) ticket.content.take(40) + "…" else ticket.content, color = MaterialTheme.colorScheme.outline, fontSize = 12.sp, maxLines = 1)
            }
            Spacer(Modifier.width(8.dp))
            TicketStatusBadge(status = ticket.status)
        }
    }
}

/**
 * Fetches the user's tickets into tickets, keeping loading true for the request and putting any
 * error message in loadError. The function returns at once while the work runs on scope.
 */
internal fun loadTickets(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    loadError: MutableState<String>,
    tickets: MutableState<List<FeedbackTicket>>,
) {
    scope.launch {
        // Clearing the error first means a reload after a failure shows the spinner rather than
        // the old message.
        loading.value = true; loadError.value = ""
        // Results other than Success and Error change nothing, so the previous list stays in
        // place.
        when (val res = AppServices.ticketRepo.myTickets()) {
            is ApiResult.Success -> tickets.value = res.data
            is ApiResult.Error -> loadError.value = res.message
            else -> {}
        }
        // This runs after any of the three branches, so the spinner stops once the repository call
        // returns.
        loading.value = false
    }
}

/**
 * Fetches one ticket by id and, on success, puts it into detail, which opens the thread view or
 * refreshes it.
 */
internal fun loadDetail(
    scope: CoroutineScope,
    detail: MutableState<TicketDetail?>,
    loadError: MutableState<String>,
    id: Int,
) {
    scope.launch {
        // A failure here goes to the given error state (the list's open error, or the thread's
        // reply error after a reply), and detail keeps its value.
        when (val res = AppServices.ticketRepo.ticketDetail(id)) {
            is ApiResult.Success -> { detail.value = res.data; loadError.value = "" }
            is ApiResult.Error -> loadError.value = res.message
            else -> {}
        }
    }
}

/**
 * Posts msg as a reply to ticketId, then refreshes the thread through loadDetail using the same
 * detail and error states.
 */
internal fun sendReply(
    scope: CoroutineScope,
    detail: MutableState<TicketDetail?>,
    loadError: MutableState<String>,
    ticketId: Int,
    msg: String,
) {
    scope.launch {
        // A failed reply shows its message; a successful one reloads the thread.
        val r = AppServices.ticketRepo.userReply(ticketId, msg)
        // Any result other than Error triggers the reload. loadDetail starts its own coroutine on
        // scope, so this coroutine ends without waiting for it.
        if (r is ApiResult.Error) loadError.value = r.message else loadDetail(scope, detail, loadError, ticketId)
    }
}

/**
 * Validates the form synchronously, then creates a ticket in a coroutine and reports the outcome
 * through resultMsg and isSuccess.
 */
internal fun doSubmit(
    scope: CoroutineScope,
    title: MutableState<String>,
    resultMsg: MutableState<String>,
    isSuccess: MutableState<Boolean>,
    content: MutableState<String>,
    submitting: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    loadError: MutableState<String>,
    tickets: MutableState<List<FeedbackTicket>>,
) {
    // Both checks use the trimmed text and return before anything launches. For example, " a "
    // trims to "a" with length 1 and is rejected, and content "abcd" has length 4 and fails the
    // second check.
    if (title.value.trim().length < 2) { resultMsg.value = "请填写标题（至少2个字符）"; isSuccess.value = false; return }
    if (content.value.trim().length < 5) { resultMsg.value = "请填写详细描述（至少5个字符）"; isSuccess.value = false; return }
    // The prefix check runs on the trimmed title, so "  [安卓app] x" matches and becomes
    // "[安卓app] x".
    val finalTitle = if (title.value.trim().startsWith("[安卓app]")) title.value.trim() else "[安卓app] ${title.value.trim()}"
    scope.launch {
        // submitting is set for the duration of the request. The old result message is cleared so
        // it does not show beside a new attempt.
        submitting.value = true; resultMsg.value = ""
        // On success, the form fields are emptied and the list is reloaded through loadTickets. On
        // error, the inputs are kept so the user can try again.
        when (val res = AppServices.ticketRepo.createTicket(finalTitle, content.value.trim())) {
            is ApiResult.Success -> { resultMsg.value = "工单已提交，我们会尽快处理"; isSuccess.value = true; title.value = ""; content.value = ""; loadTickets(scope, loading, loadError, tickets) }
            is ApiResult.Error -> { resultMsg.value = res.message; isSuccess.value = false }
            else -> {}
        }
        // This runs after every branch, including results that are neither Success nor Error.
        submitting.value = false
    }
}
