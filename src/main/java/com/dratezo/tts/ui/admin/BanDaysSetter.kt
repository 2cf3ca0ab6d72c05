/*
 * Stores each ban-days text edit as typed, without parsing or checks.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

internal class BanDaysSetter(private val banDays: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        banDays.value = it
    }
}
