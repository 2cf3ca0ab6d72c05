/*
 * Composable content lambda that renders the navigation graph inside whatever padding it receives.
 */
package com.dratezo.tts

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.dratezo.tts.ui.navigation.DratezoNavGraph

internal class MainNavContent(
    private val navController: NavHostController,
    private val isLoggedIn: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // isLoggedIn.value is read here, so a change to that state recomposes this call and passes
        // the new login flag to the graph.
        DratezoNavGraph(
            navController = navController,
            isLoggedIn = isLoggedIn.value,
            modifier = Modifier.padding(paddingValues)
        )
    }
}
