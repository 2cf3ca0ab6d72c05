/*
 * Opens a comment's detail view from a reply entry.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController
import com.dratezo.tts.ui.community.comment.CommentDetailTarget

internal class MessageCenterOnReply(
    private val navController: NavHostController,
) : Function2<Int, Int, Unit> {
    override fun invoke(momentId: Int, commentId: Int) {
        // Ids go into CommentDetailTarget before navigating; the route holds no arguments.
        CommentDetailTarget.set(momentId, commentId)
        navController.navigate("comment_detail")
    }
}
