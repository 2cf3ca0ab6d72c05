/*
 * A suspend callable that returns the repository's online count result unchanged; it must be
 * called from a coroutine.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.data.repository.ApiResult

internal class AdminLoadOnlineCount(private val repo: AdminRepository) {
  suspend operator fun invoke(): ApiResult<Int> = repo.getOnlineCount()
}
