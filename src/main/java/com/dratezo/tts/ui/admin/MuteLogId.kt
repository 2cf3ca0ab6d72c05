package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminMuteLog

/** LazyColumn key: the mute log id. */
internal object MuteLogId : Function1<AdminMuteLog, Any?> {
    /**
     * Duplicate ids within one list would make LazyColumn throw, because keys must be unique.
     */
    override fun invoke(log: AdminMuteLog): Any? = log.id
}
