/*
 * Runs the password reset screen end to end against the shared test server. It requests a reset
 * code for a new user's email and reads that code from the server's mailbox, then passes the
 * slider captcha and submits. It then checks that the stored hash now matches the new password.
 */
package com.dratezo.tts.ui.auth

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dratezo.tts.testing.AnyThreadToast
import com.dratezo.tts.testing.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w360dp-h1600dp", shadows = [AnyThreadToast::class])
class ForgotPasswordScreenTest {
    @get:Rule val rule = createComposeRule()
    private val server = StubBackend.server

    @Test fun resetCodeSetsNewPasswordAndGoesBackToLogin() {
        // The random part keeps the address unique on the shared server.
        val email = "f" + server.randomCode(6) + "@example.com"
        val u = synchronized(server) { server.createUser(email, "f" + server.randomCode(8), "old-pass") }
        var backToLogin = false
        rule.setContent { ForgotPasswordScreen(onResetSuccess = { backToLogin = true }, onNavigateToLogin = {}) }
        rule.onNodeWithText("邮箱").performTextInput(email)
        rule.onNodeWithText("获取验证码").performClick()
        // Polls the mailbox until a code for the reset purpose exists for this address.
        rule.waitUntil(10_000) { server.mailbox.lastCode(email, "reset") != null }
        rule.onNodeWithText("邮件验证码").performTextInput(server.mailbox.lastCode(email, "reset")!!)
        rule.onNodeWithText("新密码（至少6位）").performTextInput("new-pass")
        rule.passCaptcha(server)
        // More than one node reads 重置密码, and the last one is tapped as the submit button.
        rule.onAllNodesWithText("重置密码").onLast().performClick()
        rule.waitUntil(10_000) { backToLogin }
        assertEquals(server.hash("new-pass"), u.passwordHash)
    }
}
