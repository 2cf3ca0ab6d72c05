/*
 * Composes the forgot-password screen with two positional callbacks: first one that navigates to
 * login while clearing forgot_password from the stack, then one that simply pops back. Their order
 * must match the screen's parameter order.
 */
package com.dratezo.tts.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dratezo.tts.ui.auth.ForgotPasswordScreen

class ForgotPasswordRoute(private val navController: NavHostController) {
    @Composable
    fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        ForgotPasswordScreen(
            ForgotPasswordToLoginAction(navController),
            ForgotPasswordBackAction(navController),
        )
    }
}
