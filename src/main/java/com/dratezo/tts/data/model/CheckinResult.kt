/*
 * Check-in outcome: points added, new balance, and a bonus defaulting to zero.
 */
package com.dratezo.tts.data.model

data class CheckinResult(val pointsAdded: Int, val balance: Int, val bonus: Int = 0)
