/*
 * Immutable playback snapshot: play flag, position and duration in milliseconds, and load flag.
 */
package com.dratezo.tts.ui.components

data class SynthPlayerState(
    val isPlaying: Boolean = false,
    val currentMs: Int = 0,
    val durationMs: Int = 0,
    val loaded: Boolean = false
)
