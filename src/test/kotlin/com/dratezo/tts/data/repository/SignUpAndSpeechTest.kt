/*
 * Drives sign-up, sign-in, password reset, phone sign-in and speech synthesis through the app's
 * repositories against the stub server. Captcha tokens come from slide, which solves the slider by
 * reading the true hole position from server state. Mailed or texted codes are read from the
 * server's mailbox. Tests clear ApiClient's token first when they need an anonymous start, and
 * make unique emails and phones from System.nanoTime.
 */
package com.dratezo.tts.data.repository

import android.app.Application
import android.util.Base64
import com.dratezo.tts.data.api.ApiClient
import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.TTSRequest
import com.dratezo.tts.testing.StubBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.auth
import stubserver.captcha

/** Sign-up, sign-in and speech through the app's repositories against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignUpAndSpeechTest {
    private val server = StubBackend.server
    private val api = ApiClient.retrofit.create(ApiService::class.java)
    private val auth = AuthRepository(api)
    private val captcha = CaptchaRepository(api)
    private val tts = TTSRepository(api)

    /** Fetches a slider challenge and drops the piece [dx] away from the hole; returns its token. */
    private suspend fun slide(dx: Int = 0): Pair<String, ApiResult<Boolean>> {
        val c = (captcha.fetchChallenge() as ApiResult.Success).data
        // With dx 0 the piece lands exactly on the hole; an offset of 20 fails the check.
        return c.token to captcha.verifyPosition(c.token, server.captcha.challenges[c.token]!!.x + dx)
    }

    @Test fun registerLogInAndSynthesizeSpeech() = runBlocking {
        // ApiClient's token is global, so one left by another test is cleared first.
        ApiClient.setToken(null)
        val email = "u${System.nanoTime()}@test.cn"
        assertEquals(ApiResult.Success(Unit), auth.sendCode(email))
        assertEquals(ApiResult.Success("sent"), auth.emailCodeStatus(email))
        val code = server.mailbox.lastCode(email, "register")!!
        // Each register or login spends its own captcha token, so slide runs again for each call.
        val registered = auth.register(email, "听众" + code, "secret1", code, slide().first) as ApiResult.Success
        assertEquals(email, registered.data.user.email)

        val login = auth.login(email, "secret1", slide().first) as ApiResult.Success
        ApiClient.setToken(login.data.token)
        // the welcome gift is granted once
        assertEquals(ApiResult.Success(100), auth.claimWelcome())
        assertEquals(ApiResult.Success(0), auth.claimWelcome())
        val points = (auth.getMe() as ApiResult.Success).data.points
        assertEquals(login.data.user.points + 100, points)
        val voice = (tts.getVoices() as ApiResult.Success).data.first()
        val speech = (tts.synthesize(TTSRequest("你好，世界", voice.id)) as ApiResult.Success).data
        // The audio arrives as Base64, and the decoded bytes must start with a RIFF header.
        val wav = Base64.decode(speech.audioBase64, Base64.DEFAULT)
        assertEquals("RIFF", String(wav, 0, 4))
        assertTrue(speech.durationMs > 0)
        // The five characters of 你好，世界, punctuation included, cost 5 points, and the remainder is
        // the balance read just before.
        assertEquals(5, speech.cost)
        assertEquals(points - 5, speech.remainingPoints)
    }

    @Test fun refusalsComeBackAsTheServersMessage() = runBlocking {
        ApiClient.setToken(null)
        // A captcha refusal carries no HTTP code, unlike the server refusals below.
        assertEquals(ApiResult.Error("验证失败，请重试"), slide(dx = 20).second)
        val email = "v${System.nanoTime()}@test.cn"
        auth.sendCode(email)
        // A code that cannot match makes registration fail, so the login right after fails too.
        assertEquals(ApiResult.Error("验证码错误或已过期", 200), auth.register(email, "v" + email.hashCode(), "secret1", "000000x", slide().first))
        assertEquals(ApiResult.Error("账号或密码错误", 200), auth.login(email, "secret1"))
        // The new user has 0 points, and 你好 needs 2.
        ApiClient.setToken(server.issueToken(server.createUser("w$email", "w" + email.hashCode(), "secret1")))
        assertEquals(ApiResult.Error("积分不足，本次需要 2 积分，当前 0 积分", 200), tts.synthesize(TTSRequest("你好", "zh-CN-YunxiNeural")))
    }

    @Test fun passwordResetTakesTheMailedCode() = runBlocking {
        val u = server.createUser("r${System.nanoTime()}@test.cn", "r${System.nanoTime()}", "old-pass")
        assertEquals(ApiResult.Success(Unit), auth.sendCode(u.email, "reset"))
        val code = server.mailbox.lastCode(u.email, "reset")!!
        assertEquals(ApiResult.Success(Unit), auth.resetPassword(u.email, code, "new-pass", slide().first))
        assertTrue(auth.login(u.email, "new-pass") is ApiResult.Success)
    }

    @Test fun phoneCodeSignsUpOnceThenSignsIn() = runBlocking {
        ApiClient.setToken(null)
        // 13 followed by nine digits from the clock makes an 11-digit phone number.
        val phone = "13" + (System.nanoTime() % 1_000_000_000).toString().padStart(9, '0')
        // Sends a code and signs in with the last one the mailbox holds for this phone.
        suspend fun signIn(): ApiResult<com.dratezo.tts.data.model.AuthResponse> {
            assertEquals(ApiResult.Success(Unit), auth.sendPhoneCode(phone))
            return auth.phoneLogin(phone, server.mailbox.lastCode(phone)!!)
        }
        val first = (signIn() as ApiResult.Success).data.user
        assertEquals(phone, first.phone)
        server.auth.codes.clear() // lets the next code go out at once
        // The second sign-in with the same phone returns the same account instead of creating
        // another.
        assertEquals(first.id, (signIn() as ApiResult.Success).data.user.id)
        // A wrong code is refused with the same message as an expired one.
        assertEquals(ApiResult.Error("验证码错误或已过期", 200), auth.phoneLogin(phone, "123"))
    }
}
