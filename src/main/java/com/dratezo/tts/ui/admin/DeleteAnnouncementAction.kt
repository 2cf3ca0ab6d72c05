/*
 * Turns an announcement into a fire-and-forget delete: each call launches a coroutine in the given
 * scope that runs DeleteAnnouncementBody, which deletes by id and then refreshes the shared
 * announcements list.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.Announcement
import com.dratezo.tts.data.repository.AdminRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeleteAnnouncementAction(
    private val scope: CoroutineScope,
    private val repo: AdminRepository,
    private val announcements: MutableState<List<Announcement>>
) : (Announcement) -> Unit {
    override fun invoke(a: Announcement) {
        scope.launch { DeleteAnnouncementBody(repo = repo, announcement = a, scope = scope, announcements = announcements).invoke() }
    }
}
