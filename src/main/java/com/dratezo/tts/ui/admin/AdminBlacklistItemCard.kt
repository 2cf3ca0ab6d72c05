/*
 * Renders one blacklist entry as a full-width rounded card on the surfaceVariant colour. The card
 * body comes from AdminBlacklistItemActions, which receives the same confirmId state, so actions
 * inside the card can set or clear the pending confirmation.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.AdminBlacklistItem

private class AdminBlacklistItemCard(
    private val items: List<AdminBlacklistItem>,
    private val confirmId: MutableState<Int?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The lazy list supplies the index, and it must be within items, since an out-of-range
        // index throws.
        val item = items[index]
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            color = MaterialTheme.colorScheme.surfaceVariant,
            content = AdminBlacklistItemActions(confirmId, item),
        )
    }
}
