/*
 * Makes navigation pop back to home while keeping home itself, and reuse the top entry instead of
 * stacking a duplicate.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object BottomBarHomeOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("home", BottomBarHomePopUpTo)
        builder.launchSingleTop = true
    }
}
