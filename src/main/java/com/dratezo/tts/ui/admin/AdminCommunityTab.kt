/*
 * Provides the admin screen for moderating the community in three sub-sections: posts, comments
 * and mute logs. Each section keeps its own list, page, filter, server total and loading flag in
 * remembered Compose state, and all sections share one error text. The top-level loaders receive
 * those state holders as arguments, launch a coroutine on the screen's scope, call
 * CommunityAdminRepository and write the result or the error back, and recomposition then shows
 * the change. Moderation actions go through runOp, which reloads the current list only when the
 * call succeeds. Pages hold 20 items. Posts load on entry, and comments and mutes load when their
 * tab is picked.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.AdminCommunityComment
import com.dratezo.tts.data.model.AdminCommunityPost
import com.dratezo.tts.data.model.AdminMuteLog
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.CommunityAdminRepository
import com.dratezo.tts.ui.theme.PurplePrimary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds all of the screen's state locally through remember, so it survives recomposition but
 * starts fresh when the screen leaves composition. The local wrapper functions below bind that
 * state to the top-level loaders, so click handlers can call them with no arguments.
 */
@Composable
fun AdminCommunityTab() {
    val communityAdminRepo = AppServices.communityAdminRepo
    val scope = rememberCoroutineScope()
    // The position in this list is the value stored in section. The when block further down maps 0
    // to posts, 1 to comments and any other value to mutes.
    val subTabs = listOf("帖子", "评论", "禁言")
    val section = remember { mutableIntStateOf(0) }

    // Posts state
    val posts = remember { mutableStateOf<List<AdminCommunityPost>>(emptyList()) }
    // Holds the server's count across all pages, not the size of posts. The page label and the
    // next-page check both use it.
    val postTotal = remember { mutableIntStateOf(0) }
    val postPage = remember { mutableIntStateOf(1) }
    // An empty string means no status filter. The value goes unchanged to getPosts.
    val postStatus = remember { mutableStateOf("") }
    val postLoading = remember { mutableStateOf(false) }
    // Shared by every section and by runOp. Each load clears it before its request, and switching
    // tabs clears it as well.
    val msg = remember { mutableStateOf("") }

    // Comments state
    val comments = remember { mutableStateOf<List<AdminCommunityComment>>(emptyList()) }
    val commentTotal = remember { mutableIntStateOf(0) }
    val commentPage = remember { mutableIntStateOf(1) }
    val commentStatus = remember { mutableStateOf("") }
    val commentLoading = remember { mutableStateOf(false) }

    // Mutes state
    val muteLogs = remember { mutableStateOf<List<AdminMuteLog>>(emptyList()) }
    val muteTotal = remember { mutableIntStateOf(0) }
    val mutePage = remember { mutableIntStateOf(1) }
    val muteSearch = remember { mutableStateOf("") }
    val muteLoading = remember { mutableStateOf(false) }
    val globalMuted = remember { mutableStateOf(false) }
    // A non-null value is the user id being edited and makes the mute dialog appear. Setting it
    // back to null closes the dialog.
    val muteTarget = remember { mutableStateOf<Int?>(null) }
    val muteName = remember { mutableStateOf("") }
    // Kept as raw text from the dialog field and parsed only when the user confirms.
    val muteDays = remember { mutableStateOf("7") }
    val muteDialogMsg = remember { mutableStateOf("") }

    // Load posts on entry
    LaunchedEffect(Unit) {
        scope.launch {
            postLoading.value = true; msg.value = ""
            // The success data is a pair: first holds the items on this page and second holds the
            // total across all pages.
            when (val r = communityAdminRepo.getPosts(postPage.intValue, 20, postStatus.value)) {
                is ApiResult.Success -> { posts.value = r.data.first; postTotal.intValue = r.data.second }
                is ApiResult.Error -> msg.value = r.message
            }
            // Cleared after both branches, so an error never leaves the progress bar showing.
            postLoading.value = false
        }
    }

    // The eight-argument call inside does not match this zero-argument local function, so it
    // resolves to the top-level loadPosts of the same name.
    fun loadPosts() = loadPosts(scope, communityAdminRepo, postLoading, msg, postPage, postStatus, posts, postTotal)

    fun loadComments() = loadComments(scope, communityAdminRepo, commentLoading, msg, commentPage, commentStatus, comments, commentTotal)

    fun loadMuteLogs() = loadMuteLogs(scope, communityAdminRepo, muteLoading, msg, mutePage, muteSearch, muteLogs, muteTotal)

    // Runs an admin operation and reloads the current list when it succeeds
    fun runOp(reload: () -> Unit, op: suspend () -> ApiResult<String>) = runOp(scope, msg, reload, op)

    // Lays out the tab row, then the shared error line, then the body of the chosen section. Each
    // section's LazyColumn uses weight(1f) to take the remaining height.
    Column(Modifier.fillMaxSize()) {
        // Sub tabs
        ScrollableTabRow(selectedTabIndex = section.intValue, containerColor = MaterialTheme.colorScheme.surface, contentColor = PurplePrimary, edgePadding = 0.dp) {
            // Picking comments or mutes reloads that list every time. Picking posts does not
            // reload, so the last posts page stays on screen.
            subTabs.forEachIndexed { i, label ->
                Tab(selected = section.intValue == i, onClick = {
                    section.intValue = i; msg.value = ""
                    if (i == 1) loadComments()
                    if (i == 2) loadMuteLogs()
                }, text = {
                    Text(label, fontWeight = if (section.intValue == i) FontWeight.Bold else FontWeight.Normal)
                })
            }
        }
        Spacer(Modifier.height(8.dp))
        // The one error line sits above every section, so a failure from any load or action
        // appears here.
        if (msg.value.isNotEmpty()) { Text(msg.value, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall); Spacer(Modifier.height(4.dp)) }

        when (section.intValue) {
            0 -> {
                // Posts
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // Each pair is a filter value sent to the server and a chip label. Choosing a
                    // chip resets the page to 1 before loading, so the new filter starts from its
                    // first page.
                    listOf("" to "全部", "visible" to "正常", "hidden" to "已隐藏", "deleted" to "已删除").forEach { (v, l) ->
                        FilterChip(selected = postStatus.value == v, onClick = { postStatus.value = v; postPage.intValue = 1; loadPosts() }, label = { Text(l, style = MaterialTheme.typography.labelSmall) }, colors = FilterChipDefaults.filterChipColors(selectedContainerColor = PurplePrimary.copy(alpha = .15f)))
                        Spacer(Modifier.width(4.dp))
                    }
                }
                // The progress bar appears above the list while the old items stay visible until
                // the new page arrives.
                if (postLoading.value) LinearProgressIndicator(Modifier.fillMaxWidth(), color = PurplePrimary)
                LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Keying rows by post id keeps each row's identity when a reload reorders or
                    // replaces items.
                    items(posts.value, key = { it.id }) { p ->
                        Surface(shape = MaterialTheme.shapes.small, color = MaterialTheme.colorScheme.surface) {
                            Column(Modifier.padding(10.dp)) {
                                Text(p.title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                                Spacer(Modifier.height(4.dp))
                                // take(16) keeps the first 16 characters of the timestamp, and
                                // replace swaps the T separator for a space. A shorter string is
                                // kept whole, because take does not throw.
                                Text("${p.displayName} · ${p.createdAt.take(16).replace("T", " ")} · ${p.status}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outlineVariant)
                                Spacer(Modifier.height(6.dp))
                                Row {
                                    // Hide is enabled only for visible posts. Show is enabled for
                                    // any post that is not visible, deleted ones included. Delete
                                    // is enabled unless the post is already deleted. The third
                                    // argument picks the error color.
                                    ActionChip("隐藏", p.status == "visible", true) { runOp({ loadPosts() }) { communityAdminRepo.updatePostStatus(p.id, "hidden") } }
                                    Spacer(Modifier.width(4.dp))
                                    ActionChip("显示", p.status != "visible", false) { runOp({ loadPosts() }) { communityAdminRepo.updatePostStatus(p.id, "visible") } }
                                    Spacer(Modifier.width(4.dp))
                                    ActionChip("删除", p.status != "deleted", true) { runOp({ loadPosts() }) { communityAdminRepo.updatePostStatus(p.id, "deleted") } }
                                }
                            }
                        }
                    }
                    // The pager is the last item of the list, so it scrolls with the rows.
                    item {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                            ActionChip("上一页", postPage.intValue > 1) { postPage.intValue -= 1; loadPosts() }
                            // Page count is the total divided by 20, rounded up, with a minimum of
                            // 1. For a total of 41, (41+19)/20 gives 3. For a total of 0 it gives
                            // 0, so 1 is shown.
                            Text("${postPage.intValue} / ${maxOf(1, (postTotal.intValue + 19) / 20)}", style = MaterialTheme.typography.labelSmall)
                            // Enabled while the items up to this page are fewer than the total.
                            // With a total of 41, page 2 gives 40 < 41, so the button is enabled.
                            // Page 3 gives 60 < 41, so it is disabled.
                            ActionChip("下一页", postPage.intValue * 20 < postTotal.intValue) { postPage.intValue += 1; loadPosts() }
                        }
                    }
                }
            }
            // Follows the posts layout, but its author line omits the status and its action chips
            // do not depend on it.
            1 -> {
                // Comments
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    listOf("" to "全部", "visible" to "正常", "hidden" to "已隐藏", "deleted" to "已删除").forEach { (v, l) ->
                        FilterChip(selected = commentStatus.value == v, onClick = { commentStatus.value = v; commentPage.intValue = 1; loadComments() }, label = { Text(l, style = MaterialTheme.typography.labelSmall) }, colors = FilterChipDefaults.filterChipColors(selectedContainerColor = PurplePrimary.copy(alpha = .15f)))
                        Spacer(Modifier.width(4.dp))
                    }
                }
                if (commentLoading.value) LinearProgressIndicator(Modifier.fillMaxWidth(), color = PurplePrimary)
                LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(comments.value, key = { it.id }) { c ->
                        Surface(shape = MaterialTheme.shapes.small, color = MaterialTheme.colorScheme.surface) {
                            Column(Modifier.padding(10.dp)) {
                                Text(c.postTitle, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold, color = PurplePrimary)
                                Spacer(Modifier.height(4.dp))
                                // Shows only the first 80 characters of the comment.
                                Text(c.content.take(80), style = MaterialTheme.typography.bodySmall)
                                Spacer(Modifier.height(4.dp))
                                Text("${c.displayName} · ${c.createdAt.take(16).replace("T", " ")}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outlineVariant)
                                Spacer(Modifier.height(6.dp))
                                Row {
                                    // All three comment actions are enabled whatever the comment's
                                    // status is.
                                    ActionChip("隐藏", true, true) { runOp({ loadComments() }) { communityAdminRepo.updateCommentStatus(c.id, "hidden") } }
                                    Spacer(Modifier.width(4.dp))
                                    ActionChip("显示", true, false) { runOp({ loadComments() }) { communityAdminRepo.updateCommentStatus(c.id, "visible") } }
                                    Spacer(Modifier.width(4.dp))
                                    ActionChip("删除", true, true) { runOp({ loadComments() }) { communityAdminRepo.updateCommentStatus(c.id, "deleted") } }
                                }
                            }
                        }
                    }
                    item {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                            ActionChip("上一页", commentPage.intValue > 1) { commentPage.intValue -= 1; loadComments() }
                            Text("${commentPage.intValue} / ${maxOf(1, (commentTotal.intValue + 19) / 20)}", style = MaterialTheme.typography.labelSmall)
                            ActionChip("下一页", commentPage.intValue * 20 < commentTotal.intValue) { commentPage.intValue += 1; loadComments() }
                        }
                    }
                }
            }
            else -> {
                // Mutes
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // Sends the negation of the current flag and flips the local flag only after
                    // success, then reloads the logs. The flag starts as false, and none of the
                    // loads here read it from the server.
                    FilterChip(selected = globalMuted.value, onClick = {
                        scope.launch {
                            when (val r = communityAdminRepo.setGlobalMute(!globalMuted.value)) {
                                is ApiResult.Success -> { globalMuted.value = !globalMuted.value; loadMuteLogs() }
                                is ApiResult.Error -> msg.value = r.message
                            }
                        }
                    }, label = { Text(if (globalMuted.value) "全员禁言中" else "全员禁言") }, colors = FilterChipDefaults.filterChipColors(selectedContainerColor = Color(0xFFE11D48).copy(alpha = .15f)))
                    Spacer(Modifier.width(8.dp))
                    // Typing only updates the text. The query runs when the search icon is
                    // pressed.
                    OutlinedTextField(muteSearch.value, { muteSearch.value = it }, Modifier.weight(1f), label = { Text("搜索用户") }, singleLine = true)
                    Spacer(Modifier.width(8.dp))
                    // A new search starts again from page 1.
                    IconButton(onClick = { mutePage.intValue = 1; loadMuteLogs() }) { Icon(Icons.Filled.Search, null, Modifier.size(18.dp)) }
                }
                if (muteLoading.value) LinearProgressIndicator(Modifier.fillMaxWidth(), color = PurplePrimary)
                LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(muteLogs.value, key = { it.id }) { l ->
                        Surface(shape = MaterialTheme.shapes.small, color = if (l.status == "muted") Color(0xFFF87171).copy(alpha = .06f) else MaterialTheme.colorScheme.surface) {
                            Column(Modifier.padding(10.dp)) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(l.displayName, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                                    Spacer(Modifier.weight(1f))
                                    Surface(shape = MaterialTheme.shapes.extraSmall, color = if (l.status == "muted") Color(0xFFF87171).copy(alpha = .15f) else MaterialTheme.colorScheme.surfaceVariant) {
                                        // The "muted" status shows a fixed badge label. Any other
                                        // status string is shown as it comes from the server.
                                        Text(if (l.status == "muted") "禁言中" else l.status, style = MaterialTheme.typography.labelSmall, color = if (l.status == "muted") Color(0xFFF87171) else MaterialTheme.colorScheme.outline, modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp))
                                    }
                                }
                                Spacer(Modifier.height(4.dp))
                                // The mute length is followed by a day suffix.
                                Text("${l.displayName} · ${l.mutedAt.take(16).replace("T", " ")} · ${l.muteDays}天", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outlineVariant)
                                Spacer(Modifier.height(6.dp))
                                Row {
                                    // Muted rows unmute. Any other row is muted again for a fixed
                                    // 7 days, not for its logged muteDays. Both calls pass the user id.
                                    ActionChip(if (l.status == "muted") "解除禁言" else "重新禁言", true, false) {
                                        runOp({ loadMuteLogs() }) {
                                            if (l.status == "muted") communityAdminRepo.unmuteUser(l.userId)
                                            else communityAdminRepo.muteUser(l.userId, 7)
                                        }
                                    }
                                    Spacer(Modifier.width(4.dp))
                                    // Fills the dialog from this row and clears any earlier dialog
                                    // error. Setting muteTarget to a non-null value is what opens
                                    // the dialog, so it is set first.
                                    ActionChip("编辑", true, false) { muteTarget.value = l.userId; muteName.value = l.displayName; muteDays.value = l.muteDays.toString(); muteDialogMsg.value = "" }
                                }
                            }
                        }
                    }
                    // Uses the same 20-per-page math as the posts pager, applied to the mute
                    // total.
                    item {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                            ActionChip("上一页", mutePage.intValue > 1) { mutePage.intValue -= 1; loadMuteLogs() }
                            Text("${mutePage.intValue} / ${maxOf(1, (muteTotal.intValue + 19) / 20)}", style = MaterialTheme.typography.labelSmall)
                            ActionChip("下一页", mutePage.intValue * 20 < muteTotal.intValue) { mutePage.intValue += 1; loadMuteLogs() }
                        }
                    }
                }
            }
        }
    }

    // Mute dialog
    muteTarget.value?.let { tid ->
        AlertDialog(
            onDismissRequest = { muteTarget.value = null },
            confirmButton = {
                Button(onClick = {
                    scope.launch {
                        // The dialog shares muteLoading with the list, so the list's progress bar
                        // shows while the mute request runs.
                        muteLoading.value = true; muteDialogMsg.value = ""
                        // Blank or non-numeric text falls back to 7 days. For example, "30"
                        // becomes 30 and "abc" becomes 7. On success the dialog closes, the list
                        // is cleared and the page resets to 1 before the reload. On error the
                        // dialog stays open with the message.
                        when (val r = communityAdminRepo.muteUser(tid, muteDays.value.toIntOrNull() ?: 7)) {
                            is ApiResult.Success -> { muteTarget.value = null; muteLogs.value = emptyList(); mutePage.intValue = 1; loadMuteLogs() }
                            is ApiResult.Error -> muteDialogMsg.value = r.message
                        }
                        // Cleared after either branch. On success, the launched reload sets the
                        // flag again on its own.
                        muteLoading.value = false
                    }
                }, colors = ButtonDefaults.buttonColors(containerColor = PurplePrimary)) { Text("确定") }
            },
            dismissButton = { TextButton(onClick = { muteTarget.value = null }) { Text("取消") } },
            title = { Text("禁言用户 - ${muteName.value}") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The number keyboard only affects which keys are offered. Other text can
                    // still arrive and is handled by the fallback when the user confirms.
                    OutlinedTextField(muteDays.value, { muteDays.value = it }, label = { Text("禁言天数") }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
                    if (muteDialogMsg.value.isNotEmpty()) Text(muteDialogMsg.value, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
            }
        )
    }
}

/**
 * A compact text button used for row actions and pagers. danger switches the content to the error
 * color, a disabled chip uses outlineVariant, and zero vertical padding keeps the rows tight.
 */
@Composable
internal fun ActionChip(label: String, enabled: Boolean = true, danger: Boolean = false, onClick: () -> Unit) {
    TextButton(onClick, enabled = enabled, colors = ButtonDefaults.textButtonColors(contentColor = if (danger) MaterialTheme.colorScheme.error else PurplePrimary, disabledContentColor = MaterialTheme.colorScheme.outlineVariant), contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)) {
        Text(label, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Returns at once and does not wait for the data. The work is in fetchPosts, so suspend callers
 * such as updatePost can await a reload inside their own coroutine.
 */
internal fun loadPosts(
    scope: CoroutineScope, repo: CommunityAdminRepository, postLoading: MutableState<Boolean>, msg: MutableState<String>,
    postPage: MutableIntState, postStatus: MutableState<String>, posts: MutableState<List<AdminCommunityPost>>, postTotal: MutableIntState,
) {
    scope.launch { fetchPosts(repo, postLoading, msg, postPage, postStatus, posts, postTotal) }
}

/**
 * Clears msg before the request so an old error disappears. On error the current list and total
 * keep their previous values.
 */
private suspend fun fetchPosts(
    repo: CommunityAdminRepository, postLoading: MutableState<Boolean>, msg: MutableState<String>,
    postPage: MutableIntState, postStatus: MutableState<String>, posts: MutableState<List<AdminCommunityPost>>, postTotal: MutableIntState,
) {
    postLoading.value = true; msg.value = ""
    when (val r = repo.getPosts(postPage.intValue, 20, postStatus.value)) {
        is ApiResult.Success -> { posts.value = r.data.first; postTotal.intValue = r.data.second }
        is ApiResult.Error -> msg.value = r.message
    }
    postLoading.value = false
}

/**
 * Follows the same pattern as the post loader, inline, with getComments and the comment state.
 */
internal fun loadComments(
    scope: CoroutineScope, repo: CommunityAdminRepository, commentLoading: MutableState<Boolean>, msg: MutableState<String>,
    commentPage: MutableIntState, commentStatus: MutableState<String>, comments: MutableState<List<AdminCommunityComment>>, commentTotal: MutableIntState,
) {
    scope.launch {
        commentLoading.value = true; msg.value = ""
        when (val r = repo.getComments(commentPage.intValue, 20, commentStatus.value)) {
            is ApiResult.Success -> { comments.value = r.data.first; commentTotal.intValue = r.data.second }
            is ApiResult.Error -> msg.value = r.message
        }
        commentLoading.value = false
    }
}

/**
 * Sends the search text as the filter. An empty box sends an empty string.
 */
internal fun loadMuteLogs(
    scope: CoroutineScope, repo: CommunityAdminRepository, muteLoading: MutableState<Boolean>, msg: MutableState<String>,
    mutePage: MutableIntState, muteSearch: MutableState<String>, muteLogs: MutableState<List<AdminMuteLog>>, muteTotal: MutableIntState,
) {
    scope.launch {
        muteLoading.value = true; msg.value = ""
        when (val r = repo.getMuteLogs(mutePage.intValue, 20, muteSearch.value)) {
            is ApiResult.Success -> { muteLogs.value = r.data.first; muteTotal.intValue = r.data.second }
            is ApiResult.Error -> msg.value = r.message
        }
        muteLoading.value = false
    }
}

/**
 * The success string from op is ignored. reload is called inside this coroutine and launches its
 * own request, and that load clears msg. On error only msg changes and the list stays as it is.
 */
internal fun runOp(scope: CoroutineScope, msg: MutableState<String>, reload: () -> Unit, op: suspend () -> ApiResult<String>) {
    scope.launch { when (val r = op()) { is ApiResult.Success -> reload(); is ApiResult.Error -> msg.value = r.message } }
}

// One change to a post (pin, feature, lock, status or delete), then the current page reloads.
internal suspend fun updatePost(
    repo: CommunityAdminRepository, postLoading: MutableState<Boolean>, msg: MutableState<String>,
    postPage: MutableIntState, postStatus: MutableState<String>, posts: MutableState<List<AdminCommunityPost>>, postTotal: MutableIntState,
    postId: Int, isPinned: Int? = null, isFeatured: Int? = null, status: String? = null, isLocked: Int? = null, delete: Boolean = false,
) {
    // The first matching case wins: delete, then status, then pinned, then featured, then locked.
    // With status = "hidden" and isPinned = 1, only the status entry is sent. Flag values become
    // booleans: 1 gives true and any other value, null included, gives false.
    val body: Map<String, Any> = when {
        delete -> mapOf("status" to "deleted")
        status != null -> mapOf("status" to status)
        isPinned != null -> mapOf("is_pinned" to (isPinned == 1))
        isFeatured != null -> mapOf("is_featured" to (isFeatured == 1))
        else -> mapOf("is_locked" to (isLocked == 1))
    }
    // On success it awaits fetchPosts in the same coroutine, so the reload finishes before this
    // function returns. No loading flag is set during the update call itself.
    when (val r = repo.setPostStatus(postId, body)) {
        is ApiResult.Success -> fetchPosts(repo, postLoading, msg, postPage, postStatus, posts, postTotal)
        is ApiResult.Error -> msg.value = r.message
    }
}

/**
 * Builds a no-argument callback bound to the given post state, usable as an onClick. Its work is
 * delegated to loadPreviousPostsPage.
 */
internal fun prevPageAction(
    postPage: MutableIntState, scope: CoroutineScope, repo: CommunityAdminRepository, postLoading: MutableState<Boolean>, msg: MutableState<String>,
    postStatus: MutableState<String>, posts: MutableState<List<AdminCommunityPost>>, postTotal: MutableIntState,
): () -> Unit = { loadPreviousPostsPage(postPage, scope, repo, postLoading, msg, postStatus, posts, postTotal) }

/**
 * Builds a no-argument callback bound to the given post state. Its work is delegated to
 * loadNextPostsPage.
 */
internal fun nextPageAction(
    postPage: MutableIntState, postTotal: MutableIntState, scope: CoroutineScope, repo: CommunityAdminRepository, postLoading: MutableState<Boolean>,
    msg: MutableState<String>, postStatus: MutableState<String>, posts: MutableState<List<AdminCommunityPost>>,
): () -> Unit = { loadNextPostsPage(postPage, postTotal, scope, repo, postLoading, msg, postStatus, posts) }

/**
 * Checks page > 1 itself before stepping back, so the callback does nothing on the first page.
 */
internal fun AdminCommunityTabPrevPage(
    mutePage: MutableIntState, scope: CoroutineScope, repo: CommunityAdminRepository, muteLoading: MutableState<Boolean>, msg: MutableState<String>,
    muteSearch: MutableState<String>, muteLogs: MutableState<List<AdminMuteLog>>, muteTotal: MutableIntState,
): () -> Unit = { if (mutePage.intValue > 1) { mutePage.intValue--; loadMuteLogs(scope, repo, muteLoading, msg, mutePage, muteSearch, muteLogs, muteTotal) } }

/**
 * Uses the same check as the inline pager. With a total of 20, page 1 gives 20 < 20, which is
 * false, so nothing happens.
 */
internal fun AdminCommunityTabNextPage(
    mutePage: MutableIntState, muteTotal: MutableIntState, scope: CoroutineScope, repo: CommunityAdminRepository, muteLoading: MutableState<Boolean>,
    msg: MutableState<String>, muteSearch: MutableState<String>, muteLogs: MutableState<List<AdminMuteLog>>,
): () -> Unit = { if (mutePage.intValue * 20 < muteTotal.intValue) { mutePage.intValue++; loadMuteLogs(scope, repo, muteLoading, msg, mutePage, muteSearch, muteLogs, muteTotal) } }

/**
 * Steps back one comment page and reloads, and does nothing when already on page 1.
 */
internal fun commentPageBack(
    commentPage: MutableIntState, scope: CoroutineScope, repo: CommunityAdminRepository, commentLoading: MutableState<Boolean>, msg: MutableState<String>,
    commentStatus: MutableState<String>, comments: MutableState<List<AdminCommunityComment>>, commentTotal: MutableIntState,
): () -> Unit = { if (commentPage.intValue > 1) { commentPage.intValue--; loadComments(scope, repo, commentLoading, msg, commentPage, commentStatus, comments, commentTotal) } }

/**
 * Text labels typed with a RowScope receiver, which matches the content slot of the Material
 * button composables.
 */
internal val commentPageBackLabel: @Composable RowScope.() -> Unit = { Text("上一页") }
internal val commentPageNextLabel: @Composable RowScope.() -> Unit = { Text("下一页") }

// Body of one comment row: text, author line and the hide/show/delete chips.
internal fun commentItemBody(
    c: AdminCommunityComment, scope: CoroutineScope, repo: CommunityAdminRepository, commentLoading: MutableState<Boolean>, msg: MutableState<String>,
    commentPage: MutableIntState, commentStatus: MutableState<String>, comments: MutableState<List<AdminCommunityComment>>, commentTotal: MutableIntState,
): @Composable () -> Unit = {
    val reload = { loadComments(scope, repo, commentLoading, msg, commentPage, commentStatus, comments, commentTotal) }
    Column(Modifier.padding(10.dp)) {
        // The reload lambda above captures all the comment state, so each action reloads the
        // current page and filter.
        Text(c.postTitle, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold, color = PurplePrimary)
        Text(c.content.take(80), style = MaterialTheme.typography.bodySmall)
        // Unlike the inline comment rows, this author line also shows the comment's status.
        Text("${c.displayName} · ${c.createdAt.take(16).replace("T", " ")} · ${c.status}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outlineVariant)
        Row {
            // The label reads as show for a hidden comment and as hide for any other status. The
            // click handler comes from AdminCommunityCommentOp, built from the same state and the
            // comment.
            ActionChip(if (c.status == "hidden") "显示" else "隐藏", true, false, AdminCommunityCommentOp(scope, repo, commentLoading, msg, commentPage, commentStatus, comments, commentTotal, c))
            // Delete is disabled once the comment is already deleted. It runs through runOp, so
            // the list reloads only when the call succeeds.
            ActionChip("删除", c.status != "deleted", true) { runOp(scope, msg, reload) { repo.setCommentStatus(c.id, "deleted") } }
        }
    }
}
