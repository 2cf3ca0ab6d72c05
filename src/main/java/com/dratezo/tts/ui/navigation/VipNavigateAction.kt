/*
 * Pushes the "vip" route; it behaves the same as the home and community vip callbacks.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

class VipNavigateAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("vip")
    }
}
