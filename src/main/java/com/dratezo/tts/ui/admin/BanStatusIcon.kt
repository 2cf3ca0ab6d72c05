/*
 * Draws a small block icon whose description and tint show whether the user is currently banned.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.UserInfo

@Composable
internal fun BanStatusIcon(u: UserInfo) {
        // A positive bannedUntil counts as banned and gives the error tint with the unban
        // description; zero or a negative value gives the outline tint with the ban description.
        Icon(
            Icons.Default.Block,
            if (u.bannedUntil > 0) "解封" else "封禁",
            Modifier.size(18.dp),
            tint = if (u.bannedUntil > 0) MaterialTheme.colorScheme.error
                   else MaterialTheme.colorScheme.outline
        )
    }
