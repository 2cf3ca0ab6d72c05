/*
 * Like or dislike direction, given to onLike with the comment.
 */
package com.dratezo.tts.ui.community.comment

enum class CommentLikeDir { LIKE, DISLIKE }
