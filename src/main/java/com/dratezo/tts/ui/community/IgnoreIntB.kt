/*
 * Another no-op (Int) -> Unit handler; the id is ignored.
 */
package com.dratezo.tts.ui.community

private object IgnoreIntB : (Int) -> Unit {
    override fun invoke(_id: Int) {}
}
