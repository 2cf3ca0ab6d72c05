/*
 * Wraps the repository's announcement fetch as a suspend callable that returns its ApiResult
 * unchanged, so it must run in a coroutine.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.Announcement
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult

internal class AdminLoadAnnouncements(private val repo: AdminRepository) {
  suspend operator fun invoke(): ApiResult<List<Announcement>> = repo.getAnnouncements()
}
