package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableIntState

import com.dratezo.tts.data.model.AdminCloneVoiceGroup

/** Expands the group's card, or collapses it (-1) when it is already expanded. */
internal class CloneVoiceToggleExpanded(
    private val group: AdminCloneVoiceGroup,
    private val expandedUserId: MutableIntState
) : () -> Unit {

    override fun invoke() {
        // -1 means none is open, so only one card opens at a time: tapping group 7 while 7 is open
        // sets -1, otherwise 7.
        expandedUserId.intValue = if (expandedUserId.intValue == group.userId) -1 else group.userId
    }
}
