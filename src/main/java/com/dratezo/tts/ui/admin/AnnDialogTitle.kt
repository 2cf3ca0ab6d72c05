/*
 * Shows the dialog heading, chosen by whether an existing announcement is being edited.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dratezo.tts.data.model.Announcement

@Composable
internal fun AnnDialogTitle(editAnn: MutableState<Announcement?>) {
    // A null editAnn means a new announcement is being created; any non-null value selects the
    // edit heading.
    val title = editAnn.value.let { if (it == null) "新建公告" else "编辑公告" }
    Text(title, color = MaterialTheme.colorScheme.onBackground)
}
