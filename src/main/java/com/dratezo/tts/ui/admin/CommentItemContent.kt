/*
 * Renders one comment of the admin list as a full-width Surface with small shapes and the
 * surface-variant colour. An instance holds a snapshot of the comments plus the shared Compose
 * state for loading, message, page, status, comment list and total, along with a coroutine scope
 * and the repository. invoke looks up the comment by index and passes it, with all of that shared
 * state, to commentItemBody, which supplies the Surface's content.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.dratezo.tts.data.model.AdminCommunityComment
import com.dratezo.tts.data.repository.CommunityAdminRepository
import kotlinx.coroutines.CoroutineScope

/** Content of one comment row in the lazy list. */
class CommentItemContent(
    private val items: List<AdminCommunityComment>,
    private val coroutineScope: CoroutineScope,
    private val repo: CommunityAdminRepository,
    private val commentLoading: MutableState<Boolean>,
    private val msg: MutableState<String>,
    private val commentPage: MutableIntState,
    private val commentStatus: MutableState<String>,
    private val comments: MutableState<List<AdminCommunityComment>>,
    private val commentTotal: MutableIntState,
) {
    @Composable
    fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        val modifier = Modifier.fillMaxWidth()
        // index must be valid for items, or this throws IndexOutOfBoundsException, so items must
        // be the same list the lazy list was sized from.
        val target = items[index]
        // The scope, repository and state holders are passed through unchanged, so the row body
        // works on the same state objects as the rest of the screen.
        Surface(
            modifier = modifier,
            shape = MaterialTheme.shapes.small,
            color = MaterialTheme.colorScheme.surfaceVariant,
            content = commentItemBody(
                target,
                coroutineScope,
                repo,
                commentLoading,
                msg,
                commentPage,
                commentStatus,
                comments,
                commentTotal,
            ),
        )
    }
}
