/*
 * Renders the comment sheet for one moment inside a column scope, wiring its dismiss, user-open
 * and comment-added callbacks to the shared sheet id and the view model.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class CommentSheetContent(
    private val mid: Int,
    private val commentSheetId: MutableState<Int?>,
    private val onOpenUser: (Int) -> Unit,
    private val vm: CommunityViewModel,
) {
    @Composable
    public final fun ColumnScope.invoke() {
        MomentCommentsSheet(
            momentId = mid,
            onDismiss = {
                commentSheetId.value = null
            },
            onOpenUser = onOpenUser,
            onCommentAdded = {
                vm.bumpMomentCommentCount(mid)
            },
            fillHeightFraction = 0.62f,
        )
    }
}
