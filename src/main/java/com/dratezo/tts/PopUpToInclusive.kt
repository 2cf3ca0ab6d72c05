/*
 * Reusable popUpTo option that also removes the target destination itself from the back stack.
 */
package com.dratezo.tts

import androidx.navigation.PopUpToBuilder

object PopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(it: PopUpToBuilder) {
        it.inclusive = true
    }
}
