/*
 * Stores each points text edit unparsed; AddPointsConfirm parses it later.
 */
package com.dratezo.tts.ui.admin

import androidx.compose.runtime.MutableState

internal class AddPointsSetter(private val addPoints: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
            addPoints.value = it
        }
}
