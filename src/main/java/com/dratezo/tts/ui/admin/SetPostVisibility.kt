/*
 * Toggles a post between hidden and visible through the repository's status update, returning its
 * ApiResult.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminCommunityPost
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.CommunityAdminRepository

/** 设置帖子显示/隐藏的状态操作。 */
class SetPostVisibility(
    private val repository: CommunityAdminRepository,
    private val post: AdminCommunityPost,
) : suspend () -> ApiResult<String> {
    override suspend operator fun invoke(): ApiResult<String> {
        // Any status other than "hidden", including "deleted", is sent as "hidden".
        return repository.setPostStatus(post.id, mapOf("status" to if (post.status == "hidden") "visible" else "hidden"))
    }
}
