/*
 * Suspends until the given captcha state's refresh call returns.
 */
package com.dratezo.tts.ui.auth

// 刷新验证码
internal suspend inline fun refreshCaptchaFirst(state: CaptchaState) {
    state.refresh()
}
