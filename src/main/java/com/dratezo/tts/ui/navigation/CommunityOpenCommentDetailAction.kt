/*
 * Takes the moment and its top-level comment, stores both ids plus the comment object in
 * CommentDetailTarget, then opens the argument-free "comment_detail" route.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.ui.community.comment.CommentDetailTarget

class CommunityOpenCommentDetailAction(private val navController: NavHostController) :
    (Moment, MomentComment) -> Unit {
    override fun invoke(_m: Moment, top: MomentComment) {
        // The target is written before navigating, so the values are already set when the route
        // changes.
        CommentDetailTarget.set(_m.id, top.id, top)
        navController.navigate("comment_detail")
    }
}
