/*
 * Draws an application's status as a small text badge. statusLabel and statusColor both map
 * app.status, and the text gets small label typography with 6 dp horizontal and 2 dp vertical
 * padding.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.TalentApplication

@Composable
internal fun StatusBadgeContent(
    app: TalentApplication,) {
        Text(
            statusLabel(app.status),
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = statusColor(app.status),
            style = MaterialTheme.typography.labelSmall,
        )
    }
