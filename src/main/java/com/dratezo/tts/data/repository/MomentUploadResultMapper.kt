/*
 * Turns an upload response into a MomentUploadResult, using an empty URL and zero duration when
 * either field is missing.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.MomentUploadResult

/**
 * Being a function object, it can be passed wherever an (ApiResponse) -> MomentUploadResult is
 * expected.
 */
internal object MomentUploadResultMapper : (ApiResponse) -> MomentUploadResult {
    override fun invoke(rsp: ApiResponse): MomentUploadResult =
        MomentUploadResult(rsp.url ?: "", rsp.duration?.toInt() ?: 0)
}
