/*
 * A community screen callback that pushes the "vip" route; repeated calls push repeated entries.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

class CommunityNavigateToVipAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("vip")
    }
}
