package com.dratezo.tts.ui.community

/**
 * Maps a list index to the key of the item at that index.
 */
internal class PostKeyFn(
    val key: (Any) -> Any,
    val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
