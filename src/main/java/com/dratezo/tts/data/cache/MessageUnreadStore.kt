/*
 * Observable unread-message count; negative inputs are stored as zero.
 */
package com.dratezo.tts.data.cache

import kotlinx.coroutines.flow.MutableStateFlow

object MessageUnreadStore {
    val unread = MutableStateFlow(0)
    fun set(n: Int) { unread.value = n.coerceAtLeast(0) }
    fun clear() { unread.value = 0 }
}
