package com.dratezo.tts.ui.admin

/** Maps a list index to the key of the clone voice group at that position. */
class CloneVoicesKeyLambda(
    private val key: (Any?) -> Any?,
    private val voices: List<*>
) : (Int) -> Any? {

    /**
     * The index must lie within voices; key is applied to that element.
     */
    override fun invoke(index: Int): Any? {
        return key(voices[index])
    }
}
