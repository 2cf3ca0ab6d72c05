/*
 * Returns the trailing icon for one voice row: an 18 dp check tinted purplePrimary when that
 * voice's id equals selectedVoiceId, and nothing otherwise.
 */
package com.dratezo.tts.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.CloneVoice
import com.dratezo.tts.ui.theme.purplePrimary
import kotlin.Unit
import kotlin.jvm.functions.Function2

internal fun SelectedVoiceCheck(
    voice: CloneVoice,
    selectedVoiceId: String?,
): @Composable () -> Unit = {
    if (voice.id == selectedVoiceId) {
        Icon(
            imageVector =
                Icons.Default
                    .Check,
            contentDescription = "已选",
            modifier = Modifier.size(18.dp),
            tint = purplePrimary,
        )
    }
}
