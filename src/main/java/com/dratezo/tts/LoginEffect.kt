package com.dratezo.tts

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.api.ApiClient

internal class LoginEffect(
    private val isLoggedIn: MutableState<Boolean>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Token changes from ApiClient update isLoggedIn through this listener until the effect
        // is disposed.
        val listener: (String?) -> Unit = LoginTokenListener(isLoggedIn)
        ApiClient.addTokenListener(listener)
        return LoginListenerDisposable(listener)
    }
}
