/*
 * Draws one community post row as its card, then the same thin divider and 4dp gap used for moment
 * rows.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dratezo.tts.data.model.CommunityPost

@Composable
internal fun PostItem(post: CommunityPost, onOpen: () -> Unit) {
        // The card gets onOpen directly, with no wrapping handler.
        PostCard(post, onOpen)
        HorizontalDivider(thickness = 0.5.dp, color = Color(0xFFEDEBE2))
        Spacer(Modifier.height(4.dp))
}
