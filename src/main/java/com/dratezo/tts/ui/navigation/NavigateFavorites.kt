/*
 * Callback that pushes the favorites route with default options, so repeated calls stack extra
 * copies.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

internal class NavigateFavorites(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("favorites")
    }
}
