/*
 * Supplies a no-op (String) -> Unit handler that discards its string.
 */
package com.dratezo.tts.ui.community

private object IgnoreString : (String) -> Unit {
    override fun invoke(_s: String) {}
}
