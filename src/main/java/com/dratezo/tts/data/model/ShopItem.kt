/*
 * Gson-mapped shop entry with an integer price and optional badge; disabled items may carry
 * disabledText.
 */
package com.dratezo.tts.data.model

import com.google.gson.annotations.SerializedName

data class ShopItem(
    val id: String = "",
    val name: String = "",
    val desc: String = "",
    val icon: String = "",
    val price: Int = 0,
    val badge: String? = null,
    val disabled: Boolean = false,
    @SerializedName("disabled_text") val disabledText: String? = null,
)
