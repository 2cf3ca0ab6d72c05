/*
 * Opens the announcement dialog in edit mode: it stores the chosen announcement as the one being
 * edited and copies its title and content into the editor fields, then shows the dialog.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.Announcement

internal class EditAnnouncementAction(
    private val editAnn: MutableState<Announcement?>,
    private val annTitle: MutableState<String>,
    private val annContent: MutableState<String>,
    private val showAnnDialog: MutableState<Boolean>
) : (Announcement) -> Unit {
    override fun invoke(a: Announcement) {
        editAnn.value =
            a
        annTitle.value =
            a.title
        annContent.value =
            a.content
        showAnnDialog.value =
            true
    }
}
