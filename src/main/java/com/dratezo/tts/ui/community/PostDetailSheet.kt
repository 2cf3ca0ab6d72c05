/*
 * Shows one community post in a bottom sheet with its paged comments, and lets the user like the
 * post, delete their own post, write comments or replies, and like, delete, report or list likers
 * of comments. All state lives in remembered MutableState holders inside PostDetailSheet.
 * commentItems reads and writes those holders to draw rows and set targets. Non-null targets then
 * open the confirm, report or likers dialogs drawn outside the sheet. Every comment fetch goes
 * through a page-number scheme that either replaces from page 1 or appends the next page. The
 * top-level helpers at the end run the same flows against a nullable post holder and return early
 * when it is null.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.repository.CommunityRepository
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.CommunityComment
import com.dratezo.tts.data.model.CommunityPost
import com.dratezo.tts.data.repository.ApiResult
import kotlinx.coroutines.launch

/** 帖子详情（含评论列表）。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PostDetailSheet(
    p: CommunityPost,
    onDismiss: () -> Unit,
    onChanged: () -> Unit,
    onOpenUser: (Int) -> Unit = {}
) {
    val scope = rememberCoroutineScope()
    val repo = AppServices.communityRepo
    // Read once on first composition and compared with post and comment userId to decide who sees
    // delete options.
    val myId = remember { UserInfoCache.getUserId() }
    // The argument is copied into local state so like toggles can redraw at once; remember has no
    // key, so a later different p is not picked up.
    val post = remember { mutableStateOf(p) }
    val comments = remember { mutableStateOf<List<CommunityComment>>(emptyList()) }
    val total = remember { mutableIntStateOf(0) }
    // Holds the last page number that loaded successfully; an append asks for this plus one.
    val page = remember { mutableIntStateOf(1) }
    val text = remember { mutableStateOf("") }
    val sending = remember { mutableStateOf(false) }
    // A non-null value puts the input into reply mode: reply placeholder, a cancel link, and the
    // comment's id and userId sent with the text.
    val replyTarget = remember { mutableStateOf<CommunityComment?>(null) }
    // 删除/举报确认的目标评论
    val deleteTarget = remember { mutableStateOf<CommunityComment?>(null) }
    val reportTarget = remember { mutableStateOf<CommunityComment?>(null) }
    // 展示某条评论点赞用户列表
    val likersComment = remember { mutableStateOf<CommunityComment?>(null) }

    // Guards only appends; reset loads neither check nor set it.
    val loadingMore = remember { mutableStateOf(false) }
    fun loadComments(reset: Boolean) {
        // The flag is set before launch, so a second tap on "more" before the coroutine finishes
        // returns here instead of fetching the same page twice.
        if (!reset) { if (loadingMore.value) return; loadingMore.value = true }
        scope.launch {
            // With page at 2, an append requests page 3; a reset always requests page 1.
            val np = if (reset) 1 else page.intValue + 1
            (repo.postComments(post.value.id, np) as? ApiResult.Success)?.data?.let { (list, t) ->
                comments.value = if (reset) list else comments.value + list
                total.intValue = t
                page.intValue = np
            }
            // Cleared whether or not the fetch succeeded, so a failed append does not leave "more"
            // blocked.
            if (!reset) loadingMore.value = false
        }
    }

    fun commentLike(c: CommunityComment) {
        scope.launch {
            // The like call's result is not inspected; the list is reloaded from page 1 to show
            // server counts, which drops any appended pages.
            repo.likePost(c.id, "comment", "like")
            loadComments(true)
        }
    }

    fun reportComment(c: CommunityComment) {
        scope.launch {
            repo.reportPostComment(c.id, "")
            reportTarget.value = null
        }
    }

    // Keyed on Unit, so the first page loads once when the sheet enters composition.
    LaunchedEffect(Unit) { loadComments(true) }

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
            Text(post.value.title ?: "", color = MaterialTheme.colorScheme.onBackground,
                fontSize = 18.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 20.dp))
            // A missing author name falls back to the anonymous label; timeText formats createdAt.
            Text("${post.value.authorName ?: "匿名"} · ${timeText(post.value.createdAt)} · 浏览 ${post.value.viewCount}",
                color = MaterialTheme.colorScheme.outline, fontSize = 12.sp,
                modifier = Modifier.padding(start = 20.dp, top = 4.dp, end = 20.dp))
            RichTextView(post.value.content ?: "", post.value.contentFormat,
                modifier = Modifier.padding(start = 20.dp, top = 10.dp, end = 20.dp))
            Row(Modifier.padding(start = 20.dp, top = 8.dp, end = 20.dp),
                verticalAlignment = Alignment.CenterVertically) {
                Text("♡ ${post.value.likeCount}",
                    color = if (post.value.liked) Color(0xFF7C5CF6) else Color(0xFF666666), fontSize = 13.sp,
                    modifier = Modifier.clickable {
                        scope.launch {
                            repo.likePost(post.value.id, "post", "like")
                            // Both fields read the old liked value. For example, liked=true and
                            // likeCount=5 becomes liked=false and likeCount=4. The flip happens
                            // after the request returns, whatever its result.
                            post.value = post.value.copy(
                                liked = !post.value.liked,
                                likeCount = post.value.likeCount + if (post.value.liked) -1 else 1
                            )
                        }
                    })
                // 帖子作者可删除自己的帖子
                if (post.value.userId == myId) {
                    Spacer(Modifier.width(16.dp))
                    Text("删除帖子",
                        color = Color(0xFF999999), fontSize = 13.sp,
                        modifier = Modifier.clickable {
                            scope.launch {
                                // The sheet only closes and the parent only refreshes on Success;
                                // any other result leaves the sheet open.
                                if (repo.deletePost(post.value.id) !is ApiResult.Success) return@launch
                                onDismiss(); onChanged()
                            }
                        })
                }
            }
            Spacer(Modifier.height(12.dp))
            // 评论输入
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                // The weight gives the text field whatever width the cancel link and send button
                // leave.
                Box(Modifier.weight(1f)) {
                    OutlinedTextField(value = text.value, onValueChange = { text.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text(if (replyTarget.value != null) "回复 ${replyTarget.value?.authorName}" else "写评论") },
                        singleLine = true)
                }
                Spacer(Modifier.width(6.dp))
                if (replyTarget.value != null) {
                    Text("取消", color = Color(0xFF7C5CF6), fontSize = 12.sp,
                        modifier = Modifier.clickable { replyTarget.value = null })
                }
                Spacer(Modifier.width(6.dp))
                Button(onClick = {
                    if (text.value.isBlank()) return@Button
                    sending.value = true
                    scope.launch {
                        // The target is taken before the suspend call, so tapping cancel mid-send
                        // does not change which comment the reply goes to.
                        val target = replyTarget.value
                        if (repo.postComment(post.value.id, text.value.trim(), target?.id, target?.userId) is ApiResult.Success) {
                            text.value = ""; replyTarget.value = null
                        }
                        // Runs after success or failure alike: the parent is notified, page 1 is
                        // reloaded and sending is released. On failure the typed text stays for
                        // another try.
                        onChanged(); loadComments(true); sending.value = false
                    }
                }, enabled = !sending.value && text.value.isNotBlank()) { Text("发送") }
            }
            Spacer(Modifier.height(6.dp))
            // Shows the server's total, which can exceed the number of rows loaded so far.
            Text("评论区 (${total.intValue})", color = MaterialTheme.colorScheme.onBackground, fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(horizontal = 20.dp))
            // Height is capped because the list sits inside the sheet's Column, which cannot give
            // it an unbounded height.
            LazyColumn(Modifier.heightIn(max = 320.dp)) {
                // The state holders are passed as-is so rows can set targets directly; the local
                // functions are passed as references.
                commentItems(comments.value, myId, replyTarget, deleteTarget, reportTarget, likersComment,
                    scope, repo, ::commentLike, post, total, page, ::loadComments)
            }
        }
    }

    // 评论删除确认
    deleteTarget.value?.let { c ->
        AppConfirmDialog("删除评论", "确定删除这条评论？",
            onConfirm = {
                scope.launch {
                    // The delete result is not inspected; the target is cleared and page 1 is
                    // reloaded either way.
                    repo.deleteComment(c.id); deleteTarget.value = null
                    loadComments(true)
                }
            },
            onDismiss = { deleteTarget.value = null })
    }

    // 评论举报
    reportTarget.value?.let { c ->
        AppPromptDialog("举报评论", "请填写举报原因（可留空）",
            onConfirm = { reason ->
                scope.launch {
                    // The reason may be empty; the dialog is closed once the call returns.
                    repo.reportPostComment(c.id, reason)
                    reportTarget.value = null
                }
            },
            onDismiss = { reportTarget.value = null })
    }

    // 评论点赞用户列表
    likersComment.value?.let { c ->
        PostCommentLikersSheet(c.id, { likersComment.value = null }, onOpenUser)
    }
}

/** 评论列表：空提示、每条 [PostCommentRow]、未取完时「查看更多评论」。 */
internal fun LazyListScope.commentItems(
    list: List<CommunityComment>, myId: Int, replyTarget: MutableState<CommunityComment?>,
    deleteTarget: MutableState<CommunityComment?>, reportTarget: MutableState<CommunityComment?>,
    likersComment: MutableState<CommunityComment?>, scope: CoroutineScope, repo: CommunityRepository,
    onLike: (CommunityComment) -> Unit, post: MutableState<CommunityPost>, total: MutableIntState, page: MutableIntState,
    loadComments: (Boolean) -> Unit,
) {
    // Also shown before the first load completes, since the list starts empty.
    if (list.isEmpty()) item { Text("还没有评论，来抢占第一条评论吧", color = MaterialTheme.colorScheme.outline, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 20.dp)) }
    // Rows are keyed by comment id, so ids must be unique across appended pages; LazyColumn
    // rejects duplicate keys.
    items(list, key = { it.id }) { c ->
        PostCommentRow(c, c.userId == myId, onLike = onLike, onReply = { replyTarget.value = it }, onDelete = { deleteTarget.value = it },
            onReport = { reportTarget.value = it }, onShowLikers = { likersComment.value = it })
    }
    // Shown while fewer rows are loaded than the total, for example 20 of 45; tapping it appends
    // the next page.
    if (list.size < total.intValue) item { TextButton(onClick = { loadComments(false) }, modifier = Modifier.fillMaxWidth()) { Text("查看更多评论") } }
}

// Helpers of the state-holder version of this sheet (LoadCommentsAction, CommentLikeAction, SendReplyAction, ...).

/** 读一页评论：[reset] 时从第 1 页替换，否则追加下一页。 */
internal fun load(scope: CoroutineScope, repo: CommunityRepository, page: MutableIntState, post: MutableState<CommunityPost?>,
    comments: MutableState<List<CommunityComment>>, total: MutableIntState, reset: Boolean) {
    // Without a post there is nothing to load.
    val id = post.value?.id ?: return
    scope.launch {
        // Same page scheme as the sheet's local loader, but with no loadingMore guard, so repeated
        // appends can overlap.
        val np = if (reset) 1 else page.intValue + 1
        (repo.postComments(id, np) as? ApiResult.Success)?.data?.let { (list, t) ->
            comments.value = if (reset) list else comments.value + list
            total.intValue = t
            page.intValue = np
        }
    }
}

/** 评论点赞后从第 1 页重读。 */
internal fun commentLike(scope: CoroutineScope, repo: CommunityRepository, page: MutableIntState, post: MutableState<CommunityPost?>,
    comments: MutableState<List<CommunityComment>>, total: MutableIntState, comment: CommunityComment) {
    // The like runs first, then load starts its own coroutine to refetch page 1.
    scope.launch { repo.likePost(comment.id, "comment", "like"); load(scope, repo, page, post, comments, total, true) }
}

/** 发表评论或回复，成功后清空输入并重读。 */
internal fun send(scope: CoroutineScope, text: MutableState<String>, sending: MutableState<Boolean>, repo: CommunityRepository,
    onChanged: () -> Unit, replyTarget: MutableState<CommunityComment?>, post: MutableState<CommunityPost?>, page: MutableIntState,
    comments: MutableState<List<CommunityComment>>, total: MutableIntState) {
    // Both guards return before sending is set, so a missing post or blank text leaves the button
    // state untouched.
    val p = post.value ?: return
    if (text.value.isBlank()) return
    sending.value = true
    scope.launch {
        // replyTarget is read when the coroutine runs rather than when send was called.
        if (repo.postComment(p.id, text.value.trim(), replyTarget.value?.id, replyTarget.value?.userId) is ApiResult.Success) {
            text.value = ""; replyTarget.value = null
        }
        // As in the sheet, the parent is notified, page 1 reloaded and sending released whether or
        // not the post succeeded.
        onChanged(); load(scope, repo, page, post, comments, total, true); sending.value = false
    }
}

/** 删除帖子后关闭并通知刷新。 */
internal fun deletePost(scope: CoroutineScope, repo: CommunityRepository, onDismiss: () -> Unit, onChanged: () -> Unit, post: MutableState<CommunityPost?>) {
    val p = post.value ?: return
    // Closes and notifies only on Success.
    scope.launch { if (repo.deletePost(p.id) is ApiResult.Success) { onDismiss(); onChanged() } }
}

/** 帖子点赞（切换），本地改赞数。 */
internal fun postLike(scope: CoroutineScope, repo: CommunityRepository, post: MutableState<CommunityPost?>) {
    val p = post.value ?: return
    scope.launch {
        // Unlike the sheet's inline toggle, the local state changes only on Success. The count is
        // clamped at zero: liked=true with likeCount=0 stays at 0.
        if (repo.likePost(p.id, "post", "like") is ApiResult.Success)
            post.value = p.copy(liked = !p.liked, likeCount = (p.likeCount + if (p.liked) -1 else 1).coerceAtLeast(0))
    }
}
