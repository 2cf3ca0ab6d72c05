package com.dratezo.tts

import androidx.navigation.NavHostController
import com.dratezo.tts.data.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

internal class LogoutAction(
    private val scope: CoroutineScope,
    private val navController: NavHostController,
    private val activity: MainActivity
) : () -> Unit {
    /**
     * The token is cleared and navigation happens without waiting for the launched logout to
     * finish; NonCancellable lets it finish after the caller's scope is cancelled.
     */
    override fun invoke() {
        scope.launch(NonCancellable, block = LogoutCoroutine(activity))
        ApiClient.setToken(null)
        navController.navigate("login", LoginNavOptions)
    }
}
