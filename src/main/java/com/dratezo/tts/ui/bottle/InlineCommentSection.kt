/*
 * Shows an inline comment panel for one moment: a header with the loaded count, sort tabs and a
 * collapse link, a list area, and an input bar for text or voice replies. The list, loading flag,
 * sort and reply target sit in remembered MutableState holders that are shared by reference with
 * each CommentItem and with the top-level reload. A new momentId or sort restarts the effect,
 * which marks loading and calls reload to fetch page one. Sending posts through CommentActions,
 * resets the inputs, then reloads.
 */
package com.dratezo.tts.ui.bottle

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.setValue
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
import com.dratezo.tts.ui.community.PhoneAuthGate
import com.dratezo.tts.ui.community.comment.CommentActions
import com.dratezo.tts.ui.community.comment.CommentInputBar
import com.dratezo.tts.ui.community.comment.CommentSortTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.collections.emptyList

/**
 * 漂流瓶评论区（内嵌式）：
 * - Header：标题 + 总数 + 排序 tab + 收起按钮
 * - 评论列表：加载中 / 空状态 / 评论项
 * - 底部：CommentInputBar（文本/语音）
 */
@Composable
fun InlineCommentSection(
    momentId: Int,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    onOpenUser: (Int) -> Unit = {},
    onOpenConversation: (MomentComment) -> Unit = {}
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val actions = remember { CommentActions(AppServices.communityRepo) }

    // Each holder is kept as a named MutableState so it can be handed to reload and CommentItem by
    // reference, while the delegated var gives this function plain reads and writes of the same
    // value.
    val commentsS = remember { mutableStateOf<List<MomentComment>>(emptyList()) }; var comments by commentsS
    val loadingS = remember { mutableStateOf(true) }; var loading by loadingS
    val currentSortS = remember { mutableStateOf("hot") }; var currentSort by currentSortS
    var commentText by remember { mutableStateOf(TextFieldValue("")) }
    var localPath by remember { mutableStateOf<ByteArray?>(null) }
    var sending by remember { mutableStateOf(false) }
    var recordingVoice by remember { mutableStateOf(false) }
    val replyTargetS = remember { mutableStateOf<MomentComment?>(null) }; var replyTarget by replyTargetS

    // Always fetches page 1 and ignores the second value of the result. Earlier reloads are not
    // cancelled; a fetch whose sort is no longer selected is dropped, otherwise the last fetch to
    // finish sets the list.
    fun reload() = reload(scope, actions, momentId, currentSortS, commentsS, loadingS)

    // Because reload launches into the remembered scope, the effect body ends as soon as the fetch
    // starts.
    LaunchedEffect(momentId, currentSort) {
        // Only this path sets loading to true, so the reload after sending leaves the old list
        // visible while it refreshes.
        loading = true
        reload()
    }

    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Header：标题 + 总数 + tab + 收起
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("评论", color = Color(0xFF9FB2CC), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.width(6.dp))
            // Counts the loaded list, which holds page one only.
            Text(
                "共${comments.size}条",
                color = Color(0xFF5E6A7C),
                fontSize = 11.sp
            )
            Spacer(Modifier.weight(1f))
            // Writing currentSort changes a key of the LaunchedEffect above, and that change
            // triggers the reload.
            CommentSortTab(sort = currentSort, onSortChange = { currentSort = it }, isDark = true)
            Spacer(Modifier.width(10.dp))
            Text(
                "收起",
                modifier = Modifier.clickable { onClose() },
                color = Color(0xFF8A94A6),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // 列表
        if (loading) {
            // While loading, this placeholder replaces the list even if comments from an earlier
            // fetch are still held.
            Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
                Text("加载中…", color = Color(0xFF8A94A6), fontSize = 12.sp)
            }
        } else if (comments.isEmpty()) {
            Box(Modifier.fillMaxWidth().height(140.dp), contentAlignment = Alignment.Center) {
                Text("还没有评论，来抢沙发", color = Color(0xFF8A94A6), fontSize = 12.sp)
            }
        } else {
            // weight(1f) gives the list the height left between header and input bar, and the item
            // keys use the comment id, so ids in the list must be unique for LazyColumn.
            LazyColumn(modifier = Modifier.weight(1f)) {
                items(comments, key = { it.id }) { c ->
                    CommentItem(
                        comment = c,
                        replyTarget = replyTargetS,
                        onOpenUser = onOpenUser,
                        scope = scope,
                        actions = actions,
                        momentId = momentId,
                        currentSort = currentSortS,
                        comments = commentsS,
                        loading = loadingS,
                        onOpenConversation = onOpenConversation
                    )
                }
            }
        }

        // 底部输入
        val isVip = UserInfoCache.get()?.isVip == true
        // isVip is read from UserInfoCache on each recomposition and is false when the cache
        // returns null.
        CommentInputBar(
            isVip = isVip,
            replyTarget = replyTarget,
            onReplyCancel = { replyTarget = null },
            text = commentText,
            onTextChange = { commentText = it },
            voiceBytes = localPath,
            onVoiceBytesChange = { localPath = it },
            recording = recordingVoice,
            onRecordingChange = { recordingVoice = it },
            sending = sending,
            onSend = {
                if (!PhoneAuthGate.isBound()) {
                    // Without a bound phone number the send stops here and no coroutine starts.
                    Toast.makeText(context, "请先完成手机号认证", Toast.LENGTH_SHORT).show()
                } else scope.launch {
                    sending = true
                    // Whitespace-only drafts are sent as an empty string.
                    val text = commentText.text.ifBlank { "" }
                    // With no reply target, parentId and replyToUserId are both null, which makes
                    // this a top-level comment.
                    val ok = actions.send(
                        momentId = momentId,
                        content = text,
                        parentId = replyTarget?.id,
                        replyToUserId = replyTarget?.userId,
                        audioBytes = localPath
                    )
                    // This toast appears for any false result from send, not only for a failed
                    // voice upload.
                    if (!ok) Toast.makeText(context, "语音上传失败，请重试", Toast.LENGTH_SHORT).show()
                    // The inputs and the reply target are cleared whether or not the send
                    // succeeded.
                    commentText = TextFieldValue("")
                    localPath = null
                    replyTarget = null
                    reload()
                    // sending turns false once reload has launched, before its fetch finishes.
                    sending = false
                }
            },
            commenters = emptyList(),
            isDark = true
        )
    }
}

/**
 * Takes the state holders rather than their values so the coroutine can read currentSort again
 * after the fetch returns and write into the same state the composable observes.
 */
internal fun reload(
    scope: CoroutineScope,
    actions: CommentActions,
    momentId: Int,
    currentSort: MutableState<String>,
    comments: MutableState<List<MomentComment>>,
    loading: MutableState<Boolean>,
) {
    scope.launch {
        // The sort is read once before the fetch so that the check below can tell whether the tab
        // changed in the meantime.
        val sort = currentSort.value
        val (list, _) = actions.load(momentId, page = 1, sort = sort)
        if (sort != currentSort.value) return@launch
        comments.value = list
        // loading is cleared only when the result for the still-selected sort arrives; for
        // example, switching from hot to new mid-fetch drops the hot list, and the placeholder
        // stays until the list for new lands.
        loading.value = false
    }
}
