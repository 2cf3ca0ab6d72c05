/*
 * Pairs the parsed audit items with the server total, or the item count when total is missing.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.AuditItem

internal val extractAuditQueue: (ApiResponse) -> Pair<List<AuditItem>, Int> = { rsp ->
    val items = rsp.getListFromField(rsp.items, AuditItem::class.java) ?: emptyList()
    val total = try {
        rsp.total?.asInt ?: items.size
    } catch (_: Exception) {
        items.size
    }
    items to total
}
