/*
 * Removes the login entry and everything above it before home is pushed, so back cannot return to
 * login.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object HomeOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("login", HomeOptionsLoginPopUpToInclusive)
    }
}
