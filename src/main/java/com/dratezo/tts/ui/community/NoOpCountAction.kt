/*
 * A shared do-nothing callback for an (Int) -> Unit slot; the argument is ignored.
 */
package com.dratezo.tts.ui.community

internal object NoOpCountAction : (Int) -> Unit {
    override fun invoke(it: Int) {
    }
}
