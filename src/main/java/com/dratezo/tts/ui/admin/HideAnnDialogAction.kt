/*
 * Returns an action that hides the dialog by clearing its flag.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

internal fun hideAnnDialogAction(showAnnDialog: MutableState<Boolean>): () -> Unit =
    { showAnnDialog.value = false }
