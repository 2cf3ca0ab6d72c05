/*
 * Draws the comment area shown under an expanded moment card: a 4dp gap, a light grey divider,
 * then the inline comment list for that moment. The function extends AnimatedVisibilityScope, so
 * it can only be called where that scope is the receiver, such as inside an AnimatedVisibility
 * content block.
 */
package com.dratezo.tts.ui.community

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.model.MomentComment
import com.dratezo.tts.ui.community.comment.MomentCommentInline

@Composable
internal fun AnimatedVisibilityScope.MomentCardCommentsContent(
    moment: Moment,
    isVip: Boolean,
    onCommentCountChanged: (Int) -> Unit,
    onAvatarClick: (Int) -> Unit,
    onOpenCommentDetail: (Moment, MomentComment) -> Unit
) {
    Column {
        Spacer(modifier = Modifier.height(4.dp))
        HorizontalDivider(color = Color(0xFFE5E5E5))
        // The inline list reports only the comment that was opened, so this lambda adds the card's
        // moment before calling onOpenCommentDetail.
        MomentCommentInline(
            moment = moment,
            isVip = isVip,
            onCountChanged = onCommentCountChanged,
            onOpenUser = onAvatarClick,
            onOpenDetail = { comment -> onOpenCommentDetail(moment, comment) }
        )
    }
}
