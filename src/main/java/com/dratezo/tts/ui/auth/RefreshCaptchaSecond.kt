/*
 * Awaits the given captcha state's refresh; same body as refreshCaptchaFirst.
 */
package com.dratezo.tts.ui.auth

// 刷新验证码
internal suspend inline fun refreshCaptchaSecond(state: CaptchaState) {
    state.refresh()
}
