/*
 * Pairs a name with a point count, defaulting to empty and zero.
 */
package com.dratezo.tts.data.model

data class PointsTarget(
    val name: String = "",
    val points: Int = 0,
)
