/*
 * Adapts a per-item content-type function into an index-based lookup by reading the item at that
 * position.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AuditItem

class ContentTypeAt(
    private val contentType: Function1<AuditItem, Any?>,
    private val items: List<AuditItem>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items.get(index))
}
