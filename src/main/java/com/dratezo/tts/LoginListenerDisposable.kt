package com.dratezo.tts

import androidx.compose.runtime.DisposableEffectResult
import com.dratezo.tts.data.api.ApiClient

/**
 * Effect result for LoginEffect; its dispose() removes the effect's token listener.
 */
internal class LoginListenerDisposable(
    private val listener: (String?) -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        ApiClient.removeTokenListener(listener)
    }
}
