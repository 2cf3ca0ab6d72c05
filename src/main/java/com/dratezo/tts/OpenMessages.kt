/*
 * Callback that pushes the "messages" route onto the back stack with default options.
 */
package com.dratezo.tts

import androidx.navigation.NavHostController

internal class OpenMessages(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("messages")
    }
}
