/*
 * Soft-deletes a post by asking the repository to set its status field to "deleted", returning the
 * repository's ApiResult unchanged.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminCommunityPost
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.CommunityAdminRepository

/** 通过更新帖子状态为 "deleted" 来删除帖子。 */
class DeletePostAction(
    private val repository: CommunityAdminRepository,
    private val post: AdminCommunityPost,
) : suspend () -> ApiResult<String> {
    /**
     * Only the post's id is read here, and the post object itself is left untouched.
     */
    override suspend operator fun invoke(): ApiResult<String> = repository.setPostStatus(post.id, mapOf("status" to "deleted"))
}
