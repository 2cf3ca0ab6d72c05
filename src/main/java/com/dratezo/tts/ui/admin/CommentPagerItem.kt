/*
 * Draws a centred pager row for the comment list, with a back button, a "page / pages" label and a
 * next button, at 20 comments per page. It reads and writes the shared commentPage and
 * commentTotal state. The next button increments the page and then calls loadComments with the
 * same state holders. The back click handler is built by commentPageBack from those same holders.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dratezo.tts.data.model.AdminCommunityComment
import com.dratezo.tts.data.repository.CommunityAdminRepository
import kotlinx.coroutines.CoroutineScope

/** Previous/next pagination row for the comment list, 20 comments per page. */
internal class CommentPagerItem(
    private val commentPage: MutableIntState,
    private val coroutineScope: CoroutineScope,
    private val repo: CommunityAdminRepository,
    private val commentLoading: MutableState<Boolean>,
    private val msg: MutableState<String>,
    private val commentStatus: MutableState<String>,
    private val comments: MutableState<List<AdminCommunityComment>>,
    private val commentTotal: MutableIntState,
) {
    @Composable
    fun invoke(itemScope: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
        ) {
            // Back is disabled on page 1, so this button cannot be clicked there.
            TextButton(
                onClick = commentPageBack(commentPage, coroutineScope, repo, commentLoading, msg, commentStatus, comments, commentTotal),
                enabled = commentPage.intValue > 1,
                content = commentPageBackLabel,
            )
            // Rounding up makes 41 comments give (41 + 19) / 20 = 3 pages, while 0 comments give 0
            // pages, so the label then reads "1 / 0".
            val commentPageNum = commentPage.intValue
            // Current page / total page count (rounded up)
            val s = "$commentPageNum / ${(commentTotal.intValue + 19) / 20}"
            Text(
                text = s,
                modifier = Modifier.align(Alignment.CenterVertically),
                style = MaterialTheme.typography.labelSmall,
            )
            // Next is enabled only while comments remain beyond the current page: with a total of
            // 41, page 2 gives 40 < 41 (enabled) and page 3 gives 60 >= 41 (disabled).
            TextButton(
                onClick = {
                    if (commentPage.intValue * 20 < commentTotal.intValue) {
                        // onClick re-checks the limit before changing anything, and it increments
                        // the page before loading so loadComments receives the holder already set
                        // to the new page.
                        commentPage.intValue = commentPage.intValue + 1
                        loadComments(coroutineScope, repo, commentLoading, msg, commentPage, commentStatus, comments, commentTotal)
                    }
                },
                enabled = commentPage.intValue * 20 < commentTotal.intValue,
                content = commentPageNextLabel,
            )
        }
    }
}
