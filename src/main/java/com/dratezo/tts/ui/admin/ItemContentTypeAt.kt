/*
 * Turns an item-based content-type function into one that takes a list index; an index outside the
 * items list throws.
 */
package com.dratezo.tts.ui.admin

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? { override fun invoke(index: Int): Any? = contentType(items[index]) }
