/*
 * Parses the admins field into AdminInfo entries; a null parse result becomes an empty list.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.AdminInfo
import com.dratezo.tts.data.model.ApiResponse

internal val extractAdmins: (ApiResponse) -> List<AdminInfo> = { rsp ->
    rsp.getListFromField(rsp.admins, AdminInfo::class.java) ?: emptyList()
}
