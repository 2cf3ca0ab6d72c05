/*
 * Opens the announcement dialog for a new entry: it sets the edited announcement to null and
 * empties the title and content, so nothing from a previous edit carries over.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.Announcement

internal class ResetAnnouncementEditorAction(
    private val editAnn: MutableState<Announcement?>,
    private val annTitle: MutableState<String>,
    private val annContent: MutableState<String>,
    private val showAnnDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        editAnn.value =
            null
        annTitle.value =
            ""
        annContent.value =
            ""
        showAnnDialog.value =
            true
    }
}
