/*
 * A shared do-nothing callback for a (String) -> Unit slot; the text is ignored.
 */
package com.dratezo.tts.ui.community

internal object NoOpStringAction : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
