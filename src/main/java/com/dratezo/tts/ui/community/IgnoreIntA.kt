/*
 * Supplies a no-op (Int) -> Unit handler that discards its id.
 */
package com.dratezo.tts.ui.community

private object IgnoreIntA : (Int) -> Unit {
    override fun invoke(_id: Int) {}
}
