package com.dratezo.tts.ui.social

/** items 的默认 contentType:恒为 null。 */
internal object DmChatNoKey : (Any?) -> Nothing? {
    /**
     * Returning null puts every item into one shared content type.
     */
    override fun invoke(o: Any?): Nothing? = null
}
