/*
 * Parses the users field into ActiveUser objects, giving an empty list when parsing yields null.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ActiveUser
import com.dratezo.tts.data.model.ApiResponse

internal val extractActiveUsers: (ApiResponse) -> List<ActiveUser> = { rsp ->
    rsp.getListFromField(rsp.users, ActiveUser::class.java) ?: emptyList()
}
