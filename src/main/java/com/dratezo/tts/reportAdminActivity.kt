package com.dratezo.tts

import androidx.compose.runtime.MutableState

import com.dratezo.tts.data.di.AppServices

import kotlinx.coroutines.delay

/** Report admin activity every ~10s while the app is in the foreground and was used in the last 5 minutes */
internal suspend fun reportAdminActivity(activity: MainActivity, isLoggedIn: MutableState<Boolean>) {
    if (!isLoggedIn.value) return
    // Runs until cancelled; login is checked only once, at entry.
    while (true) {
        // Wait until the app is active again
        while (!activity.isForeground || System.currentTimeMillis() - activity.lastInteraction >= 300000L) {
            delay(30000)
        }
        // Report errors are ignored so the loop continues, then pauses 10 s.
        try { AppServices.adminRepo.reportActivity() } catch (_: Exception) {}
        delay(10000)
    }
}
