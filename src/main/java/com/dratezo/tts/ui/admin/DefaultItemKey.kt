package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AuditItem

// Default content type of an audit list item: none.
object DefaultItemKey : Function1<AuditItem, Any?> {
    /**
     * Every item gets null, so all rows share one content type.
     */
    override fun invoke(it: AuditItem): Any? {
        return null
    }
}
