/*
 * Exercises each way the login screen signs in against the shared test server: password with
 * captcha, a retry after a wrong password, automatic login from saved preferences, an SMS code and
 * a WeChat QR code. Each test renders the screen through show(), which sets landed on success. It
 * then checks that the token saved by TokenManager maps on the server to the expected user. The
 * WeChat test plays the WebView's part: it fetches the authorize URL itself and hands the redirect
 * target to the screen's WebViewClient.
 */
package com.dratezo.tts.ui.auth

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.testing.AnyThreadToast
import com.dratezo.tts.testing.StubBackend
import com.dratezo.tts.util.TokenManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.standIns
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w360dp-h1600dp", shadows = [AnyThreadToast::class])
class LoginScreenTest {
    @get:Rule val rule = createComposeRule()
    private val server = StubBackend.server
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private var landed = false

    /**
     * Users get an empty email and a random name so tests on the shared server don't collide; the
     * server is locked while it is changed.
     */
    private fun user(password: String) = synchronized(server) {
        server.createUser("", "u" + server.randomCode(8), password)
    }

    private fun show() = rule.setContent { LoginScreen(onLoginSuccess = { landed = true }, onNavigateToRegister = {}) }

    @Test fun passwordLoginWithCaptchaSavesTokenAndRemembersAccount() {
        val u = user("secret1")
        show()
        rule.onNodeWithText("账号").performTextInput(u.username)
        rule.onNodeWithText("密码").performTextInput("secret1")
        // The first toggleable node is ticked; the test then expects the account name to be saved
        // in the preferences.
        rule.onAllNodes(isToggleable())[0].performClick()
        rule.passCaptcha(server)
        rule.onNodeWithText("登 录").performClick()
        rule.waitUntil(10_000) { landed }
        assertEquals(u, server.userOfToken(TokenManager.getToken(ctx)!!))
        assertEquals(u.username, ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ACCOUNT, null))
    }

    @Test fun wrongPasswordShowsServerMessageThenRetrySignsIn() {
        val u = user("secret1")
        show()
        rule.onNodeWithText("账号").performTextInput(u.username)
        rule.onNodeWithText("密码").performTextInput("wrong-pw")
        rule.passCaptcha(server)
        rule.onNodeWithText("登 录").performClick()
        // assertIsDisplayed throws until the server's message is shown, so runCatching turns it
        // into a condition that waitUntil can poll.
        rule.waitUntil(10_000) { runCatching { rule.onNodeWithText("账号或密码错误").assertIsDisplayed() }.isSuccess }
        assertFalse(landed)
        // The slider reloads after the failure; its challenge is fetched before it is opened again.
        rule.waitUntil(10_000) { ApiClient.okHttp.dispatcher.runningCallsCount() == 0 }
        // The wrong password is cleared first, since typing alone would append to it.
        rule.onNodeWithText("密码").performTextClearance()
        rule.onNodeWithText("密码").performTextInput("secret1")
        rule.passCaptcha(server)
        rule.onNodeWithText("登 录").performClick()
        rule.waitUntil(10_000) { landed }
    }

    @Test fun autoLoginFromSavedPrefs() {
        val u = user("secret1")
        // commit writes synchronously, so the values are in place before the screen reads them;
        // with remember and auto-login both set, the screen signs in with no input.
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ACCOUNT, u.username)
            .putString(KEY_PASSWORD, "secret1").putBoolean(KEY_REMEMBER, true).putBoolean(KEY_AUTO_LOGIN, true).commit()
        show()
        rule.waitUntil(10_000) { landed }
        assertEquals(u, server.userOfToken(TokenManager.getToken(ctx)!!))
    }

    @Test fun phoneLoginWithSmsCode() {
        show()
        rule.onNodeWithText("手机号登录").performClick()
        // 139 plus eight random characters gives an eleven-character number.
        val phone = "139" + server.randomCode(8)
        rule.onNodeWithText("手机号").performTextInput(phone)
        rule.onNodeWithText("获取验证码").performClick()
        rule.waitUntil(10_000) { server.mailbox.lastCode(phone, "phone") != null }
        rule.onNodeWithText("验证码").performTextInput(server.mailbox.lastCode(phone, "phone")!!)
        // Both the tab and the submit button read 手机号登录; the last match is the submit button.
        rule.onAllNodesWithText("手机号登录").onLast().performClick()
        rule.waitUntil(10_000) { landed }
        assertEquals(phone, server.userOfToken(TokenManager.getToken(ctx)!!)!!.phone)
    }

    @Test fun wechatQrLoginHandsTheRedirectCodeOn() {
        show()
        rule.onNodeWithText("微信登录").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("请使用微信「扫一扫」扫描下方二维码").fetchSemanticsNodes().isNotEmpty() }
        // Lets the dialog holding the QR WebView attach before it is searched for.
        rule.waitForIdle()
        val web = findWebView()!!
        // What the WebView does with the authorize page: follow its redirect to the callback URL.
        val page = URL(shadowOf(web).lastLoadedUrl).openConnection() as HttpURLConnection
        // With redirects off, the authorize response's Location header can be read instead of
        // being followed.
        page.instanceFollowRedirects = false
        val callback = page.getHeaderField("Location")
        // Reporting the callback URL as a page start is how the screen receives the redirect
        // carrying the code.
        shadowOf(web).webViewClient.onPageStarted(web, callback, null)
        rule.waitUntil(10_000) { landed }
        assertEquals(server.standIns.wechatOpenId, server.userOfToken(TokenManager.getToken(ctx)!!)!!.wechat)
    }

    private fun findWebView(): WebView? {
        // Depth-first search through the view tree that returns the first WebView found, or null.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // Only the latest dialog is searched; with no dialog the result is null.
        return ShadowDialog.getLatestDialog()?.window?.decorView?.let(::find)
    }
}
