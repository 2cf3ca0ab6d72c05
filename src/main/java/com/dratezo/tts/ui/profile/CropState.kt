/*
 * Holds two offsets and a scale as one immutable value.
 */
package com.dratezo.tts.ui.profile

data class CropState(
    val offsetX: Float,
    val offsetY: Float,
    val scale: Float
)
