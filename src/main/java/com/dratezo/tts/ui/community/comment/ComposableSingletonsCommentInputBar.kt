/*
 * Holds one fixed RowScope lambda that shows the send label, for use as a button's content.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsCommentInputBarKt {

    internal val sendLabel: @Composable RowScope.() -> Unit = {
        Text("发送")
    }
}
