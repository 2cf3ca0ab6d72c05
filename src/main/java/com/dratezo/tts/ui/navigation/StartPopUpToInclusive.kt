/*
 * Pop-up rule that also removes the target entry, and LoginOptions uses it to clear the whole back
 * stack.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.PopUpToBuilder

internal object StartPopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
