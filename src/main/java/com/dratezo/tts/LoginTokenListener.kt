/*
 * Token callback setting isLoggedIn true for any non-null token, false for null.
 */
package com.dratezo.tts

import androidx.compose.runtime.MutableState

internal class LoginTokenListener(
    private val isLoggedIn: MutableState<Boolean>,
) : (String?) -> Unit {
    override fun invoke(token: String?) {
        isLoggedIn.value = token != null
    }
}
