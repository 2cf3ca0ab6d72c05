/*
 * Snapshot of the player's UI: a media URL, empty by default, and whether playback is on.
 */
package com.dratezo.tts.ui.community.feed

data class FeedPlayerUiState(
    val url: String = "",
    val isPlaying: Boolean = false
)
