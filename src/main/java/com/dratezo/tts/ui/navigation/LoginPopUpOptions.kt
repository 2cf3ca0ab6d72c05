/*
 * Navigation options that pop the back stack up to and including the login route.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object LoginPopUpOptions : (NavOptionsBuilder) -> Unit {
    override operator fun invoke(navOptionsBuilder: NavOptionsBuilder) {
        navOptionsBuilder.popUpTo("login", PopUpToInclusive)
    }
}
