/*
 * Extracts the single moment field, substituting a default-constructed Moment when extraction
 * yields null.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.Moment

object MomentMapper : (ApiResponse) -> Moment {
    override fun invoke(rsp: ApiResponse): Moment =
        rsp.getFromField(rsp.moment, Moment::class.java) ?: Moment()
}
