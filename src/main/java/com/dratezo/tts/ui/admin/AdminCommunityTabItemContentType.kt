/*
 * Adapts a per-log content-type lambda into an index-based lookup over a fixed log list.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminMuteLog

private class AdminCommunityTabItemContentType(
    private val contentType: (AdminMuteLog) -> Any?,
    private val items: List<AdminMuteLog>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
