/*
 * Renders one announcement card for a lazy list. invoke looks up the announcement by index in the
 * list held at construction, then lays out its title, a short preview of its content and a
 * right-aligned Edit/Delete row. Neither button changes anything itself: each hands the
 * announcement to the callback passed in, so editing and deleting happen in the caller.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.dratezo.tts.data.model.Announcement

/** Row content of the announcements list: title, preview of the content and edit/delete actions. */
class AnnouncementsTabItemContent(
    private val announcements: List<Announcement>,
    private val onEdit: (Announcement) -> Unit,
    private val onDelete: (Announcement) -> Unit
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within the list's bounds, or this lookup throws.
        val announcement = announcements[index]
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.small,
            color = MaterialTheme.colorScheme.surfaceVariant
        ) {
            Column(modifier = Modifier.padding(12.dp)) {
                Text(
                    text = announcement.title,
                    color = MaterialTheme.colorScheme.onBackground,
                    fontWeight = FontWeight.Medium
                )
                // Only the first three lines of content are shown, but the whole announcement
                // still goes to the edit callback.
                Text(
                    text = announcement.content,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 3,
                    style = MaterialTheme.typography.bodySmall
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    // Each click lambda captures this row's announcement, so a click acts on the
                    // item drawn in this composition.
                    TextButton(onClick = { onEdit(announcement) }) {
                        Text("Edit")
                    }
                    TextButton(onClick = { onDelete(announcement) }) {
                        Text("Delete")
                    }
                }
            }
        }
    }
}
