package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.UserProfile

/** userProfile — fall back to a profile with only the id if `user` field is missing. */
internal class UserProfileMapper(private val userId: Int) : (ApiResponse) -> UserProfile {
    /**
     * When getFromField returns null, the profile carries only userId and nothing else.
     */
    override fun invoke(rsp: ApiResponse): UserProfile =
        rsp.getFromField(rsp.user, UserProfile::class.java) ?: UserProfile(userId)
}
