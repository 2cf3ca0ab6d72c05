/*
 * Turns a per-moment content-type function into an index lookup over a given moment list.
 */
package com.dratezo.tts.ui.social

import com.dratezo.tts.data.model.Moment

class ItemTypeLookup(
    private val contentType: (Moment) -> Any?,
    private val items: List<Moment>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
