/*
 * Pop-up rule that marks the target route itself for removal as well as the entries above it.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.PopUpToBuilder

internal object NavGraphLoginPopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
