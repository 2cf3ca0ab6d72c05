/*
 * Polls the repository for an email code's delivery status. It returns SENT or FAILED once either
 * is reported, and PENDING after all attempts. Errors and other status strings just use up an
 * attempt.
 */
@file:JvmName("EmailCodeDeliveryKt")

package com.dratezo.tts.ui.auth

import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.AuthRepository
import kotlinx.coroutines.delay

suspend fun awaitEmailCodeDelivery(
    repo: AuthRepository,
    email: String,
    type: String = "register",
    attempts: Int = 8,
    intervalMs: Long = 750
): EmailCodeDeliveryState {
    repeat(attempts) { index ->
        when (val result = repo.emailCodeStatus(email, type)) {
            is ApiResult.Success -> when (result.data) {
                "sent" -> return EmailCodeDeliveryState.SENT
                "failed" -> return EmailCodeDeliveryState.FAILED
            }
            is ApiResult.Error -> Unit
        }
        // The last attempt is not followed by a wait, so the defaults sleep at most 7 × 750 = 5250
        // ms in total.
        if (index < attempts - 1) delay(intervalMs)
    }
    return EmailCodeDeliveryState.PENDING
}
