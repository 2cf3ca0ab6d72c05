/*
 * Gson reads the user's talent state from JSON into this class, with false and empty strings as
 * the defaults when keys are missing.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class TalentStatus(
    @SerializedName("is_talent") val isTalent: Boolean = false,
    @SerializedName("application_status") val applicationStatus: String = "",
    @SerializedName("applied_at") val appliedAt: String = "",
    @SerializedName("review_note") val reviewNote: String = "",
) {
    /**
     * This is an exact, case-sensitive comparison, so an empty status from a missing key yields
     * false.
     */
    fun isPending() = applicationStatus == "pending"
}
