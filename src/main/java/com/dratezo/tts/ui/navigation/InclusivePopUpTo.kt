/*
 * Sets inclusive on a popUpTo builder, so the named destination itself is popped too.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.PopUpToBuilder

object ForgotPasswordInclusivePopUp : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
