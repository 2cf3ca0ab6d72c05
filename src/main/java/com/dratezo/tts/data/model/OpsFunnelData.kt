/*
 * Pairs funnel stage counts with conversion rates; both default to all-zero instances.
 */
package com.dratezo.tts.data.model

data class OpsFunnelData(
    val funnel: OpsFunnel = OpsFunnel(),
    val conversion: OpsConversion = OpsConversion()
)
