/*
 * Navigation option that pops the login entry, and all entries above it, before the new
 * destination is pushed.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object NavGraphLoginOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("login", NavGraphLoginPopUpToInclusive)
    }
}
