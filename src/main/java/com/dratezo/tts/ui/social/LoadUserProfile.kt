/*
 * Fetches a user's profile from the repository and stores it in Compose state only on success.
 */
package com.dratezo.tts.ui.social

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.UserProfile
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.SocialRepository

internal suspend fun loadUserProfile(
    repo: SocialRepository,
    userId: Int,
    profile: MutableState<UserProfile?>,
) {
    val result = repo.userProfile(userId)
    // Failures keep any previously loaded profile.
    if (result is ApiResult.Success) profile.value = result.data
}
