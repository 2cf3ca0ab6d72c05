package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.AdminBlacklistItem
import com.dratezo.tts.data.model.ApiResponse

/**
 * A null parsed blacklist field is returned as an empty list.
 */
internal val extractBlacklist: (ApiResponse) -> List<AdminBlacklistItem> = { rsp ->
    rsp.getListFromField(rsp.blacklist, AdminBlacklistItem::class.java) ?: emptyList()
}
