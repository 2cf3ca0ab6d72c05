package com.dratezo.tts.ui.admin

private class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any?
{
    /**
     * Maps a list position to its item's key; index must be within items.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
