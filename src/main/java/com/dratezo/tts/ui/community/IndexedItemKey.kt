/*
 * Turns an index into a key by looking up that item in a fixed list and applying the key function
 * to it.
 */
package com.dratezo.tts.ui.community

private class IndexedItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * Reads the list captured at construction; an index outside 0 until items.size throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
