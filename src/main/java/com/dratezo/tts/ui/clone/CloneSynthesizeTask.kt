/*
 * Runs clone synthesis by passing an already built request to the given repository and returning
 * its ApiResult unchanged.
 */
package com.dratezo.tts.ui.clone

import com.dratezo.tts.data.model.CloneSynthesizeRequest
import com.dratezo.tts.data.model.TTSResponse
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.CloneRepository

internal suspend fun cloneSynthesizeTask(
    repository: CloneRepository,
    request: CloneSynthesizeRequest,
): ApiResult<TTSResponse> {
    return repository.synthesize(request)
}
