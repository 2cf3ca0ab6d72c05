package com.dratezo.tts.data.cache

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds one pending notification tap as a read-only flow: set records it, and consume resets it to
 * null so collectors see it cleared.
 */
object NotificationClickStore {

    private val _target = MutableStateFlow<PendingNotification?>(null)
    val target: StateFlow<PendingNotification?> = _target.asStateFlow()

    fun set(p: PendingNotification?) { _target.value = p }
    fun consume() { _target.value = null }
}
