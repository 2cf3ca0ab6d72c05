/*
 * Renders a moment's comment section as one composable that keeps its UI state in remembered
 * holders. It passes the list-related holders to the top-level load, which fetches a page through
 * CommentActions and writes the list, total, page and loading flag back. Loads run on entry (keyed
 * on the moment id), on a sort change, after a like, after sending and after deleting, and load
 * more appends the next page. Sending, liking, deleting and reporting all go through one
 * CommentActions instance. The delete, report, likers and phone-binding dialogs show whenever
 * their target or flag state is set.
 */
package com.dratezo.tts.ui.community.comment

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.ui.community.AppConfirmDialog
import com.dratezo.tts.ui.community.AppPromptDialog
import com.dratezo.tts.ui.community.CommentLikersSheet
import com.dratezo.tts.ui.community.PhoneAuthGate
import com.dratezo.tts.ui.settings.PhoneBindDialog
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 内嵌式评论区。
 *
 * - 可切换排序
 * - 一级评论 + 回复预览（点开进入详情）
 * - 文字 / 语音输入
 * - 删除 / 举报 / 点赞列表 / 打开用户资料
 */
@Composable
fun MomentCommentInline(
    moment: Moment,
    isVip: Boolean,
    onCountChanged: (Int) -> Unit,
    onOpenUser: (Int) -> Unit,
    onOpenDetail: (MomentComment) -> Unit,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered, so one CommentActions instance serves every recomposition and callback.
    val actions = remember { CommentActions(AppServices.communityRepo) }

    // The list, total, page, loading and sort holders are kept as state objects, not only as
    // delegates, because the top-level load writes through them from its coroutine.
    val commentsState = remember { mutableStateOf<List<MomentComment>>(emptyList()) }
    var comments by commentsState
    val totalState = remember { mutableIntStateOf(0) }
    var total by totalState
    val pageState = remember { mutableIntStateOf(1) }
    // Starts true, so the first render shows the spinner and a load more is ignored until the
    // first page arrives.
    val loadingState = remember { mutableStateOf(true) }
    var loading by loadingState
    val sortState = remember { mutableStateOf("hot") }
    var sort by sortState
    var input by remember { mutableStateOf(TextFieldValue("")) }
    var voiceBytes by remember { mutableStateOf<ByteArray?>(null) }
    var sending by remember { mutableStateOf(false) }
    var recording by remember { mutableStateOf(false) }
    var replyTarget by remember { mutableStateOf<MomentComment?>(null) }
    var deleteTarget by remember { mutableStateOf<MomentComment?>(null) }
    var reportTarget by remember { mutableStateOf<MomentComment?>(null) }
    var reportReason by remember { mutableStateOf("") }
    var likersComment by remember { mutableStateOf<MomentComment?>(null) }
    var showPhoneBind by remember { mutableStateOf(false) }

    // afterTotal 在新的总数写入后调用
    fun load(reset: Boolean, afterTotal: (() -> Unit)? = null) =
        load(scope, actions, moment, pageState, loadingState, sortState, commentsState, totalState, reset, afterTotal)

    // Keyed on the moment id, so showing another moment restarts from page 1, while other
    // remembered state such as sort is not reset.
    LaunchedEffect(moment.id) { load(reset = true) }

    Column(modifier = Modifier.fillMaxWidth()) {
        // 标题 + 排序
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, top = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Shows the server total, not the number of comments loaded so far.
            Text(
                text = "评论 $total",
                modifier = Modifier.weight(1f),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            // Sort is written before load so load reads the new value, and a request still running
            // for the old sort is dropped by the check in load.
            CommentSortTab(sort = sort, onSortChange = { sort = it; load(reset = true) })
        }

        when {
            // The spinner shows only when nothing is loaded yet. During a reset with comments on
            // screen, the old list stays visible until the new page replaces it.
            loading && comments.isEmpty() -> Box(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp), contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
            }
            else -> {
                comments.forEach { c ->
                    val isAuthor = c.isAuthor
                    CommentRow(
                        c = c,
                        isSelf = isAuthor,
                        onReply = { replyTarget = it },
                        onLike = { cc, dir ->
                            scope.launch {
                                actions.like(moment.id, cc.id, dir)
                                // Reloads from page 1, so any pages added by load more are
                                // replaced by the first page alone.
                                load(reset = true)
                            }
                        },
                        onDelete = { deleteTarget = it },
                        onReport = { reportTarget = it },
                        onShowLikers = { likersComment = it },
                        onOpenUser = onOpenUser
                    )
                    // 回复预览
                    replyPreview(c)?.let { preview ->
                        val count = replyCount(c)
                        // The preview box is drawn only when replyCount reports at least one
                        // reply.
                        if (count > 0) ReplyPreviewBox(preview, count, onOpenDetail = { onOpenDetail(c) }, onOpenUser = onOpenUser)
                    }
                }
                // Load more stays visible while fewer comments are loaded than the total; for
                // example, with 20 of 45 loaded, it shows and asks load for the next page.
                if (comments.size < total) {
                    TextButton(
                        onClick = { load(reset = false) },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text("加载更多")
                    }
                }

                // 可 @ 的昵称：一级评论与回复的作者，去空去重
                val mentionNames = remember(comments) {
                    (comments.flatMap { listOfNotNull(it.authorName) } +
                        comments.flatMap { cm -> cm.replies?.mapNotNull { it.authorName } ?: emptyList() })
                        .filter { it.isNotBlank() }
                        .distinct()
                }

                // The mention list holds authors of top-level comments and of their embedded
                // replies, with blanks and duplicates removed. onSend opens phone binding instead
                // of sending when no phone is bound.
                CommentInputBar(
                    isVip = isVip, replyTarget = replyTarget, onReplyCancel = { replyTarget = null },
                    text = input, onTextChange = { input = it },
                    voiceBytes = voiceBytes, onVoiceBytesChange = { voiceBytes = it },
                    recording = recording, onRecordingChange = { recording = it },
                    sending = sending,
                    onSend = {
                        if (!PhoneAuthGate.isBound()) { showPhoneBind = true; return@CommentInputBar }
                        scope.launch {
                            // Stays true across both the send and the reload after it, and is
                            // cleared only when both finish.
                            sending = true
                            // Whitespace-only input is sent as an empty string, as for a
                            // voice-only comment.
                            val txt = if (input.text.isBlank()) "" else input.text
                            // With no reply target, both ids are null, giving a top-level comment.
                            val ok = actions.send(moment.id, txt, replyTarget?.id, replyTarget?.userId, voiceBytes)
                            // Any false result shows the voice upload message, whether or not
                            // voice was attached.
                            if (!ok) Toast.makeText(ctx, "语音上传失败，请重试", Toast.LENGTH_SHORT).show()
                            // On failure the text, recording and reply target are kept, so the
                            // user can send again.
                            if (ok) { input = TextFieldValue(""); voiceBytes = null; replyTarget = null }
                            // total is read inside the callback, after load has written the new
                            // value, so the parent receives the refreshed count.
                            load(reset = true) { onCountChanged(total) }
                            sending = false
                        }
                    },
                    commenters = mentionNames,
                )
            }
        }
    }

    // 删除确认
    deleteTarget?.let { dt ->
        AppConfirmDialog(title = "删除评论", message = "确定删除这条评论？",
            onConfirm = {
                scope.launch { actions.delete(moment.id, dt.id); deleteTarget = null; load(reset = true) { onCountChanged(total) } }
            },
            onDismiss = { deleteTarget = null })
    }

    // 举报
    reportTarget?.let { rt ->
        AppPromptDialog(title = "举报评论", message = "请填写举报原因（可留空）",
            onConfirm = { reason -> scope.launch { actions.report(moment.id, rt.id, reason); reportTarget = null; reportReason = "" } },
            onDismiss = { reportTarget = null })
    }

    // 点赞列表
    likersComment?.let {
        CommentLikersSheet(momentId = moment.id, commentId = it.id, onDismiss = { likersComment = null }, onOpenUser = { id -> onOpenUser(id) })
    }

    // Binding only closes the dialog; the comment is not sent until the user taps send again.
    if (showPhoneBind) PhoneBindDialog(false, onDismiss = { showPhoneBind = false }, onBound = { showPhoneBind = false })
}

/** 读一页评论：reset（[prepend]）时从第 1 页替换，否则追加下一页；写完总数后调用 [notifyCountChanged]。 */
internal fun load(
    scope: CoroutineScope, actions: CommentActions, moment: Moment, page: MutableIntState, loading: MutableState<Boolean>,
    sort: MutableState<String>, comments: MutableState<List<MomentComment>>, total: MutableIntState,
    prepend: Boolean, notifyCountChanged: (() -> Unit)? = null,
) {
    // Each call starts its own coroutine in the composable's scope, so several loads can overlap,
    // and the checks below decide which results are kept.
    scope.launch {
        // A load more is skipped while any load runs, so repeated taps cannot fetch the same page
        // twice; a reset is never skipped.
        if (!prepend && loading.value) return@launch
        // A reset always asks for page 1; otherwise it asks for the page after the last one
        // written, so page 2 loaded gives 3.
        val p = if (prepend) 1 else page.intValue + 1
        loading.value = true
        // Captured before the request so the result can be matched to the sort it was fetched for.
        val s = sort.value
        val (list, t) = actions.load(moment.id, p, s)
        // If the sort changed meanwhile, the result is discarded without writing any state,
        // leaving the load started by the sort change to write the list, total, page and loading
        // flag.
        if (s != sort.value) return@launch
        // Appending keeps earlier pages, while a reset replaces them.
        comments.value = if (prepend) list else comments.value + list
        total.intValue = t
        // The page number advances only once its page is written, so a dropped result does not
        // skip a page.
        page.intValue = p
        loading.value = false
        // Runs last, after total is written, which the callers passing onCountChanged(total)
        // depend on.
        notifyCountChanged?.invoke()
    }
}
