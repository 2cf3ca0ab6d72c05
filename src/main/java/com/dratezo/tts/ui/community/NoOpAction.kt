/*
 * A shared do-nothing callback for any slot that requires a () -> Unit.
 */
package com.dratezo.tts.ui.community

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
