/*
 * Pop-up rule that keeps the target route on the back stack and removes only the entries above it.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.PopUpToBuilder

internal object BottomBarHomePopUpTo : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }
}
