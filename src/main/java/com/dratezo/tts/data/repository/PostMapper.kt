/*
 * Reads the post field as a CommunityPost, falling back to a default-constructed CommunityPost
 * when extraction yields null.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.model.ApiResponse
import com.dratezo.tts.data.model.CommunityPost

object PostMapper : (ApiResponse) -> CommunityPost {
    override fun invoke(rsp: ApiResponse): CommunityPost =
        rsp.getFromField(rsp.post, CommunityPost::class.java) ?: CommunityPost()
}
