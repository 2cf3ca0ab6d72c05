/*
 * Callback that clears the shared update info state to null, so its readers see no version info.
 */
package com.dratezo.tts

import androidx.compose.runtime.MutableState
import com.dratezo.tts.util.UpdateChecker

internal class DismissUpdateInfo(
    private val updateInfo: MutableState<UpdateChecker.VersionInfo?>
) : () -> Unit {
    override fun invoke() {
        updateInfo.value = null
    }
}
