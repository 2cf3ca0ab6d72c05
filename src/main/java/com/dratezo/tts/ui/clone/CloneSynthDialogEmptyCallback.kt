package com.dratezo.tts.ui.clone

/** No-op default callback. */
private object CloneSynthDialogEmptyCallback : () -> Unit {
    /**
     * Behaves like CloneSynthDialogEmptyAction: one shared instance that does nothing when
     * invoked.
     */
    override fun invoke() {}
}
