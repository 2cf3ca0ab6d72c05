/*
 * Binds one announcement to the edit callback as a no-argument handler.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.Announcement

internal fun announcementEditAction(
    onEdit: (Announcement) -> Unit,
    announcement: Announcement
): () -> Unit = { onEdit(announcement) }
