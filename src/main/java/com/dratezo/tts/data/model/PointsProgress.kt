/*
 * Current points with an optional target and a diff; unset fields default to zero or null.
 */
package com.dratezo.tts.data.model

data class PointsProgress(
    val current: Int = 0,
    val target: PointsTarget? = null,
    val diff: Int = 0,
)
