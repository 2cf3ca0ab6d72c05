/*
 * Draws the throw button's label inside a RowScope and switches its text while the uploading flag
 * is true.
 */
package com.dratezo.tts.ui.bottle

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private class ThrowButtonLabel(
    private val uploadingState: MutableState<Boolean>,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Reading the state during composition makes the label recompose when the flag changes.
        Text(if (uploadingState.value) "扔出去…" else "扔进海里", fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
