/*
 * Both classes turn a list index into a key by applying the stored key function to the item at
 * that index.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AuditItem

public class ItemKeyAt(
    private val key: Function1<AuditItem, Any>,
    private val items: List<AuditItem>,
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any = key(items.get(index))
}

private class AnyItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any?
{
    override fun invoke(index: Int): Any? = key(items[index])
}
