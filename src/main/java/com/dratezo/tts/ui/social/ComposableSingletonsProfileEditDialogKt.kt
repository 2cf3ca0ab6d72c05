/*
 * Keeps one shared cancel label for a profile edit dialog, drawn in fixed grey text.
 */
package com.dratezo.tts.ui.social

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsProfileEditDialogKt {
    /**
     * The RowScope receiver lets this text fill a button's content slot.
     */
    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "取消",
            color = Color(0xFF999999)
        )
    }
}
