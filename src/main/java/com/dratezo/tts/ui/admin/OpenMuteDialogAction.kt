/*
 * Copies one mute-log entry's user id and name into dialog state, resets the day count to "7" and
 * clears the dialog message.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.AdminMuteLog

internal class OpenMuteDialogAction(
    private val log: AdminMuteLog,
    private val muteTarget: MutableState<Int>,
    private val muteName: MutableState<String>,
    private val muteDays: MutableState<String>,
    private val muteDialogMsg: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        muteTarget.value = log.userId
        // A null user name is stored as empty text.
        muteName.value = log.userName ?: ""
        muteDays.value = "7"
        muteDialogMsg.value = ""
    }
}
