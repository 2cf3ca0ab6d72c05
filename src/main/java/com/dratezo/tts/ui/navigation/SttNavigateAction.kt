/*
 * Pushes the "stt" route onto the given controller each time it is invoked.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

class SttNavigateAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("stt")
    }
}
