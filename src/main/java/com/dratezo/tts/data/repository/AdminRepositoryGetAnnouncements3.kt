/*
 * Parses the announcements field into Announcement entries, using an empty list when parsing
 * returns null.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.Announcement
import com.dratezo.tts.data.model.ApiResponse

internal val extractAnnouncements: (ApiResponse) -> List<Announcement> = { rsp ->
    rsp.getListFromField(rsp.announcements, Announcement::class.java) ?: emptyList()
}
