package com.dratezo.tts.ui.admin

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Does nothing unless an item is pending, so the second step never opens without a target.
 */
@Composable
internal fun DeleteConfirmButton(
    deleteConfirm2: MutableState<Boolean>,
    deleteConfirm1: MutableState<Pair<String, String>?>,
) {
    TextButton(
        // Moves on to the second confirmation step for the pending item
        onClick = { if (deleteConfirm1.value != null) deleteConfirm2.value = true },
    ) {
        Text("确认继续")
    }
}
