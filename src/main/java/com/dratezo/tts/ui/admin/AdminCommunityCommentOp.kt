/*
 * Wraps one comment's visibility toggle as a no-argument action that a click handler can call. Its
 * constructor holds the scope, the repository, the comment, and every comment-list state holder.
 * On invoke, runOp receives the repository status write as its operation and a loadComments call
 * over those same states as its follow-up.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminCommunityComment
import com.dratezo.tts.data.repository.CommunityAdminRepository
import kotlinx.coroutines.CoroutineScope

// Toggles a comment between hidden and visible, then reloads the comment list
internal class AdminCommunityCommentOp(private val scope: CoroutineScope, private val repo: CommunityAdminRepository, private val commentLoading: MutableState<Boolean>, private val msg: MutableState<String>, private val commentPage: MutableIntState, private val commentStatus: MutableState<String>, private val comments: MutableState<List<AdminCommunityComment>>, private val commentTotal: MutableIntState, private val c: AdminCommunityComment) : () -> Unit {
    override fun invoke() {
        // Only "hidden" becomes "visible"; any other status, including an unexpected one, becomes
        // "hidden".
        runOp(scope, msg, { loadComments(scope, repo, commentLoading, msg, commentPage, commentStatus, comments, commentTotal) }) { repo.setCommentStatus(c.id, if (c.status == "hidden") "visible" else "hidden") }
    }
}
