/*
 * Binds one announcement to the delete callback, giving a no-argument click handler.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.Announcement

internal fun announcementDeleteAction(
    onDelete: (Announcement) -> Unit,
    announcement: Announcement
): () -> Unit = { onDelete(announcement) }
