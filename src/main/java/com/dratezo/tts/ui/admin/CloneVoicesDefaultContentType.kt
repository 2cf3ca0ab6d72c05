package com.dratezo.tts.ui.admin

/** Default content type for clone voice list items: none. */
object CloneVoicesDefaultContentType : (Any?) -> Nothing? {
    /**
     * Null for every item, so all groups share one content type.
     */
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
