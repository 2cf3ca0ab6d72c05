/*
 * Reports phone binding from the cached user. A missing user or a blank phone counts as unbound.
 */
package com.dratezo.tts.ui.community

import com.dratezo.tts.data.cache.UserInfoCache

/**
 * 手机号授权前置校验：以主账号缓存 [UserInfoCache] 为准，
 * 判断当前用户是否已绑定手机号。
 */
object PhoneAuthGate {
    fun isBound(): Boolean = !UserInfoCache.get()?.phone.isNullOrBlank()
}
