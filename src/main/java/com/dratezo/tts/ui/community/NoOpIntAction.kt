/*
 * A shared do-nothing callback taking an Int, which it ignores entirely.
 */
package com.dratezo.tts.ui.community

internal object NoOpIntAction : (Int) -> Unit {
    override fun invoke(it: Int) {
    }
}
