/*
 * Suspending delete step: removes one announcement by id, then passes the same scope, repo and
 * list state to refreshAnn.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.Announcement
import com.dratezo.tts.data.repository.AdminRepository
import kotlinx.coroutines.CoroutineScope

internal class DeleteAnnouncementBody(
    private val repo: AdminRepository,
    private val announcement: Announcement,
    private val scope: CoroutineScope,
    private val announcements: MutableState<List<Announcement>>
) {
    suspend operator fun invoke() {
        // The delete is awaited first, so refreshAnn starts only after deleteAnnouncement returns.
        repo.deleteAnnouncement(announcement.id)
        refreshAnn(scope, repo, announcements)
    }
}
