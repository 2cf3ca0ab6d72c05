package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminMuteLog
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.CommunityAdminRepository

/** Calls muteUser for the log's user with a duration of 0. */
internal class MuteUserAction(private val repo: CommunityAdminRepository, private val log: AdminMuteLog) {
    /**
     * Only the log's userId is sent; the rest of the log is ignored.
     */
    suspend operator fun invoke(): ApiResult<String> = repo.muteUser(log.userId, 0)
}
