/*
 * Forwards each invocation to doRename() on the CloneState passed at construction.
 */
package com.dratezo.tts.ui.clone

/**
 * 改名弹窗的确定回调。
 */
internal class CloneDialogsRename(private val state: CloneState) : () -> kotlin.Unit {
    override fun invoke() {
          state.doRename()
    }
}
