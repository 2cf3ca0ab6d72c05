/*
 * Stores the moment and comment ids in CommentDetailTarget, then navigates to the comment_detail
 * route, so the ids are set beforehand.
 */
package com.dratezo.tts

import androidx.navigation.NavHostController

import com.dratezo.tts.ui.community.comment.CommentDetailTarget

internal class CommentDetailOpener(
    private val navController: NavHostController,
) : (Int, Int) -> Unit {
    override fun invoke(momentId: Int, commentId: Int) {
        CommentDetailTarget.set(momentId, commentId)
        navController.navigate("comment_detail")
    }
}
