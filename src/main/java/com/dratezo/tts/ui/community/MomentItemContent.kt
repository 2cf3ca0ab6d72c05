/*
 * Builds one moment row from a card, a thin divider and a small gap, turning the screen-level
 * callbacks into per-moment handler objects. Whether the card starts with its comments open comes
 * from a shared int state holding the focused moment id. Comment-count changes flow back to the
 * view model. Using a moment's voice either opens the TTS screen or sets a shared synthesis
 * target.
 */
package com.dratezo.tts.ui.community

import android.content.Context

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.MomentComment

import kotlinx.coroutines.CoroutineScope

/**
 * Renders one Moment row in a lazy list.
 */
@Composable
internal fun LazyItemScope.MomentItem(
    moment: Moment,
    myId: Int,
    onOpenUser: (Int) -> Unit,
    onOpenTopic: (String) -> Unit,
    onOpenDetail: (Int) -> Unit,
    onOpenDm: (Int) -> Unit,
    isVip: Boolean,
    onOpenCommentDetail: (Moment, MomentComment) -> Unit,
    commentFocusMomentIdState: MutableIntState,
    vm: CommunityViewModel,
    scope: CoroutineScope,
    context: Context,
    onOpenTts: () -> Unit,
    synthTargetState: MutableState<Moment?>,
) {
        val commentFocusMomentId = commentFocusMomentIdState
        val coroutineScope = scope
        val ctx = context
        val synthTarget = synthTargetState
        // Handlers built inside remember are reused until their callback changes, while the
        // action, voice and comment-count handlers are built anew on each recomposition. Reading
        // intValue here makes the row recompose when the focused id changes.
        MomentCard(
            m = moment,
            isSelf = moment.userId == myId,
            onAction = MomentActionHandler(vm, coroutineScope),
            onAvatarClick = remember(onOpenUser) { OpenUserHandler(onOpenUser) },
            onSearchTag = remember(onOpenTopic) { OpenTopicHandler(onOpenTopic) },
            onDetail = remember(onOpenDetail) { OpenDetailHandler(onOpenDetail) },
            onOpenDm = remember(onOpenDm) { OpenDmHandler(onOpenDm) },
            onUseVoice = TtsVoiceHandler(ctx, onOpenTts, synthTarget),
            isVip = isVip,
            defaultShowComments = moment.id == commentFocusMomentId.intValue,
            onCommentCountChanged = CommentCountHandler(vm, moment),
            onOpenCommentDetail = remember(onOpenCommentDetail) { CommentDetailHandler(onOpenCommentDetail) },
        )
        // This divider and gap match the ones PostItem draws, so both kinds of row look alike.
        HorizontalDivider(
            thickness = 0.5.dp,
            color = Color(0xFFEDEBE2),
        )
        Spacer(Modifier.height(4.dp))
}
