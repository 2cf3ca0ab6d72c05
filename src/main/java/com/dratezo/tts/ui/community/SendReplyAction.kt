/*
 * Packs the reply-sending inputs into one no-argument handler: the draft text, a sending flag, the
 * reply target and the post's comment paging state.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.CommunityComment
import com.dratezo.tts.data.model.CommunityPost
import com.dratezo.tts.data.repository.CommunityRepository
import kotlinx.coroutines.CoroutineScope

private class SendReplyAction(
    private val scope: CoroutineScope,
    private val text: MutableState<String>,
    private val sending: MutableState<Boolean>,
    private val repo: CommunityRepository,
    private val onChanged: () -> Unit,
    private val replyTarget: MutableState<CommunityComment?>,
    private val post: MutableState<CommunityPost?>,
    private val page: MutableIntState,
    private val comments: MutableState<List<CommunityComment>>,
    private val total: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Ten arguments go by position; page and total share the type MutableIntState, so swapping
        // them would compile but mix the page number with the total count.
        send(scope, text, sending, repo, onChanged, replyTarget, post, page, comments, total)
    }
}
