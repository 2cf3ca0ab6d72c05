package com.dratezo.tts.ui.clone

/** No-op default callback. */
private object CloneSynthDialogEmptyAction : () -> Unit {
    /**
     * Object singleton, so every default use shares one instance and invoking it does nothing.
     */
    override fun invoke() {}
}
