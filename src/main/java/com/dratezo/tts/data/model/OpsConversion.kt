/*
 * Carries three stage-to-stage conversion rates as doubles, read from snake_case keys, each
 * defaulting to 0.0.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class OpsConversion(
    @SerializedName("reg_to_clone") val regToClone: Double = 0.0,
    @SerializedName("clone_to_synth") val cloneToSynth: Double = 0.0,
    @SerializedName("synth_to_paid") val synthToPaid: Double = 0.0
)
