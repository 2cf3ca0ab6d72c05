/*
 * Renders a full-width, rounded gift card inside a lazy list item. Tapping the card only sets the
 * caller's showGift state to true, so whatever reads that state must show the gift UI and later
 * reset the flag.
 */
package com.dratezo.tts.ui.social

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.UserProfileScreenGiftContent(
    showGift: MutableState<Boolean>,
) {
    Surface(
        onClick = remember(showGift) { { showGift.value = true } },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f),
    ) {
        androidx.compose.foundation.layout.Box(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            contentAlignment = androidx.compose.ui.Alignment.Center,
        ) {
            Text("🎁 送礼物", color = MaterialTheme.colorScheme.primary)
        }
    }
}
