/*
 * A reusable options builder that pops back to forgot_password and, through the inclusive rule,
 * removes that entry too.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavOptionsBuilder

object ForgotPasswordPopUpToOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("forgot_password", ForgotPasswordInclusivePopUp)
    }
}
