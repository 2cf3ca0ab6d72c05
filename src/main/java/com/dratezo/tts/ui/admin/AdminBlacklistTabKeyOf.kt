/*
 * Maps a lazy-list index to the key of the item at that index.
 */
package com.dratezo.tts.ui.admin

private class AdminBlacklistTabKeyOf(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
