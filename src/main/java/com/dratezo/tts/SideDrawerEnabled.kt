/*
 * Decides whether the side drawer is enabled by checking the current back stack entry's route
 * against a fixed list of hidden routes.
 */
package com.dratezo.tts

import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

internal class SideDrawerEnabled(
    private val navState: State<NavBackStackEntry?>
) : () -> Boolean {
    override fun invoke(): Boolean {
        // The side drawer is hidden on these routes
        val hiddenRoutes = listOf(
            "login", "register", "forgot_password",
            "comment_detail", "user_profile", "my_moments", "bottle"
        )
        // A null entry or destination gives a null route, which is not in the list, so the drawer
        // stays enabled.
        val route = navState.value?.destination?.route
        return route !in hiddenRoutes
    }
}
