package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The label follows the flag passed in, not the user's bannedUntil.
 */
private class BanButtonLabel(private val isBanned: Boolean) : @Composable RowScope.() -> Unit {
    @Composable
    override fun RowScope.invoke() { Text(if (isBanned) "解除封禁" else "封禁") }
}
