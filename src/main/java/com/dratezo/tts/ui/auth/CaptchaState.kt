/*
 * Holds Compose-observable state for a slider captcha and runs its server calls on the IO
 * dispatcher. refresh clears the slider, verification flag and token, then loads a new challenge.
 * submitVerify sends the chosen x position with that challenge's token. On success it stores the
 * token as captchaToken; on failure it resets sliderX to zero. refreshAfterFailure waits half a
 * second, then reloads unless verification has succeeded by then.
 */
package com.dratezo.tts.ui.auth

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.model.CaptchaChallenge
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.CaptchaRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class CaptchaState {
    private val repo = AppServices.captchaRepo

    var challenge by mutableStateOf<CaptchaChallenge?>(null)
        private set
    var isLoading by mutableStateOf(false)
        private set
    var isVerifying by mutableStateOf(false)
        private set
    var isVerified by mutableStateOf(false)
        private set
    var errorMsg by mutableStateOf("")
        internal set
    var captchaToken by mutableStateOf("")
        private set

    // Slider position and drag state, updated by the slider UI
    internal var sliderX by mutableStateOf(0f)
    internal var isDragging by mutableStateOf(false)

    suspend fun refresh() {
        isLoading = true
        errorMsg = ""
        sliderX = 0f
        isVerified = false
        captchaToken = ""
        val ch = withContext(Dispatchers.IO) { repo.fetchChallenge() }
        when (ch) {
            is ApiResult.Success -> {
                challenge = ch.data
            }
            is ApiResult.Error -> {
                errorMsg = ch.message
                challenge = null
            }
        }
        isLoading = false
    }

    suspend fun submitVerify(userX: Int) {
        // Without a challenge or token there is nothing to verify, so this returns before
        // isVerifying is ever set.
        val ch = challenge ?: return
        val token = ch.token ?: return
        isVerifying = true
        errorMsg = ""
        when (val r = withContext(Dispatchers.IO) {
            repo.verifyPosition(token, userX)
        }) {
            is ApiResult.Success -> {
                if (r.data) {
                    errorMsg = ""
                    isVerified = true
                    // Only this line fills captchaToken, and refresh clears it again.
                    captchaToken = token
                } else {
                    errorMsg = "验证失败，请重试"
                    this.sliderX = 0f
                }
            }
            is ApiResult.Error -> {
                errorMsg = r.message
                this.sliderX = 0f
            }
        }
        isVerifying = false
    }

    suspend fun refreshAfterFailure() {
        // Re-checking isVerified after the delay stops a late success from being replaced by a new
        // challenge.
        delay(500)
        if (!isVerified) refresh()
    }
}
