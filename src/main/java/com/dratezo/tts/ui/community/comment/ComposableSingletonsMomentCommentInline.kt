/*
 * Holds one fixed RowScope lambda showing the load-more-comments label in the theme's primary
 * color, kept as a single object-level value so every use shares one instance.
 */
package com.dratezo.tts.ui.community.comment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsMomentCommentInlineKt {

    internal val loadMoreCommentsLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "加载更多评论",
            color = MaterialTheme.colorScheme.primary
        )
    }
}
