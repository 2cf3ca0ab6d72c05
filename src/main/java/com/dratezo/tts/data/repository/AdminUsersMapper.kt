/*
 * Maps a response to its user list, optionally narrowed by a keyword fixed at construction, and is
 * passed around as a function value.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.UserInfo

internal class AdminUsersMapper(
    private val keyword: String
) : (ApiResponse) -> List<UserInfo> {
    override fun invoke(rsp: ApiResponse): List<UserInfo> {
        val list = rsp.getListFromField(rsp.users, UserInfo::class.java) ?: emptyList()
        // Filter by e-mail or username, case-insensitive, when a keyword is given
        return if (keyword.isNotBlank())
            list.filter {
                // Matches substrings anywhere, so keyword "ad" keeps both "admin" and "Lead".
                it.email.contains(keyword, true) ||
                it.username.contains(keyword, true)
            }
        else list
    }
}
