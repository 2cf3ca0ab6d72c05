/*
 * Turns a per-message content type function into an index-based one by reading items[i].
 */
package com.dratezo.tts.ui.social

import com.dratezo.tts.data.model.DmMessage

private class DmChatItemContentTypeAt(
    private val contentType: (DmMessage) -> Any?,
    private val items: List<DmMessage>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
