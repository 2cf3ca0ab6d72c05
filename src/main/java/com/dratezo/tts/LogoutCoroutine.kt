/*
 * Coroutine block for launch that calls the activity's logout and ignores its receiver scope.
 */
package com.dratezo.tts

import kotlinx.coroutines.CoroutineScope

internal class LogoutCoroutine(
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.logout()
    }
}
