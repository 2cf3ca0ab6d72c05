/*
 * Fills the profile states from UserInfoCache, then, if due, from authRepo.getMe(); a successful
 * reply updates both the cache and the states. Any exception is swallowed, leaving the cached
 * values shown.
 */
package com.dratezo.tts

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.cache.UserInfoCache
import com.dratezo.tts.data.di.AppServices
import com.dratezo.tts.data.repository.ApiResult

/** Refresh user profile from server */
internal suspend fun refreshUserProfile(
    isLoggedIn: MutableState<Boolean>,
    userName: MutableState<String>,
    userEmail: MutableState<String>,
    userPoints: MutableIntState,
    userAccountId: MutableState<String>,
    userAvatar: MutableState<String>,
    userIsVip: MutableState<Boolean>,
    lastMeFetch: MutableState<Long>,
    userIsAdmin: MutableState<Boolean>,
) {
    if (!isLoggedIn.value) return
    // Load from cache first for instant display
    val cachedInfo = UserInfoCache.get()
    if (cachedInfo != null) {
        userName.value = cachedInfo.username; userEmail.value = cachedInfo.email; userPoints.intValue = cachedInfo.points
        userAccountId.value = cachedInfo.accountId; userAvatar.value = cachedInfo.avatarUrl; userIsVip.value = cachedInfo.isVip
    }
    // Only fetch from network if cache is stale (>3s since last fetch)
    val now = System.currentTimeMillis()
    // Skips the network when the name is no longer "用户" and the last fetch was at most 3000 ms
    // ago; e.g. fetched at 10000, now 12500 gives 2500, so it returns.
    if (userName.value != "用户" && now - lastMeFetch.value <= 3000) return
    // Stamped before the request, so a failed request still counts as a fetch for the 3000 ms
    // window.
    lastMeFetch.value = now
    try {
        val me = AppServices.authRepo.getMe()
        if (me is ApiResult.Success) {
            UserInfoCache.set(me.data)
            userName.value = me.data.username; userEmail.value = me.data.email; userPoints.intValue = me.data.points
            userAccountId.value = me.data.accountId; userAvatar.value = me.data.avatarUrl; userIsVip.value = me.data.isVip
            // isAdmin is only set from the server reply, never from the cache.
            userIsAdmin.value = me.data.isAdmin
        }
    } catch (_: Exception) {}
}
