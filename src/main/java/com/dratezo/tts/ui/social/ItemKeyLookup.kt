/*
 * Turns a per-moment key function into an index lookup over a given moment list.
 */
package com.dratezo.tts.ui.social

import com.dratezo.tts.data.model.Moment

class ItemKeyLookup(
    private val key: (Moment) -> Any?,
    private val items: List<Moment>,
) : (Int) -> Any? {
    /**
     * An index outside the list's range throws instead of returning null.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
