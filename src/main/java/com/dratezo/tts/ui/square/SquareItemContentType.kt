package com.dratezo.tts.ui.square

import com.dratezo.tts.data.model.SquareVoice

// Maps a lazy-list index to the content type of the voice at that position.
class SquareItemContentType(
    private val contentType: (SquareVoice) -> Any?,
    private val items: List<SquareVoice>
) : (Int) -> Any? {
    /**
     * index must lie within items; an out-of-range index throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
