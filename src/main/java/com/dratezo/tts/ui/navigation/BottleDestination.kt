/*
 * Renders the bottle screen as a navigation destination and wires its two callbacks to action
 * objects built around the same NavHostController.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class BottleDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // New callback objects are created on each composition; back pops the stack, and opening a
        // comment leads to the comment_detail route.
        com.dratezo.tts.ui.bottle.BottleScreen(
        onBack = BottleBack(navController),
        onOpenComment = BottleOpenComment(navController)
    )
    }
}
