/*
 * Shared no-argument callback object whose invocation has no effect.
 */
package com.dratezo.tts.ui.bottle

internal object BottleScreenEmptyAction : () -> Unit {
    override fun invoke() { }
}
