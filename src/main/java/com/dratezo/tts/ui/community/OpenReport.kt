/*
 * Turns a no-argument call into a write of true to the shared report flag; this handler never
 * clears it.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

/** Opens the in-card report sheet. */
private class OpenReport(
    private val showReport: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showReport.value = true
    }
}
