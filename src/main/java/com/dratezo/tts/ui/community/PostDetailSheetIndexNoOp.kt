/*
 * Provides one shared instance for callbacks that take an index and ignore it.
 */
package com.dratezo.tts.ui.community

/** 默认的空回调，收到的序号不做任何处理。 */
private object PostDetailSheetIndexNoOp : (Int) -> Unit {
    override fun invoke(index: Int) {}
}
