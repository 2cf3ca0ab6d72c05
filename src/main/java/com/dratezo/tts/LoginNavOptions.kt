/*
 * Navigation options that pop to destination id 0 inclusively, using ClearBackStack.
 */
package com.dratezo.tts

import androidx.navigation.NavOptionsBuilder

internal object LoginNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(0, ClearBackStack)
    }
}
