package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminCommunityComment

/** Maps a list index to the content type of the comment at that index. */
class CommentContentType(
    private val contentType: Function1<AdminCommunityComment, Any?>,
    private val items: List<AdminCommunityComment>,
) : Function1<Int, Any?> {
    /**
     * The index must be within the list given at construction. Otherwise IndexOutOfBoundsException
     * is thrown.
     */
    override fun invoke(itemIndex: Int): Any? = contentType(items[itemIndex])
}
