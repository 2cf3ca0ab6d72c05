/*
 * Counts users at four funnel stages; property names match JSON keys directly.
 */
package com.dratezo.tts.data.model

data class OpsFunnel(
    val registered: Int = 0,
    val cloned: Int = 0,
    val synthesized: Int = 0,
    val paid: Int = 0
)
