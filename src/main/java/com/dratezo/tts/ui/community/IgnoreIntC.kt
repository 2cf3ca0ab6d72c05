/*
 * A third no-op (Int) -> Unit handler that ignores its argument.
 */
package com.dratezo.tts.ui.community

private object IgnoreIntC : (Int) -> Unit {
    override fun invoke(_id: Int) {}
}
