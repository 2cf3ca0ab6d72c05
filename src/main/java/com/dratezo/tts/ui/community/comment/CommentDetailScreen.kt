/*
 * Shows one pinned comment and its nested reply tree, taking the comment from CommentDetailTarget
 * or searching the thread's pages for its id. buildRows flattens the tree into rows whose
 * visibility follows expandedIds. The state holders for the top comment and the sort order are
 * shared with the top-level reload and with LikeHandler, so each reads the current value when it
 * runs. Sending, deleting and changing the sort all end with reload, which reads page 1 again and
 * swaps in the fresh copy of the top comment.
 */
package com.dratezo.tts.ui.community.comment

import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.ui.community.AppConfirmDialog
import com.dratezo.tts.ui.community.AppPromptDialog
import com.dratezo.tts.ui.community.CommentLikersSheet
import com.dratezo.tts.ui.community.PhoneAuthGate
import com.dratezo.tts.ui.settings.PhoneBindDialog
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 单条评论详情页：钉住 top 评论，并展示它的回复子树。
 *
 * embedded:true ＝ 嵌进父页内部：不渲染上方工具行。
 * fillHeightFraction：占父页高度的比例。
 */
@Composable
fun CommentDetailScreen(
    onBack: () -> Unit,
    onOpenUserProfile: (Int) -> Unit,
    fillHeightFraction: Float = 1f,
    embedded: Boolean = false,
) {
    val onOpenUser = onOpenUserProfile
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so that every recomposition uses the same CommentActions instance on the shared
    // community repository.
    val actions = remember { CommentActions(AppServices.communityRepo) }
    val target = CommentDetailTarget
    // Kept for the screen's life: the target is cleared once the thread is found, and reload, like and send need the id.
    val momentId = remember { target.momentId }

    // Seeded only on the first composition; later changes to CommentDetailTarget do not reach this
    // state.
    val topCommentState = remember { mutableStateOf(target.comment) }
    var topComment by topCommentState
    // The spinner shows only when no comment was handed over, because only then must the
    // LaunchedEffect search for it.
    var loading by remember { mutableStateOf(target.comment == null) }
    // Kept as a MutableState object, not only a delegate, so reload and LikeHandler can read the
    // sort that is current when they run.
    val sortState = remember { mutableStateOf("hot") }
    var sort by sortState
    // Holds the ids of replies whose children are shown; toggle adds or removes one id at a time.
    var expandedIds by remember { mutableStateOf(setOf<Int>()) }  // 展开回复（仅 top 子树内）

    var text by remember { mutableStateOf(TextFieldValue("")) }
    var voiceBytes by remember { mutableStateOf<ByteArray?>(null) }
    var sending by remember { mutableStateOf(false) }
    var recording by remember { mutableStateOf(false) }

    var replyTarget by remember { mutableStateOf<MomentComment?>(null) }
    var deleteTarget by remember { mutableStateOf<MomentComment?>(null) }
    var reportTarget by remember { mutableStateOf<MomentComment?>(null) }
    var reportReason by remember { mutableStateOf("") }
    var likersComment by remember { mutableStateOf<MomentComment?>(null) }
    var showPhoneBind by remember { mutableStateOf(false) }

    // 进页：按 commentId 在该楼 load 翻页找到该 top 评论（含 replies 子树）
    LaunchedEffect(Unit) {
        // The target is cleared on this path too, so a stale comment is not picked up by the next
        // opening.
        if (topComment != null || momentId <= 0) { loading = false; CommentDetailTarget.clear(); return@LaunchedEffect }
        var found: MomentComment? = null
        var page = 1
        while (true) {
            // Pages are read with the current sort. found is overwritten on each pass, but the
            // loop stops as soon as it is non-null.
            val (items, _) = actions.load(momentId, page, sort)
            found = items.firstOrNull { it.id == target.commentId }
            // A page with fewer than 20 items counts as the last one. After page 10 is read, page
            // becomes 11 and the loop stops, so at most 10 pages are fetched.
            if (items.size < 20) break
            page++
            if (found != null || page > 10) break     // 读到底 / 找到 / 防回环 即停
        }
        // Stays null when the id is not in those pages, which selects the "deleted or not found"
        // message below.
        topComment = found
        loading = false
        CommentDetailTarget.clear()
    }

    // Local shorthand that passes this screen's shared state to the top-level reload.
    fun reload() = reload(scope, topCommentState, actions, momentId, sortState)
    // Receives the same scope, actions and state holders as reload. Its result is the onLike
    // callback for the top comment and for every reply row.
    val onLike = LikeHandler(scope, actions, momentId, topCommentState, sortState)

    fun send() {
        // Runs before any other check: an unbound phone opens PhoneBindDialog and nothing is sent.
        if (!PhoneAuthGate.isBound()) {
            showPhoneBind = true
            return
        }
        val top = topComment ?: return
        // Replies go to the chosen replyTarget, or to the pinned top comment when none is chosen.
        val parent = replyTarget ?: top
        scope.launch {
            sending = true
            // Text made only of whitespace is sent as an empty string.
            val content = text.text.ifBlank { "" }
            val ok = actions.send(momentId, content, parent.id, parent.userId, voiceBytes)
            // A false result shows a voice-upload failure toast and keeps the text and recording,
            // so the user can retry.
            if (!ok) {
                Toast.makeText(ctx, "语音上传失败，请重试", Toast.LENGTH_SHORT).show()
                sending = false
                return@launch
            }
            // The input is cleared only after a successful send. reload() launches its own
            // coroutine, so sending resets without waiting for the refresh.
            text = TextFieldValue("")
            voiceBytes = null
            replyTarget = null
            reload()
            sending = false
        }
    }

    // fillHeightFraction 0.5f limits the whole page, input bar included, to half the parent's
    // height.
    Column(Modifier.fillMaxHeight(fillHeightFraction)) {
        // ─── 顶栏（嵌入时不渲染）──────────────
        if (!embedded) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) { Text("‹", fontSize = 22.sp) }
                Text("评论详情", fontSize = 17.sp, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onBackground)
                Spacer(Modifier.weight(1f))
                // Both the back arrow and the close button call the same onBack.
                IconButton(onClick = onBack) { Text("✕", fontSize = 16.sp) }
            }
            HorizontalDivider()
        }

        if (loading) {
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) { Text("加载中…") }
        } else if (topComment == null) {
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) { Text("评论已删除或不存在") }
        } else {
            // The branch checks above ensure topComment is non-null here.
            val top = topComment!!
            // Rebuilt on every recomposition from the current top comment and expandedIds.
            val rows = buildRows(top, expandedIds)
            LazyColumn(Modifier.weight(1f)) {
                item(key = "top") {
                    CommentDetailTop(
                        top = top,
                        onLike = onLike,
                        onReply = { replyTarget = it },
                        onDelete = { deleteTarget = it },
                        onReport = { reportTarget = it },
                        onLikersClick = { likersComment = it },
                        onOpenUser = onOpenUser,
                    )
                }
                item(key = "header") {
                    Row(
                        Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // rows.size counts every reply in the tree, including collapsed ones that
                        // are filtered out below.
                        Text("${rows.size}条回复", fontSize = 14.sp, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onBackground)
                        // The sort button flips between "hot" and "new" and then reloads. reload
                        // reads sortState.value inside its coroutine, so it fetches with the new
                        // order.
                        Spacer(Modifier.weight(1f))
                        // 排序
                        TextButton(onClick = { sort = if (sort == "hot") "new" else "hot"; reload() }) {
                            Text(if (sort == "hot") "热门排序" else "最新排序", fontSize = 13.sp, color = MaterialTheme.colorScheme.primary)
                        }
                    }
                }

                // Only visible rows are listed. Comment ids serve as LazyColumn keys, so they must
                // be unique in the tree. context is the row's own comment, so isReply is true
                // unless its id equals top.id.
                items(rows.filter { it.visible }, key = { it.moment.id }) { row ->
                    CommentDetailRow(
                        comment = row.moment, expanded = row.moment.id in expandedIds,
                        isChild = true, context = row.moment, topCommentId = top.id,
                        onToggleExpand = { expandedIds = toggle(expandedIds, row.moment.id) },
                        onLike = onLike,
                        onReply = { replyTarget = it },
                        onDelete = { deleteTarget = it },
                        onReport = { reportTarget = it },
                        onLikersClick = { likersComment = it },
                        onJump = {},
                        onOpenUser = onOpenUser,
                    )
                }
            }

            // ─── 输入栏 ────────────────────────────────
            val user = UserInfoCache.get()
            // vipOnly is false when no user is cached.
            val vipOnly = user != null && user.isVip
            // The arguments are positional, so their order must match CommentInputBar's parameter
            // order exactly.
            CommentInputBar(
                vipOnly,
                replyTarget,
                { replyTarget = null },
                text,
                { text = it },
                voiceBytes,
                { voiceBytes = it },
                recording,
                { recording = it },
                sending,
                { send() },
                emptyList(),
            )
        }
    }

    // ─── 确认 / 举报 / 点赞者 ─────────────────────────────────────
    deleteTarget?.let { d ->
        AppConfirmDialog(
            "删除评论", "确定删除这条评论？", onConfirm = {
                scope.launch { actions.delete(momentId, d.id); deleteTarget = null; reload() }
            }, onDismiss = { deleteTarget = null },
        )
    }
    // The report is sent with the entered reason, and the dialog closes only after the report call
    // returns. No reload follows.
    reportTarget?.let { r ->
        AppPromptDialog(
            "举报评论", "请填写举报原因（可留空）",
            onConfirm = { reason -> scope.launch { actions.report(momentId, r.id, reason); reportTarget = null } },
            onDismiss = { reportTarget = null },
        )
    }
    // The likers sheet needs both the moment id and the comment id.
    likersComment?.let { lc ->
        CommentLikersSheet(
            momentId = momentId, commentId = lc.id,
            onDismiss = { likersComment = null }, onOpenUser = { onOpenUser(it) },
        )
    }
    if (showPhoneBind) {
        // Binding or dismissing only closes the dialog; the user must tap send again.
        PhoneBindDialog(isBound = false, onBound = { showPhoneBind = false }, onDismiss = { showPhoneBind = false })
    }
}

/**
 * Example: toggle({3, 5}, 5) gives {3}, and toggle({3, 5}, 7) gives {3, 5, 7}.
 */
internal fun toggle(set: Set<Int>, id: Int): Set<Int> = if (id in set) set - id else set + id

/** 重读第 1 页并替换钉住的 top 评论；不在第 1 页时保持原样。 */
internal fun reload(scope: CoroutineScope, topComment: MutableState<MomentComment?>, actions: CommentActions, momentId: Int, sort: MutableState<String>) {
    // Does nothing when no top comment is pinned yet.
    val topId = topComment.value?.id ?: return
    scope.launch {
        val (items, _) = actions.load(momentId, 1, sort.value)
        // Only page 1 is read. If the top comment has moved to a later page, the old copy and its
        // replies stay on screen unchanged.
        topComment.value = items.firstOrNull { it.id == topId } ?: topComment.value
    }
}

/** 钉住的 top 评论。 */
@Composable
internal fun CommentDetailTop(
    top: MomentComment,
    onLike: (MomentComment, CommentLikeDir) -> Unit,
    onReply: (MomentComment) -> Unit,
    onDelete: (MomentComment) -> Unit,
    onReport: (MomentComment) -> Unit,
    onLikersClick: (MomentComment) -> Unit,
    onOpenUser: (Int) -> Unit,
) {
    // isReply and onOpenConversation are not passed here, so the pinned comment uses CommentRow's
    // defaults.
    CommentRow(c = top, onReply = onReply, onLike = onLike, onDelete = onDelete, onReport = onReport,
        onShowLikers = onLikersClick, onOpenUser = onOpenUser)
}

/** 回复行：有下级回复时「查看对话」切换展开。 */
@Composable
internal fun CommentDetailRow(
    comment: MomentComment,
    expanded: Boolean,
    isChild: Boolean,
    context: MomentComment,
    topCommentId: Int,
    onToggleExpand: () -> Unit,
    onLike: (MomentComment, CommentLikeDir) -> Unit,
    onReply: (MomentComment) -> Unit,
    onDelete: (MomentComment) -> Unit,
    onReport: (MomentComment) -> Unit,
    onLikersClick: (MomentComment) -> Unit,
    onJump: (MomentComment) -> Unit,
    onOpenUser: (Int) -> Unit,
) {
    // isReply is true only for child rows whose context is not the pinned comment itself. Opening
    // the conversation toggles expansion instead of navigating.
    CommentRow(c = comment, isReply = isChild && context.id != topCommentId, onReply = onReply, onLike = onLike,
        onDelete = onDelete, onReport = onReport, onShowLikers = onLikersClick, onOpenUser = onOpenUser,
        onOpenConversation = { onToggleExpand() })
}

// ─── 展示行构造：top 子树（顶层回复 + 可见后代）────────────────────────

/** 由 top.replies 嵌套树展平：每个顶层回复 + 它的子后代（折叠按 expandedIds）。 */
private fun buildRows(top: MomentComment, expandedIds: Set<Int>): List<DisplayRow> {
    // Rows are added in pre-order: each reply comes before its descendants.
    val rows = mutableListOf<DisplayRow>()
    fun add(c: MomentComment, vis: Boolean) {
        rows.add(DisplayRow(c, vis))
        // A child is visible only when its parent is visible and the parent's id is in
        // expandedIds. Example: for A→B→C with expandedIds={B}, A is visible and B and C are
        // hidden, because A is not expanded.
        c.replies?.forEach { add(it, vis && c.id in expandedIds) }
    }
    // 钉住的 top 自身不算“回复”，只展开它的子树
    top.replies?.forEach { r -> add(r, true) }   // 顶层回复恒可见
    // Hidden rows stay in the list so the reply count can include them.
    return rows
}
