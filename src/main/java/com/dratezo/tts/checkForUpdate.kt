package com.dratezo.tts

import androidx.compose.runtime.MutableState

import com.dratezo.tts.util.UpdateChecker

import kotlinx.coroutines.delay

/** Background update check — runs after a 3s delay */
internal suspend fun checkForUpdate(updateInfo: MutableState<UpdateChecker.VersionInfo?>) {
    delay(3000)
    val info = UpdateChecker.checkUpdate(216)
    // A null result leaves any existing updateInfo value unchanged.
    if (info != null) {
        updateInfo.value = info
    }
}
