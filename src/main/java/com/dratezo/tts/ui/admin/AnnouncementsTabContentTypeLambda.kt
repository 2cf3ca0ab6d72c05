package com.dratezo.tts.ui.admin

/** Maps a list index to the content type of the announcement at that position. */
class AnnouncementsTabContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val announcements: List<*>
) : (Int) -> Any? {

    /**
     * An index outside announcements throws IndexOutOfBoundsException here.
     */
    override fun invoke(index: Int): Any? {
        return contentType(announcements[index])
    }
}
