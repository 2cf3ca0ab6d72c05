/*
 * A home screen callback that pushes the "vip" route onto the shared controller.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

class HomeNavigateToVipAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("vip")
    }
}
