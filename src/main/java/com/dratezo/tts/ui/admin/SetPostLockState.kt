/*
 * Toggles a post's lock through the repository's status update.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminCommunityPost
import com.dratezo.tts.data.repository.ApiResult
import com.dratezo.tts.data.repository.CommunityAdminRepository

/** 设置帖子锁定状态操作。 */
class SetPostLockState(private val repository: CommunityAdminRepository, private val post: AdminCommunityPost) : suspend () -> ApiResult<String> {
    /**
     * Only isLocked == 1 counts as locked: 1 sends false, while 0 or any other value sends true.
     */
    override suspend operator fun invoke(): ApiResult<String> = repository.setPostStatus(post.id, mapOf("is_locked" to (post.isLocked != 1)))
}
