/*
 * Gson-mapped named scene that groups square voices. A missing voices key leaves an empty list.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class SquareSceneItem(
    @SerializedName("name") val name: String = "",
    @SerializedName("voices") val voices: List<SquareVoice> = emptyList()
)
