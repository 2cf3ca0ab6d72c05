/*
 * Pop-up rule that removes the target route itself along with the entries above it.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.PopUpToBuilder

internal object HomeOptionsLoginPopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
