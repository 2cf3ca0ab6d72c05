package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult

/** 拉取克隆音色的预览 */
internal suspend fun previewCloneVoice(
    repo: AdminRepository,
    voiceId: String
): ApiResult<String> = repo.previewCloneVoice(voiceId)
