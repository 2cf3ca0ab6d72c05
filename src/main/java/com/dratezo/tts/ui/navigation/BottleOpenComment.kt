/*
 * Opens the comment detail route for a chosen comment, handing the comment over through
 * CommentDetailTarget instead of route arguments.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

internal class BottleOpenComment(
    private val navController: NavHostController,
) : (com.dratezo.tts.data.model.MomentComment) -> Unit {
    override operator fun invoke(comment: com.dratezo.tts.data.model.MomentComment) {
        // Written before navigate so the target already holds this comment's ids and object when
        // comment_detail is entered.
        com.dratezo.tts.ui.community.comment.CommentDetailTarget.set(comment.momentId, comment.id, comment)
        navController.navigate("comment_detail")
    }
}
