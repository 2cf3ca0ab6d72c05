package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminCommunityComment

/** Maps a list index to the key of the comment at that index. */
class CommentItemKey(
    private val key: Function1<AdminCommunityComment, Any?>,
    private val items: List<AdminCommunityComment>,
) : Function1<Int, Any?> {
    /**
     * The index applies to the list given at construction. An index outside it throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(itemIndex: Int): Any? = key(items[itemIndex])
}
