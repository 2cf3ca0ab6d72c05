/*
 * Shows a moment's comment sheet in Compose: it loads the first page of comments in the chosen
 * sort, lists them under a sort header with a count, and posts text, voice or reply comments from
 * an input bar. All state lives in remembered MutableState values owned by MomentCommentsSheet.
 * sortHeader and commentVote receive those same state objects and write into them, so the list the
 * sheet draws changes with them. Sending, deleting and voting each end by reading page 1 again
 * rather than editing the list in place. Delete and report open a dialog that stays up while its
 * target state is non-null.
 */
package com.dratezo.tts.ui.community

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import com.dratezo.tts.ui.community.comment.CommentLikeDir
import com.dratezo.tts.ui.community.comment.CommentSortTab
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.ui.community.comment.CommentActions
import com.dratezo.tts.ui.community.comment.CommentInputBar
import kotlinx.coroutines.launch

/**
 * 圈子动态 · 评论 sheet：排序切换、评论列表与输入栏（文字 / 语音 / 回复）。
 */
@Composable
fun MomentCommentsSheet(
    momentId: Int,
    onDismiss: () -> Unit,
    onOpenUser: (Int) -> Unit,
    onCommentAdded: () -> Unit = {},        // 发送成功回调
    onOpenConversation: (MomentComment) -> Unit = {},  // 打开会话
    /** sheet 高度占比 */
    fillHeightFraction: Float = 0.62f,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so one CommentActions instance, built on AppServices.communityRepo, survives
    // recomposition.
    val actions = remember { CommentActions(AppServices.communityRepo) }

    val comments = remember { mutableStateOf<List<MomentComment>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }
    // Starts at "hot". The value goes to actions.load and CommentSortTab, and any change restarts
    // the LaunchedEffect below.
    val sortType = remember { mutableStateOf("hot") }
    val text = remember { mutableStateOf(TextFieldValue("")) }
    // A recorded clip waiting to be sent; null means a text-only comment. It is cleared only after
    // a successful send.
    val pendingVoiceBytes = remember { mutableStateOf<ByteArray?>(null) }
    val isSending = remember { mutableStateOf(false) }
    val isRecording = remember { mutableStateOf(false) }
    /** 评论 / 回复 模式切换：null = 直接发新评论；非 null = 回复这条。 */
    val replyTarget = remember { mutableStateOf<MomentComment?>(null) }
    val deleteTarget = remember { mutableStateOf<MomentComment?>(null) }
    val reportTarget = remember { mutableStateOf<MomentComment?>(null) }
    // Handle of the load in flight, kept so reload() can cancel it before an earlier request (for
    // example, the previous sort after two quick switches) assigns its result over a newer one.
    val loadJob = remember { mutableStateOf<Job?>(null) }

    fun reload() {
        loadJob.value?.cancel()
        loadJob.value = scope.launch {
            // Only page 1 is fetched. The list is p.first; the pair's second value is not read
            // here.
            val p = actions.load(momentId, page = 1, sort = sortType.value)
            comments.value = p.first
            // The flag is cleared only once a load finishes, so the placeholder stays until
            // comments arrive.
            isLoading.value = false
        }
    }

    // Keyed on momentId and sortType, so changing the sort shows the loading placeholder and
    // fetches again. reload() launches in the composable's scope rather than this effect's, and
    // each call cancels a load already running before it starts another.
    LaunchedEffect(momentId, sortType.value) {
        isLoading.value = true
        reload()
    }

    fun sendComment() {
        // Without a bound phone the send stops here, before any state changes or coroutine starts.
        if (!PhoneAuthGate.isBound()) {
            Toast.makeText(ctx, "请先完成手机号认证", Toast.LENGTH_SHORT).show()
            return
        }
        scope.launch {
            isSending.value = true
            val ok = actions.send(
                momentId = momentId,
                content = text.value.text.ifBlank { "" },
                parentId = replyTarget.value?.id,
                replyToUserId = replyTarget.value?.userId,
                audioBytes = pendingVoiceBytes.value,
            )
            // On success the caller is told first, then the text, voice clip and reply target are
            // reset. On failure all three are kept, so the user can send again unchanged.
            if (ok) {
                onCommentAdded()
                text.value = TextFieldValue("")
                pendingVoiceBytes.value = null
                replyTarget.value = null
            }
            else Toast.makeText(ctx, "语音上传失败，请重试", Toast.LENGTH_SHORT).show()
            // Reload runs after success and failure alike. isSending drops as soon as the reload
            // is launched, not when it finishes.
            reload()
            isSending.value = false
        }
    }

    Column(
        Modifier.fillMaxWidth().fillMaxHeight(fillHeightFraction),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "评论",
            color = Color(0xFF4A463C),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        )

        // 评论列表
        if (isLoading.value) {
            // The sort header is not drawn while loading or when the list is empty; it appears
            // only together with comments.
            Box(Modifier.fillMaxWidth().height(140.dp), contentAlignment = Alignment.Center) {
                Text("加载中…", color = Color(0xFF9A9382))
            }
        } else if (comments.value.isEmpty()) {
            Box(Modifier.fillMaxWidth().height(160.dp), contentAlignment = Alignment.Center) {
                Text("还没有评论，来抢沙发", color = Color(0xFF9A9382), fontSize = 13.sp)
            }
        } else {
            // weight(1f) lets the list take the height left in the column, so the input bar below
            // stays visible.
            LazyColumn(modifier = Modifier.weight(1f)) {
                // 排序切换 header，放在评论列表顶部
                item(key = "sort") {
                    sortHeader(sortType, comments)
                }
                val list = comments.value
                // Items are keyed by comment id. Each row's position is found by searching list
                // with indexOf, so equal items get the index of the first match.
                items(list, key = { it.id }) { c ->
                    CommentItemContent(
                        items = list,
                        index = list.indexOf(c),
                        replyTarget = replyTarget,
                        onOpenUser = onOpenUser,
                        onOpenConversation = onOpenConversation,
                        scope = scope,
                        actions = actions,
                        momentId = momentId,
                        sortState = sortType,
                        commentsState = comments,
                        loadingState = isLoading,
                        onDelete = { deleteTarget.value = it },
                        onReport = { reportTarget.value = it },
                    )
                }
            }
        }

        // Read during composition; with no cached user, isVip is false.
        val chatUser = UserInfoCache.get()
        val isVip = chatUser?.isVip == true
        CommentInputBar(
            isVip = isVip,
            replyTarget = replyTarget.value,
            onReplyCancel = { replyTarget.value = null },
            text = text.value,
            onTextChange = { text.value = it },
            voiceBytes = pendingVoiceBytes.value,
            onVoiceBytesChange = { pendingVoiceBytes.value = it },
            recording = isRecording.value,
            onRecordingChange = { isRecording.value = it },
            sending = isSending.value,
            onSend = { sendComment() },
            emptyList(),
        )
    }
    // Deletion, clearing the target and reload() run in order in one coroutine, so the refetch
    // starts only after the delete call returns.
    deleteTarget.value?.let { dt ->
        AppConfirmDialog(title = "删除评论", message = "确定删除这条评论？",
            onConfirm = { scope.launch { actions.delete(momentId, dt.id); deleteTarget.value = null; reload() } },
            onDismiss = { deleteTarget.value = null })
    }
    // A report does not reload the list. The reason entered in the prompt is passed as given,
    // empty included.
    reportTarget.value?.let { rt ->
        AppPromptDialog(title = "举报评论", message = "请填写举报原因（可留空）",
            onConfirm = { reason -> scope.launch { actions.report(momentId, rt.id, reason); reportTarget.value = null } },
            onDismiss = { reportTarget.value = null })
    }
}

/** 列表顶部的排序切换；换序后由 LaunchedEffect(sortType) 重新加载。 */
@Composable
internal fun sortHeader(sortType: MutableState<String>, comments: MutableState<List<MomentComment>>) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        // The count is the size of the loaded first page, not a total across pages.
        Text("共 ${comments.value.size} 条", color = Color(0xFF9A9382), fontSize = 12.sp, modifier = Modifier.weight(1f))
        CommentSortTab(sort = sortType.value, onSortChange = { sortType.value = it })
    }
}

/** 赞 / 踩一条评论后重读第 1 页。 */
internal suspend fun commentVote(
    actions: CommentActions, momentId: Int, comment: MomentComment, dir: CommentLikeDir, scope: CoroutineScope,
    sortState: MutableState<String>, items: MutableState<List<MomentComment>>, loadingState: MutableState<Boolean>,
) {
    // The vote is sent first, then page 1 is read again. The result is written straight into the
    // shared states without going through loadJob, so a load already running in the sheet is not
    // cancelled.
    actions.like(momentId, comment.id, dir)
    // Uses the current sort value so the refreshed list keeps the order on screen.
    items.value = actions.load(momentId, 1, sortState.value).first
    loadingState.value = false
}
