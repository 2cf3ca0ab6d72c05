/*
 * Renders the dialog's cancel button, which hides the dialog without saving.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun AnnDialogDismissButton(showAnnDialog: MutableState<Boolean>) {
    // Only the visibility flag changes; the typed title and content stay in their states.
    TextButton(onClick = { showAnnDialog.value = false }) { Text("取消") }
}
