/*
 * Shows the reply box label, which follows the reply target set by SetReplyTargetAction and
 * cleared by ClearReplyAction.
 */
package com.dratezo.tts.ui.community

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.CommunityComment

private class ReplyLabel(private val replyTarget: MutableState<CommunityComment?>) {
    @Composable
    operator fun invoke() { Text(replyTarget.value?.let { "回复 @${it.authorName.orEmpty()}" } ?: "回复楼主…") }
}
