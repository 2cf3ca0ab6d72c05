/*
 * Renders the save button, which closes the dialog at once and then writes the announcement in a
 * coroutine. A non-null editAnn leads to an update, otherwise a new announcement is created, and
 * the list is refreshed after the write.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.Announcement
import com.dratezo.tts.data.repository.AdminRepository
import com.dratezo.tts.ui.theme.purplePrimary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun SaveAnnouncementButton(
    scope: CoroutineScope,
    showAnnDialog: MutableState<Boolean>,
    repo: AdminRepository,
    editAnn: MutableState<Announcement?>,
    annTitle: MutableState<String>,
    annContent: MutableState<String>,
    announcements: MutableState<List<Announcement>>,
) {
    Button(
        onClick = {
            showAnnDialog.value = false
            scope.launch {
                // The states are read when the coroutine runs, not at click time; the update call
                // uses the edited announcement's id.
                if (editAnn.value != null) {
                    repo.updateAnnouncement(editAnn.value!!.id, annTitle.value, annContent.value)
                } else {
                    repo.createAnnouncement(annTitle.value, annContent.value)
                }
                // The refresh runs in the same coroutine after the write returns, so a write that
                // throws skips the refresh.
                refreshAnn(scope, repo, announcements)
            }
        },
        colors = ButtonDefaults.buttonColors(
            containerColor = purplePrimary,
        ),
    ) { Text("保存") }
}
