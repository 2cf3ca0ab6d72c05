package com.dratezo.tts.ui.admin

/** Maps a list index to the key of the announcement at that position. */
class AnnouncementsTabKeyLambda(
    private val key: (Any?) -> Any?,
    private val announcements: List<*>
) : (Int) -> Any? {

    /**
     * The index must lie within announcements, or the lookup throws.
     */
    override fun invoke(index: Int): Any? {
        return key(announcements[index])
    }
}
