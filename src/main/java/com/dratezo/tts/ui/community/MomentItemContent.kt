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
 * Renders one Moment row in a lazy list; every field is fixed when this object is built.
 */
internal class MomentItemContent(
    val items: List<Any>,
    val myId: Int,
    val onOpenUser: (Int) -> Unit,
    val onOpenTopic: (String) -> Unit,
    val onOpenDetail: (Int) -> Unit,
    val onOpenDm: (Int) -> Unit,
    val isVip: Boolean,
    val onOpenCommentDetail: (Moment, MomentComment) -> Unit,
    val commentFocusMomentId: MutableIntState,
    val vm: CommunityViewModel,
    val coroutineScope: CoroutineScope,
    val ctx: Context,
    val onOpenTts: () -> Unit,
    val synthTarget: MutableState<Moment?>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException if the item at this index is not a Moment.
        val moment = items[index] as Moment
        // remember keeps each wrapper until its callback changes, while the unremembered handlers
        // are rebuilt on every recomposition; only the moment whose id equals commentFocusMomentId
        // opens its comments automatically.
        MomentCard(
            moment = moment,
            isMine = moment.userId == myId,
            actions = MomentActionHandler(vm, coroutineScope),
            onOpenUser = remember(onOpenUser) { OpenUserHandler(onOpenUser) },
            onOpenTopic = remember(onOpenTopic) { OpenTopicHandler(onOpenTopic) },
            onOpenDetail = remember(onOpenDetail) { OpenDetailHandler(onOpenDetail) },
            onOpenDm = remember(onOpenDm) { OpenDmHandler(onOpenDm) },
            onUseVoice = TtsVoiceHandler(ctx, onOpenTts, synthTarget),
            isVip = isVip,
            autoShowComments = moment.id == commentFocusMomentId.intValue,
            onCommentCountChange = CommentCountHandler(vm, moment),
            onOpenCommentDetail = remember(onOpenCommentDetail) { CommentDetailHandler(onOpenCommentDetail) },
        )
        // Same divider colour, thickness and spacing as post rows, so both lists look alike.
        HorizontalDivider(
            thickness = 0.5.dp,
            color = Color(0xFFEDEBE2),
        )
        Spacer(Modifier.height(4.dp))
    }
}
