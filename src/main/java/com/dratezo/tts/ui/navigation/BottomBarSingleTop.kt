/*
 * Navigation option that reuses the current top entry instead of pushing a duplicate copy of it.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object BottomBarSingleTop : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.launchSingleTop = true
    }
}
