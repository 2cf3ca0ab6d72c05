/*
 * Toggles the follow relation for a moment's author in a coroutine and writes the repository's
 * answer back into an observed Compose state.
 */
package com.dratezo.tts.ui.community

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.Moment
import com.dratezo.tts.data.repository.ApiResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FollowToggle(
    private val scope: CoroutineScope,
    private val m: Moment,
    private val following: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            val r = AppServices.socialRepo.toggleFollow(m.userId)
            // Only a Success result replaces the flag with its returned value; any other result
            // keeps the current value, so a failed call leaves the state unchanged.
            following.value = (r as? ApiResult.Success)?.data ?: following.value
        }
    }
}
