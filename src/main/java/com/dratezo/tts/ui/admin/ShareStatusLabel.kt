/*
 * Shows a share application's status as small, padded label text. Both the wording and the text
 * color come from passing app.status to shareStatusLabel and shareStatusColor, so the two always
 * follow the same status value.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dratezo.tts.data.model.ShareApplication

@Composable
internal fun ShareStatusLabel(app: ShareApplication) {
    Text(
        shareStatusLabel(app.status),
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = shareStatusColor(app.status),
        style = MaterialTheme.typography.labelSmall,
    )
}
