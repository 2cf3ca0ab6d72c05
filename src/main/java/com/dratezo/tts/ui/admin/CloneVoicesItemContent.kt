/*
 * Adapts a list of clone voice groups to a lazy-list item renderer. `invoke` looks up the group at
 * the given index and draws `CloneVoiceGroupCard` inside a full-width rounded surface. Every card
 * gets the same `expandedUserId` state object, preview and playing ids, and callbacks.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.AdminCloneVoiceGroup
import com.dratezo.tts.data.model.AdminCloneVoiceItem

// Renders one clone voice group of the list as a rounded surface card.
internal class CloneVoicesItemContent(
    private val items: List<AdminCloneVoiceGroup>,
    private val expandedUserId: androidx.compose.runtime.MutableIntState,
    private val previewingVoiceId: String?,
    private val playingVoiceId: String?,
    private val onPreview: (AdminCloneVoiceItem) -> Unit,
    private val onDelete: (Int, AdminCloneVoiceItem) -> Unit,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // `index` must lie within `items`, or the list access throws, so the lazy list's item
        // count has to match `items.size`.
        val group = items[index]
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            color = MaterialTheme.colorScheme.surfaceVariant,
        ) {
            // Because `expandedUserId` is mutable state shared by all cards, a change made through
            // one card recomposes the others that read it.
            CloneVoiceGroupCard(
                group = group,
                expandedUserId = expandedUserId,
                previewingVoiceId = previewingVoiceId,
                playingVoiceId = playingVoiceId,
                onPreview = onPreview,
                onDelete = onDelete,
            )
        }
    }
}
