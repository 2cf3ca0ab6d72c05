package com.dratezo.tts.ui.clone

import androidx.compose.runtime.MutableState

/** Sets the rewrite flag so the rewrite view is shown. */
internal class CloneSynthDialogShowRewriteSetter(
    private val showRewrite: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Always passes true, so this setter never clears the flag.
     */
    override fun invoke() { showRewrite.value = true }
}
