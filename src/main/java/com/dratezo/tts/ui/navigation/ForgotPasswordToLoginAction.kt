/*
 * Hands navigate the shared ForgotPasswordPopUpToOptions object as its builder, so Back from login
 * skips the reset screen.
 */
package com.dratezo.tts.ui.navigation

import androidx.navigation.NavHostController

/** 跳转登录页，并将 forgot_password 一并移出返回栈。 */
class ForgotPasswordToLoginAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate("login", ForgotPasswordPopUpToOptions)
    }
}
