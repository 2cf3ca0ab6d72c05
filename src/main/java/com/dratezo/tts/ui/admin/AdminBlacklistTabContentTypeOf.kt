/*
 * Maps a lazy-list index to the content type of the item at that index, using the supplied
 * function.
 */
package com.dratezo.tts.ui.admin

private class AdminBlacklistTabContentTypeOf(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
