/*
 * Toggles following otherId; on success following takes the Boolean the repository returns, and on
 * failure it is left unchanged.
 */
package com.dratezo.tts.ui.social

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.SocialRepository

private suspend fun followOtherUser(
    repo: SocialRepository,
    otherId: Int,
    following: MutableState<Boolean>,
) {
    val result = repo.toggleFollow(otherId)
    (result as? ApiResult.Success<*>)?.let { following.value = it.data as Boolean }
}
