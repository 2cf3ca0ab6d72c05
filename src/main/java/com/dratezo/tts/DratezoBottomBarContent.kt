/*
 * Wraps the bottom navigation bar in a composable call that draws nothing when the flag is false.
 */
package com.dratezo.tts

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.dratezo.tts.ui.navigation.DratezoBottomBar

/**
 * 底部导航栏 — 仅在 showBottomBar 为真时显示
 */
class DratezoBottomBarContent(private val showBottomBar: Boolean, private val navController: NavHostController) {
    /**
     * The flag is fixed when the object is built, so showing or hiding the bar needs a new
     * instance.
     */
    @Composable
    fun invoke() {
        if (showBottomBar) {
            DratezoBottomBar(navController = navController)
        }
    }
}
