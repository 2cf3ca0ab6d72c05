/*
 * Maps a lazy-list index to the key of the comment at that position.
 */
package com.dratezo.tts.ui.community

import com.dratezo.tts.data.model.MomentComment

/** 按索引取评论列表条目的 key。 */
internal class ItemKeyLambda(
    private val key: (MomentComment) -> Any?,
    private val items: List<MomentComment>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
