package com.dratezo.tts.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object LoginOptions : (NavOptionsBuilder) -> Unit {
    /**
     * After the clear, login becomes the sole back stack entry.
     */
    override fun invoke(builder: NavOptionsBuilder) {
        // Destination id 0 with inclusive pop clears the whole back stack.
        builder.popUpTo(0, StartPopUpToInclusive)
    }
}
