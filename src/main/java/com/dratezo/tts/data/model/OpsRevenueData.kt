package com.dratezo.tts.data.model

/**
 * Bundles revenue trend points with a summary, defaulting to an empty list and a
 * default-constructed summary.
 */
data class OpsRevenueData(
    val trend: List<OpsRevenuePoint> = emptyList(),
    val summary: OpsRevenueSummary = OpsRevenueSummary()
)
