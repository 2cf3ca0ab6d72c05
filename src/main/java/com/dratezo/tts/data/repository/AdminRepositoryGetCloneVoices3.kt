/*
 * Pairs the parsed clone-voice groups with the server total, using the group count when total is
 * missing or unreadable.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.AdminCloneVoiceGroup
import com.dratezo.tts.data.model.ApiResponse

internal val extractCloneVoices: (ApiResponse) -> Pair<List<AdminCloneVoiceGroup>, Int> = { rsp ->
    val groups = rsp.getListFromField(rsp.groups, AdminCloneVoiceGroup::class.java) ?: emptyList()
    val total = try {
        // For example, no total and 4 groups gives 4.
        rsp.total?.asInt ?: groups.size
    } catch (_: Exception) {
        groups.size
    }
    groups to total
}
