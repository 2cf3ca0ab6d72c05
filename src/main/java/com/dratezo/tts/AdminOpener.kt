/*
 * Callback that ignores its user id and navigates to the admin route.
 */
package com.dratezo.tts

import androidx.navigation.NavHostController

internal class AdminOpener(
    private val navController: NavHostController,
) : (Int) -> Unit {
    override fun invoke(userId: Int) {
        navController.navigate("admin")
    }
}
