/*
 * Adapts a per-log key lambda into an index-based lookup over a fixed log list.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.AdminMuteLog

private class AdminCommunityTabItemKey(
    private val key: (AdminMuteLog) -> Any,
    private val items: List<AdminMuteLog>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
