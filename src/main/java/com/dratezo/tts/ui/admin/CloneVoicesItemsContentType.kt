package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminCloneVoiceGroup

// Maps a list index to the content type of the clone voice group at that position.
private class CloneVoicesItemsContentType(
    private val contentType: (AdminCloneVoiceGroup) -> Any?,
    private val items: List<AdminCloneVoiceGroup>,
) : Function1<Int, Any?> {
    /**
     * index must be below items.size, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
