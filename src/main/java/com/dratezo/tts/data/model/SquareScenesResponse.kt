/*
 * Gson-mapped wrapper for the scene list. An absent scenes key yields an empty list.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class SquareScenesResponse(
    @SerializedName("scenes") val scenes: List<SquareSceneItem> = emptyList()
)
