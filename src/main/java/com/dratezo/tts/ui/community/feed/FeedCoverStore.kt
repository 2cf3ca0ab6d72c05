/*
 * Holds one app-wide nullable cover URL as a StateFlow: set replaces it, clear resets it to null,
 * and collectors receive the latest value.
 */
package com.dratezo.tts.ui.community.feed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object FeedCoverStore {
    private val _url = MutableStateFlow<String?>(null)
    val url: StateFlow<String?> = _url.asStateFlow()
    fun set(url: String?) {
        _url.value = url
    }
    fun clear() {
        _url.value = null
    }
}
