/*
 * Holds one shared row-scoped composable lambda for a button body, stored once in an object so
 * every caller gets the same instance.
 */
package com.dratezo.tts.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsProfileScreenKt {
    /**
     * Lays out, left to right, a logout icon with no content description, an 8 dp gap, then the
     * label 退出登录 (log out).
     */
    @JvmField
    val logoutButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text("退出登录")
    }
}
