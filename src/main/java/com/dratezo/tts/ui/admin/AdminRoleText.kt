/*
 * Composable label for an admin's role. Only the exact role string "super_admin" gets the first
 * label and white text; any other role, including an unknown one, gets the second label and
 * onSecondaryContainer color.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dratezo.tts.data.model.AdminInfo

@Composable
internal fun AdminRoleText(
    admin: AdminInfo) {
        // The same case-sensitive comparison picks both the text and the color, so a change to the
        // role value must update both checks together.
        Text(modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), text = if (admin.role == "super_admin") "站长" else "管理员", style = MaterialTheme.typography.labelSmall, color = if (admin.role == "super_admin") {
            Color.White
        } else {
            MaterialTheme.colorScheme.onSecondaryContainer
        })
    }
