package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminCloneVoiceGroup

/** List key of a clone voice group: its user id. */
internal object CloneVoiceGroupUserId : (AdminCloneVoiceGroup) -> Any {
    /**
     * userId is the list key, so it must be unique across groups.
     */
    override fun invoke(group: AdminCloneVoiceGroup): Any {
        return group.userId
    }
}
