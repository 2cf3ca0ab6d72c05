package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

// ── Clone ───────────────────────────────────────────────────────────────

data class CloneModel(val key: String = "", val name: String = "", val desc: String = "", val emotion: Boolean = false, @SerializedName("cost_per_char") val costPerChar: Int = 0)
