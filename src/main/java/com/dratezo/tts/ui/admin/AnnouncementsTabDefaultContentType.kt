package com.dratezo.tts.ui.admin

/** Default content type for announcement list items: none. */
object AnnouncementsTabDefaultContentType : (Any?) -> Nothing? {
    /**
     * Every item gets null, so all rows share one content type.
     */
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
