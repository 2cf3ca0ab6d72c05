/*
 * Turns a per-message key function into an index-based one by applying key to items[i].
 */
package com.dratezo.tts.ui.social

import com.dratezo.tts.data.model.DmMessage

private class DmChatItemKeyAt(
    private val key: (DmMessage) -> Any?,
    private val items: List<DmMessage>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
