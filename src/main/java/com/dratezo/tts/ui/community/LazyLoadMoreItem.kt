/*
 * Draws a full-width "查看更多评论" button in a lazy list item that loads more comments through
 * LoadCommentsAction. The class holds only references to the screen's state holders, so each click
 * writes to the same page, post, comments and total that the other comment actions read.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.dratezo.tts.data.model.CommunityComment
import com.dratezo.tts.data.model.CommunityPost
import com.dratezo.tts.data.repository.CommunityRepository
import kotlinx.coroutines.CoroutineScope

internal class LazyLoadMoreItem(
    private val scope: CoroutineScope,
    private val repo: CommunityRepository,
    private val page: MutableIntState,
    private val post: MutableState<CommunityPost?>,
    private val comments: MutableState<List<CommunityComment>>,
    private val total: MutableIntState,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // A new LoadCommentsAction is built on each recomposition; this adds no new state, because
        // it only forwards the same six references to load.
        TextButton(
            onClick = LoadCommentsAction(scope, repo, page, post, comments, total),
            modifier = Modifier.fillMaxWidth(),
        ) { Text("查看更多评论") }
    }
}
