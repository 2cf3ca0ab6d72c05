/*
 * Navigation callback that opens the "creator" route with default options.
 */
package com.dratezo.tts

import androidx.navigation.NavHostController

class NavigateToCreator(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("creator")
    }
}
