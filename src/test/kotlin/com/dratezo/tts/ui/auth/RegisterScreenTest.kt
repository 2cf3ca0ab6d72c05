/*
 * Checks registration on the shared test server. An invalid email is refused on screen before any
 * code is sent. A valid email then gets a code through the server's mailbox, and the captcha is
 * passed. The account must then appear on the server with that email.
 */
package com.dratezo.tts.ui.auth

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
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
class RegisterScreenTest {
    @get:Rule val rule = createComposeRule()
    private val server = StubBackend.server

    @Test fun registerWithEmailedCodeAfterInvalidEmailIsRefused() {
        var registered = false
        rule.setContent { RegisterScreen(onRegisterSuccess = { registered = true }, onBack = {}) }
        // Comparing the letter count before and after shows that the invalid address triggered no
        // mail.
        val letters = server.mailbox.letters.size
        rule.onNodeWithText("邮箱").performTextInput("not-an-email")
        rule.onNodeWithText("获取验证码").performClick()
        rule.onNodeWithText("请输入正确的邮箱").assertIsDisplayed()
        assertEquals(letters, server.mailbox.letters.size)

        val name = "r" + server.randomCode(6)
        val email = "$name@example.com"
        // The email field is found by the text it now holds, and its content is replaced.
        rule.onNodeWithText("not-an-email").performTextReplacement(email)
        rule.onNodeWithText("用户名").performTextInput(name)
        rule.onNodeWithText("密码").performTextInput("secret1")
        rule.onNodeWithText("获取验证码").performClick()
        // Waits for the code sent to this address for the register purpose.
        rule.waitUntil(10_000) { server.mailbox.lastCode(email, "register") != null }
        rule.onNodeWithText("验证码").performTextInput(server.mailbox.lastCode(email, "register")!!)
        rule.passCaptcha(server)
        rule.onNodeWithText("注 册").performClick()
        rule.waitUntil(10_000) { registered }
        // The account is looked up by the username typed, and its email must match.
        assertEquals(email, server.findAccount(name)!!.email)
    }
}
