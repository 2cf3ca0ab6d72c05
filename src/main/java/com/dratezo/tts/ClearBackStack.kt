/*
 * Makes popUpTo inclusive, so the target destination is popped too.
 */
package com.dratezo.tts

import androidx.navigation.PopUpToBuilder

internal object ClearBackStack : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
